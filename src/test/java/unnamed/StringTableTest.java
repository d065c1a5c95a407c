package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringTableTest {

    @Test
    public void headerSlabAndBankGiveTheTexts() throws Exception {
        TestDevice.start(); // FontManager opens the bank files through its MIDlet's class

        assertEquals(1, FontManager.parseHeader(ResourceStream.read("/hdr", null, 0)));
        assertEquals("Loading...", FontManager.getGlyph(0, 5, null).toString());
        FontManager.loadGlyph(1);
        assertEquals("Select", FontManager.getGlyph(8, null).toString());
        assertEquals("OK", FontManager.getGlyph(24, null).toString());
        assertEquals("", FontManager.getGlyph(10, null).toString());
        PackedString[] args = new PackedString[21];
        args[20] = FontManager.getGlyph(244, null);
        assertEquals("Congratulations! You are the champions of the Premier A!",
                FontManager.getGlyph(239, null).format(args).toString());
        // banks 2-4, which GameLogic swaps per menu group, are empty but load
        FontManager.loadGlyph(4);
        assertTrue(FontManager.isPageLoaded(4));
    }
}
