/*
 * Checks the string tables: the header gives one bank, then texts come from bank 0 and from bank 1
 * once loaded, including a formatted text with an argument.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringTableTest {

    @Test
    public void headerSlabAndBankGiveTheTexts() throws Exception {
        TestDevice.start(); // FontManager opens the bank files through its MIDlet's class

        assertEquals(1, FontManager.parseHeader(ResourceStream.read("/hdr", null, 0)));
        assertEquals("Loading...", FontManager.getString(0, 5, null).toString());
        FontManager.loadBank(1);
        assertEquals("Select", FontManager.getString(8, null).toString());
        assertEquals("OK", FontManager.getString(24, null).toString());
        // This text id gives an empty string.
        assertEquals("", FontManager.getString(10, null).toString());
        PackedString[] args = new PackedString[21];
        // Only slot 20 of the argument array is filled; the other slots stay null.
        args[20] = FontManager.getString(244, null);
        assertEquals("Congratulations! You are the champions of the Premier A!",
                FontManager.getString(239, null).format(args).toString());
        // banks 2-4, which GameLogic swaps per menu group, are empty but load
        FontManager.loadBank(4);
        assertTrue(FontManager.isBankLoaded(4));
    }
}
