import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Packer part: the sprites (.spr) and the fonts, read by unnamed.Sprite.
 * A .spr is, big-endian: u8 F; F x {u16 x, u16 y, u16 w, u16 h} frame rectangles; u16 L; L bytes of
 * FontManager.loadFont data (L = 0: not a font); then an 8-bit indexed PNG with PLTE straight after IHDR.
 * The loadFont data: u8 flags (0); 7 header bytes (advance direction 1, line direction 2, line gap, ascent,
 * descent, missing-glyph advance, extra advance); u16 G; u16 segment count; G ascending char codes;
 * G offsets into the glyph data; per glyph u8 advance, u8 segment count, segments {srcX, srcY, dx, dy, w, h}.
 * Sources: fonts.png and fonts.txt give /font0.spr, /font1.spr, /font2.spr (normal, large, small), their
 * palette files /fontpal.bin and /fontnews.bin (one palette per text style) and /bigfont.png (the glyph sheet, recoloured by
 * GameLogic); sprites.txt lists the blank placeholder sprites.
 */
final class Sprites {

    private Sprites() {
    }

    static void pack(File data, File out) throws IOException {
        byte[] sheet = Files.readAllBytes(new File(data, "fonts.png").toPath());
        // One frame covering the whole sheet. A PNG's IHDR width and height are the big-endian
        // ints at bytes 16 and 20, after the 8-byte signature and the chunk's length and type.
        int[] whole = { 0, 0, readInt(sheet, 16), readInt(sheet, 20) };
        // IHDR's 13 data bytes and its CRC end at byte 33, where the next chunk's length lies.
        // With PLTE straight after IHDR, that length / 3 is the palette size: 48 gives 16 colours.
        int colours = readInt(sheet, 33) / 3;
        ByteArrayOutputStream styles = new ByteArrayOutputStream();
        List<int[]> glyphs = null;
        int[] font = null;
        // Styles listed before the first palette line go to this file. Each palette line writes
        // the styles gathered so far under the previous name, then starts the new one.
        String palette = "/fontpal.bin";
        for (String line : Packer.lines(new File(data, "fonts.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("palette")) {
                Packer.add(palette, Packer.paletteFile(colours, styles.toByteArray()));
                palette = f[1];
                styles.reset();
            } else if (f[0].equals("style")) {
                int rgb = Integer.parseInt(f[2], 16);
                for (int i = 0; i < colours; i++) {
                    // A style fills a whole palette with its one colour, so each style adds
                    // colours x 3 bytes.
                    styles.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
                }
            } else if (f[0].equals("font")) {
                // A font line closes the previous font. Glyph lines belong to the latest font, so
                // fonts.txt must name a font before its first glyph line.
                if (font != null) {
                    Packer.add("/font" + font[0] + ".spr", spr(whole, fontData(font, glyphs), sheet));
                }
                font = ints(f, 1);
                glyphs = new ArrayList<int[]>();
            } else {
                glyphs.add(ints(f, 0));
            }
        }
        // The last font has no following font line to close it, so fonts.txt needs at least one
        // font.
        Packer.add("/font" + font[0] + ".spr", spr(whole, fontData(font, glyphs), sheet));
        Packer.add(palette, Packer.paletteFile(colours, styles.toByteArray()));
        Packer.add("/bigfont.png", sheet);

        // <name> <colours> <frame width> <frame height> <columns> <rows>
        for (String line : Packer.lines(new File(data, "sprites.txt"))) {
            String[] f = line.trim().split("\\s+");
            int[] v = ints(f, 1);
            Packer.add(f[0], blank(v[0], v[1], v[2], v[3], v[4]));
        }
    }

    /** A blank .spr: cols x rows frames of w x h, numbered along the rows, over Packer's placeholder PNG. */
    static byte[] blank(int colours, int w, int h, int cols, int rows) throws IOException {
        int[] rects = new int[cols * rows * 4];
        for (int i = 0; i < rects.length; i += 4) {
            // Frame k sits at column k % cols and row k / cols. With cols 3 and 16 x 8 frames,
            // frame 4 is at (16, 8).
            rects[i] = i / 4 % cols * w;
            rects[i + 1] = i / 4 / cols * h;
            rects[i + 2] = w;
            rects[i + 3] = h;
        }
        return spr(rects, new byte[0], Packer.png(cols * w, rows * h, colours));
    }

    private static byte[] fontData(int[] font, List<int[]> glyphs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int segments = 0;
        for (int[] g : glyphs) {
            segments += g.length > 2 ? 1 : 0;
        }
        // Header order taken from the font line: flags 0, directions 1 and 2, line gap font[3],
        // ascent font[1], descent font[2], missing-glyph advance font[4], extra advance font[5].
        out.write(new byte[] { 0, 1, 2, (byte) font[3], (byte) font[1], (byte) font[2], (byte) font[4], (byte) font[5] });
        // Codes go out in file order, so fonts.txt must list each font's glyphs with ascending
        // codes.
        out.writeShort(glyphs.size());
        out.writeShort(segments);
        for (int[] g : glyphs) {
            out.writeShort(g[0]);
        }
        int offset = 0;
        for (int[] g : glyphs) {
            out.writeShort(offset);
            // A glyph line holds a code and an advance, plus six values for its one segment. That
            // is 2 bytes of glyph data, or 8 with the segment; the offsets are u16.
            offset += g.length > 2 ? 8 : 2;
        }
        for (int[] g : glyphs) {
            // write(int) keeps only the low 8 bits, so advances and segment values must lie in
            // 0..255.
            out.write(g[1]);
            out.write(g.length > 2 ? 1 : 0);
            for (int i = 2; i < g.length; i++) {
                out.write(g[i]);
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] spr(int[] rects, byte[] font, byte[] png) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The frame count is a single byte: more than 255 frames would wrap.
        out.write(rects.length / 4);
        for (int v : rects) {
            out.writeShort(v);
        }
        out.writeShort(font.length);
        out.write(font);
        out.write(png);
        return bytes.toByteArray();
    }

    private static int[] ints(String[] f, int from) {
        int[] v = new int[f.length - from];
        for (int i = 0; i < v.length; i++) {
            v[i] = Integer.parseInt(f[from + i]);
        }
        return v;
    }

    private static int readInt(byte[] b, int pos) {
        return (b[pos] & 255) << 24 | (b[pos + 1] & 255) << 16 | (b[pos + 2] & 255) << 8 | (b[pos + 3] & 255);
    }
}
