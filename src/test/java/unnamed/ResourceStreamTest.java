package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;

public class ResourceStreamTest {

    // /data.pak as CONTRACTS.md fixes it: u32 N, (N+1) offsets, blobs; entry 0 = index of {hash, id}
    private static byte[] pack(byte[][] entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(entries.length);
        int offset = 4 + 4 * (entries.length + 1);
        for (int i = 0; i <= entries.length; i++) {
            out.writeInt(offset);
            offset += i < entries.length ? entries[i].length : 0;
        }
        for (int i = 0; i < entries.length; i++) {
            out.write(entries[i]);
        }
        return bytes.toByteArray();
    }

    @After
    public void dropThePack() {
        // later tests load the build's /data.pak
        ResourceStream.pack = null;
        ResourceLookup.entryCount = 0;
    }

    @Test
    public void namesFindTheirEntriesThroughTheIndex() throws IOException {
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(index);
        out.writeInt(0xf645f4bf); // hash of "/sintab.bin"
        out.writeInt(1);
        out.writeInt(0x4d8e91a4); // hash of "/tdata.bin"
        out.writeInt(2);
        ResourceStream.pack = pack(new byte[][] {index.toByteArray(), {1, 2, 3, 4}, {9}});

        // the index load of GameMain.init
        ResourceStream stream = new ResourceStream(0);
        ResourceLookup.hashTable = new int[stream.getLength() >> 2];
        ResourceLookup.entryCount = ResourceLookup.hashTable.length >> 1;
        for (int i = 0; i < ResourceLookup.hashTable.length; i++) {
            ResourceLookup.hashTable[i] = stream.readInt();
        }

        assertArrayEquals(new byte[] {1, 2, 3, 4}, ResourceLookup.readBytes("/sintab.bin"));
        assertArrayEquals(new byte[] {9}, ResourceLookup.readBytes("/tdata.bin"));
        assertNull(ResourceLookup.readBytes("/menu01.bin"));
        assertArrayEquals(new short[] {0x0102, 0x0304}, ResourceLookup.readShorts("/sintab.bin", false));
        assertArrayEquals(new short[] {0x0201, 0x0403}, ResourceLookup.readShorts("/sintab.bin", true));
    }
}
