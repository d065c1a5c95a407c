package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ResourcePackTest {

    @Test
    public void theTablesAreFoundByNameAndAMissingNameGivesNull() throws Exception {
        TestDevice.loadIndex();

        byte[] sin = ResourceLookup.readBytes("/sintab.bin");
        assertEquals(128, sin.length);
        assertEquals(1608, sin[2] & 255 | (sin[3] & 255) << 8); // round(65536 sin(pi/128))
        assertEquals(65516, sin[126] & 255 | (sin[127] & 255) << 8);
        // as shorts: little-endian (readPackedShort) or big-endian
        assertEquals(1608, ResourceLookup.readShorts("/sintab.bin", true)[1]);
        assertEquals(0x4806, ResourceLookup.readShorts("/sintab.bin", false)[1]);
        assertArrayEquals(new byte[] {0, 1, 64, -1, -128, -1, 64, 1, 0, -1, -64, 1, -128, 1, -64, -1,
                -75, -75, -85, 85, 85, 82, -108, -110, 32, 32, 96, 96, -32, -32, -96, -96},
                ResourceLookup.readBytes("/atan.bin"));
        assertEquals(32, ResourceLookup.getLength2("/atan.bin"));
        assertNull(ResourceLookup.readBytes("/nothing.bin"));
        assertEquals(-1, ResourceLookup.getLength2("/nothing.bin"));
    }
}
