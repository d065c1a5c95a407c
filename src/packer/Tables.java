import java.io.File;
import java.io.IOException;

/**
 * Packer part: the trigonometry tables that GameMain.init decodes into MathUtils.sinTable and angleTable.
 * Angles are in 1/256 turns, and angleOf(dx, dy) = atan2(dx, dy) (Actor moves by x += sin, y += cos).
 */
final class Tables {

    // /atan.bin bytes 0-15: {start, step} of each octant s = (dx<0)*4 + (dy<0)*2 + (|dx|>|dy|)
    private static final int[] OCTANTS = { 0, 1, 64, -1, 128, -1, 64, 1, 0, -1, 192, 1, 128, 1, 192, -1 };
    // bytes 24-31: angleTable[512..519], the results for |dx| == |dy| (read at 512 + octant)
    private static final int[] DIAGONALS = { 32, 32, 96, 96, 224, 224, 160, 160 };

    private Tables() {
    }

    static void pack(File data, File out) throws IOException {
        // /sintab.bin: a quarter wave, 64 x u16 little-endian round(65536 sin(i pi/128))
        byte[] sin = new byte[128];
        for (int i = 0; i < 64; i++) {
            // The 64 entries cover angles 0..63; the peak 65536 at angle 64 would not fit a u16.
            // Examples: i = 32 gives round(65536 x 0.70711) = 46341, and i = 63 gives 65516.
            int v = (int) Math.round(65536 * Math.sin(i * Math.PI / 128));
            sin[i * 2] = (byte) v;
            sin[i * 2 + 1] = (byte) (v >> 8);
        }
        Packer.add("/sintab.bin", sin);

        // /atan.bin: octants, then a 64-bit mask (MSB first) whose bit i is set where the step count
        // c(i) = round(atan(i/64) 128/pi) grows by one from i to i+1, then the diagonals
        byte[] atan = new byte[32];
        for (int i = 0; i < 16; i++) {
            atan[i] = (byte) OCTANTS[i];
        }
        for (int i = 0; i < 64; i++) {
            // c(i) rises by at most one per step, since its slope is at most 128 / (64 pi) ≈ 0.64.
            // So one bit per i records it. c(64) = 32, an eighth of a turn, so exactly 32 bits are
            // set.
            if (steps(i + 1) != steps(i)) {
                // Bit i goes in byte 16 + i / 8, MSB first: i = 9 sets 0x40 in byte 17.
                atan[16 + (i >> 3)] |= (byte) (0x80 >> (i & 7));
            }
        }
        for (int i = 0; i < 8; i++) {
            atan[24 + i] = (byte) DIAGONALS[i];
        }
        Packer.add("/atan.bin", atan);
    }

    private static long steps(int i) {
        return Math.round(Math.atan(i / 64.0) * 128 / Math.PI);
    }
}
