package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FontManagerRecordTest {

    @Test
    public void savedTagsComeBackAndAnUnsavedTagIsNull() throws Exception {
        TestDevice.start(); // the MicroEmulator host with an empty record store

        FontManager.saveRecord(18, new byte[] {1, 2, 3});
        FontManager.saveRecord(22, new byte[] {4, 5});
        FontManager.saveRecord(18, new byte[] {6, 7, 8, 9});

        assertArrayEquals(new byte[] {6, 7, 8, 9}, FontManager.loadRecord(18));
        assertArrayEquals(new byte[] {4, 5}, FontManager.loadRecord(22));
        FontManager.saveRecord(18, new byte[] {1});
        assertArrayEquals(new byte[] {1}, FontManager.loadRecord(18));
        assertArrayEquals(new byte[] {4, 5}, FontManager.loadRecord(22));
        assertNull(FontManager.loadRecord(0));
    }
}
