import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The build's packer: turns the plain text sources in src/main/data into the resources the game reads.
 * Run by Maven before the resources are copied: Packer <data dir> <output dir>.
 * The parts add named pack entries (add) and plain JAR entries (write); main then writes /data.pak,
 * big-endian: u32 N; (N+1) x u32 offset from the start of the file; the blobs. Entry 0 is the name index,
 * {s32 hash, s32 id} per named entry (hash as ResourceLookup.findId computes it); entries 1..N-1 are the files.
 */
public final class Packer {

    /**
     * Insertion order is the entry id order, so the order of the parts in main decides the ids.
     */
    private static final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();

    private Packer() {
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args[0]);
        File out = new File(args[1]);
        out.mkdirs();
        Tables.pack(data, out);
        Strings.pack(data, out);
        Art.pack(data, out);
        Teams.pack(data, out);
        Sprites.pack(data, out);
        Menus.pack(data, out);
        write(out, "/data.pak", pack());
    }

    /** Adds a named entry of the pack, e.g. "/sintab.bin". */
    static void add(String name, byte[] bytes) {
        // Names must be unique across all parts.
        if (entries.put(name, bytes) != null) {
            throw new IllegalStateException("pack entry added twice: " + name);
        }
    }

    /** Writes one plain JAR entry. */
    static void write(File out, String name, byte[] bytes) throws IOException {
        FileOutputStream stream = new FileOutputStream(new File(out, name));
        try {
            stream.write(bytes);
        } finally {
            stream.close();
        }
    }

    static byte[] pack() throws IOException {
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        DataOutputStream indexOut = new DataOutputStream(index);
        Map<Integer, String> hashes = new HashMap<Integer, String>();
        List<byte[]> blobs = new ArrayList<byte[]>();
        // Slot 0 is held for the name index and filled after the loop, so named entries get ids
        // from 1.
        blobs.add(null);
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            int hash = hash(e.getKey());
            String other = hashes.put(hash, e.getKey());
            // The index holds only hashes, so two names with one hash could not be told apart; the
            // build stops instead.
            if (other != null) {
                throw new IllegalStateException("same hash for " + other + " and " + e.getKey());
            }
            indexOut.writeInt(hash);
            indexOut.writeInt(blobs.size());
            blobs.add(e.getValue());
        }
        blobs.set(0, index.toByteArray());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(blobs.size());
        // N counts the index too. The header is u32 N plus N + 1 offsets, e.g. 3 named entries
        // give N = 4 and data from byte 24. Entry k spans offset k to offset k + 1.
        int offset = 4 + 4 * (blobs.size() + 1);
        out.writeInt(offset);
        for (byte[] blob : blobs) {
            offset += blob.length;
            out.writeInt(offset);
        }
        for (byte[] blob : blobs) {
            out.write(blob);
        }
        return bytes.toByteArray();
    }

    /** ResourceLookup.findId's key: SuperFastHash over the low bytes of the chars, pairs little-endian. */
    static int hash(String s) {
        // Only the low byte of each char counts, and >>> keeps the shifts unsigned. Any change
        // must match the game's lookup bit for bit.
        int length = s.length();
        int h = length;
        int pos = 0;
        for (int blocks = length >>> 2; blocks > 0; blocks--) {
            h += pair(s, pos);
            h = (h << 16) ^ (h ^ (pair(s, pos + 2) << 11));
            h += h >>> 11;
            pos += 4;
        }
        switch (length & 3) {
            case 1:
                h += s.charAt(pos) & 0xFF;
                h ^= h << 10;
                h += h >>> 1;
                break;
            case 2:
                h += pair(s, pos);
                h ^= h << 11;
                h += h >>> 17;
                break;
            case 3:
                h += pair(s, pos);
                h ^= h << 16;
                h ^= (s.charAt(pos + 2) & 0xFF) << 18;
                h += h >>> 11;
                break;
            default:
                break;
        }
        h ^= h << 3;
        h += h >>> 5;
        h ^= h << 4;
        h += h >>> 17;
        h ^= h << 25;
        return h + (h >>> 6);
    }

    private static int pair(String s, int i) {
        return s.charAt(i) & 0xFF | (s.charAt(i + 1) & 0xFF) << 8;
    }

    /**
     * An 8-bit indexed PNG with PLTE straight after IHDR, so the palette data starts at byte 41 (what the
     * game's palette patching expects). palette: 0xRRGGBB per entry; pixels: one index per pixel, row by row.
     */
    static byte[] png(int width, int height, int[] palette, byte[] pixels) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerOut = new DataOutputStream(header);
        headerOut.writeInt(width);
        headerOut.writeInt(height);
        // Bit depth 8, colour type 3 (indexed), then default compression and filter and no
        // interlace.
        headerOut.write(new byte[] { 8, 3, 0, 0, 0 });
        chunk(out, "IHDR", header.toByteArray());
        // The palette data starts at byte 41: 8 signature bytes, 25 for IHDR (length, type, 13
        // data bytes, CRC), then 4 each for PLTE's length and type.
        byte[] plte = new byte[palette.length * 3];
        for (int i = 0; i < palette.length; i++) {
            plte[i * 3] = (byte) (palette[i] >> 16);
            plte[i * 3 + 1] = (byte) (palette[i] >> 8);
            plte[i * 3 + 2] = (byte) palette[i];
        }
        chunk(out, "PLTE", plte);
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream zip = new DeflaterOutputStream(idat);
        for (int y = 0; y < height; y++) {
            zip.write(0); // filter: none
            // pixels must hold width * height bytes.
            zip.write(pixels, y * width, width);
        }
        zip.close();
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    /** A blank placeholder: every pixel colour 0; the palette a grey ramp of the given number of entries. */
    static byte[] png(int width, int height, int colours) throws IOException {
        int[] palette = new int[colours];
        for (int i = 0; i < colours; i++) {
            // A grey ramp from 128 to 255, e.g. 3 colours give 128, 191, 255. max(..., 1) keeps a
            // single colour from dividing by zero.
            int v = 128 + 127 * i / Math.max(colours - 1, 1);
            palette[i] = v << 16 | v << 8 | v;
        }
        return png(width, height, palette, new byte[width * height]);
    }

    /** A palette file: [4..5] u16 LE bytes per palette (3 x colours), the palettes from byte 8. */
    static byte[] paletteFile(int colours, byte[] palettes) {
        // Bytes 0 to 3 and 6 to 7 stay zero; e.g. 16 colours store 48 as 30 00.
        byte[] file = new byte[8 + palettes.length];
        file[4] = (byte) (colours * 3);
        file[5] = (byte) (colours * 3 >> 8);
        System.arraycopy(palettes, 0, file, 8, palettes.length);
        return file;
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        // The CRC covers type and data but not the length, as PNG requires.
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** The lines of a source file that are neither blank nor comments ('#' first). */
    static List<String> lines(File file) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            // Only a '#' in the first column marks a comment; kept lines are not trimmed.
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        return lines;
    }
}
