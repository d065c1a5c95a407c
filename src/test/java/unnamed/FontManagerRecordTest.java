package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

public class FontManagerRecordTest {

    @Test
    public void savedTagsComeBackAndAnUnsavedTagIsNull() {
        // the MicroEmulator host: Common registers itself with MIDletBridge, which RecordStore asks for its store
        new Common(null).setRecordStoreManager(new MemoryRecordStoreManager());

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
