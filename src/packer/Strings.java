import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Packer part: the texts, from strings.txt and strings-menus.txt (line format at the top of strings.txt), as the
 * plain JAR entries that FontManager reads: /hdr (parseHeader) and the bank files /t_en1../t_en4 (loadGlyph,
 * loadMode 1). One locale "en", coder 0 (UTF-16BE), no charmap. Bank 0, the slab inside /hdr, holds ids
 * 0..SLAB-1; bank 1 holds every other id; banks 2-4, which GameLogic swaps per menu group, are empty.
 * Each bank uses the page of its own number.
 */
final class Strings {

    static final int SLAB = 8;
    private static final int BANKS = 5;

    private Strings() {
    }

    static void pack(File data, File out) throws IOException {
        TreeMap<Integer, String> texts = new TreeMap<Integer, String>();
        read(new File(data, "strings.txt"), texts);
        read(new File(data, "strings-menus.txt"), texts);
        // Bank 1 runs from SLAB to the largest id. With ids up to 120, count is 113; if every id
        // is below SLAB it is 0. An empty text set has no lastKey and throws.
        int count = Math.max(texts.lastKey() + 1 - SLAB, 0);
        // Ids missing inside either range become empty strings.
        byte[][] slab = block(texts, 0, SLAB);
        byte[][] bank = block(texts, SLAB, count);
        // This is checked before any file is written.
        if (slab[1].length > 32767 || bank[1].length > 65535) {
            throw new IllegalStateException("strings: a bank is too large");
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream hdr = new DataOutputStream(bytes);
        hdr.write(new byte[] { 1, 1, 0, 0, 0 }); // version, loadMode 1, fontFlags
        hdr.writeShort(SLAB);
        hdr.write(new byte[] { 1, BANKS - 1, BANKS - 1 }); // locales, page slots - 1, banks - 1
        // The locale code takes five bytes, padded with spaces.
        hdr.write("en   ".getBytes(StandardCharsets.US_ASCII));
        hdr.write(new byte[] { 0, 0 }); // coder, unused
        hdr.write(slab[0]);
        hdr.write(slab[1]);
        for (int b = 1; b < BANKS; b++) {
            hdr.write(b); // page
            hdr.writeShort(b == 1 ? count : 0);
            hdr.writeShort(b == 1 ? bank[1].length : 0);
            // An empty bank is two zero bytes, the same single end offset that block() gives for
            // count 0.
            Packer.write(out, "/t_en" + b, b == 1 ? concat(bank) : new byte[2]);
        }
        Packer.write(out, "/hdr", bytes.toByteArray());
    }

    private static void read(File file, Map<Integer, String> texts) throws IOException {
        for (String line : Packer.lines(file)) {
            int space = line.indexOf(' ');
            int tab = line.indexOf('\t');
            // The id ends at the first space or tab, whichever comes first. Only that one
            // separator is dropped: "12\tTwo words" gives id 12 and "Two words". A line with no
            // separator gets empty text.
            int end = space < 0 || tab >= 0 && tab < space ? tab : space;
            int id = Integer.parseInt(end < 0 ? line : line.substring(0, end));
            // Both files fill one map, so an id repeated across the two files is rejected too.
            if (id < 0 || id > 32767 || texts.put(id, end < 0 ? "" : line.substring(end + 1)) != null) {
                throw new IllegalStateException(file.getName() + ": bad or repeated string id " + id);
            }
        }
    }

    // ids first..first+count-1 as {(count+1) x u16 byte offsets, UTF-16BE data}
    private static byte[][] block(Map<Integer, String> texts, int first, int count) throws IOException {
        ByteArrayOutputStream offsets = new ByteArrayOutputStream();
        DataOutputStream offsetsOut = new DataOutputStream(offsets);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int id = first; id < first + count; id++) {
            // There are count + 1 offsets, and text i spans offsets i to i+1. "Hi" in UTF-16BE
            // takes 4 bytes.
            offsetsOut.writeShort(data.size());
            String text = texts.get(id);
            data.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_16BE));
        }
        offsetsOut.writeShort(data.size());
        return new byte[][] { offsets.toByteArray(), data.toByteArray() };
    }

    private static byte[] concat(byte[][] parts) {
        byte[] all = new byte[parts[0].length + parts[1].length];
        System.arraycopy(parts[0], 0, all, 0, parts[0].length);
        System.arraycopy(parts[1], 0, all, parts[0].length, parts[1].length);
        return all;
    }
}
