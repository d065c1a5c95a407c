/*
 * Turns art.txt into pack entries, one line at a time, with the first whitespace-separated field
 * choosing what to build: "png" lines go to Packer.png, "palette" lines are computed here and
 * wrapped by Packer.paletteFile, and "score" lines are collected into one buffer. The score
 * records are added as /ad36.bin only after the whole file is read, in file order. Any other
 * keyword stops the build with IllegalStateException.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Packer part: the placeholder images, the palette files and the seed score table /ad36.bin, all pack
 * entries, from art.txt (its line format is at the top of that file).
 */
final class Art {

    private Art() {
    }

    static void pack(File data, File out) throws IOException {
        ByteArrayOutputStream scores = new ByteArrayOutputStream();
        DataOutputStream scoresOut = new DataOutputStream(scores);
        for (String line : Packer.lines(new File(data, "art.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("png")) {
                Packer.add(f[1], Packer.png(Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4])));
            } else if (f[0].equals("palette")) {
                // Colours and count are decimal and the two end colours are hex RGB, e.g. "palette
                // /a.pal 4 2 ff0000 0000ff".
                Packer.add(f[1], palettes(Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                        Integer.parseInt(f[4], 16), Integer.parseInt(f[5], 16)));
            } else if (f[0].equals("score")) {
                // Each score record is 20 bytes: the ASCII name cut or zero-padded to 16 bytes,
                // then the score as a big-endian int from DataOutputStream.writeInt.
                byte[] name = new byte[16];
                byte[] text = f[2].getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(text, 0, name, 0, Math.min(text.length, 16));
                scoresOut.write(name);
                scoresOut.writeInt(Integer.parseInt(f[1]));
            } else {
                throw new IllegalStateException("art.txt: " + line);
            }
        }
        // Added even when art.txt has no score lines, giving an empty entry.
        Packer.add("/ad36.bin", scores.toByteArray());
    }

    // count palettes running from first to last, palette k darkened by k/count
    private static byte[] palettes(int colours, int count, int first, int last) {
        // Palette-major layout: count blocks, each of colours RGB triples.
        byte[] palettes = new byte[colours * 3 * count];
        int at = 0;
        for (int k = 0; k < count; k++) {
            for (int i = 0; i < colours; i++) {
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int a = first >> shift & 255;
                    int b = last >> shift & 255;
                    // Linear ramp per channel; with 4 colours from 00 to ff the channel runs 0,
                    // 85, 170, 255, and Math.max keeps a single-colour palette from dividing by
                    // zero.
                    int v = a + (b - a) * i / Math.max(colours - 1, 1);
                    // Palette 0 is undarkened; with count 2, palette 1 halves each channel, e.g.
                    // 255 becomes 127.
                    palettes[at++] = (byte) (v * (count - k) / count);
                }
            }
        }
        return Packer.paletteFile(colours, palettes);
    }
}
