import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Packer part: the team database /tdata.bin from teams.txt (its format is described at the top of that file).
 * Little-endian, as GameLogic reads it:
 * u8 league count L; L x s32 league offset; 64 x s32 colours (RGB | class << 24);
 * per league: u8 team count T, T x s32 team offset, three MSB-first bit arrays (2, 2 and 1 bits a team, the first
 * two ceil(2T/8) bytes each); per team 30 bytes (name[16], code[3], home kit[4], away kit[4], formation/option,
 * options, rating) and 18 players of 24 bytes (name length, name[16], s32 skills, shirt number, looks, position).
 */
final class Teams {

    /**
     * 30 + 18 x 24 = 462 bytes a team.
     */
    private static final int TEAM_SIZE = 30 + 18 * 24;

    private Teams() {
    }

    static void pack(File data, File out) throws IOException {
        int[] colours = new int[64];
        List<String> squad = new ArrayList<String>();
        List<String> initials = new ArrayList<String>();
        List<String> starts = new ArrayList<String>();
        List<String> ends = new ArrayList<String>();
        List<List<String[]>> leagues = new ArrayList<List<String[]>>();
        for (String line : Files.readAllLines(new File(data, "teams.txt").toPath(), StandardCharsets.UTF_8)) {
            // Everything after '#' is dropped, so no name or field can contain '#'.
            int hash = line.indexOf('#');
            if (hash >= 0) {
                line = line.substring(0, hash);
            }
            line = line.trim();
            String[] words = line.split("\\s+");
            if (line.isEmpty()) {
                continue;
            } else if (line.indexOf('|') >= 0) {
                String[] team = line.split("\\|");
                for (int i = 0; i < team.length; i++) {
                    team[i] = team[i].trim();
                }
                leagues.get(leagues.size() - 1).add(team);
            } else if (words[0].equals("colour")) {
                // The index is 0..63, the RGB is hex and the class is decimal.
                colours[Integer.parseInt(words[1])] = Integer.parseInt(words[2], 16) | Integer.parseInt(words[3]) << 24;
            } else if (words[0].equals("squad")) {
                // A squad line gives a position and a string of ten skill digits. 18 squad lines
                // are needed, one for each player slot.
                squad.add(words[1] + " " + words[2]);
            } else if (words[0].equals("initials")) {
                initials.addAll(Arrays.asList(words).subList(1, words.length));
            } else if (words[0].equals("surname-starts")) {
                starts.addAll(Arrays.asList(words).subList(1, words.length));
            } else if (words[0].equals("surname-ends")) {
                ends.addAll(Arrays.asList(words).subList(1, words.length));
            } else if (words[0].equals("league")) {
                leagues.add(new ArrayList<String[]>());
            } else {
                throw new IOException("teams.txt: unknown line: " + line);
            }
        }

        // The whole size is known before writing, so every offset stored is absolute from the
        // start of the file.
        int size = 1 + 4 * leagues.size() + 4 * 64;
        for (List<String[]> teams : leagues) {
            size += blockSize(teams.size()) + teams.size() * TEAM_SIZE;
        }
        byte[] b = new byte[size];
        b[0] = (byte) leagues.size();
        int pos = 1 + 4 * leagues.size();
        for (int c = 0; c < 64; c++) {
            putInt(b, pos + 4 * c, colours[c]);
        }
        pos += 4 * 64;
        int n = 0;
        for (int l = 0; l < leagues.size(); l++) {
            List<String[]> teams = leagues.get(l);
            int count = teams.size();
            putInt(b, 1 + 4 * l, pos);
            b[pos] = (byte) count;
            // bit arrays: pitch 0 (random) in the first; CPU values 1 in the second and the third
            int arrays = pos + 1 + 4 * count;
            // Two bits a team, rounded up to whole bytes: 5 teams take 2 bytes.
            int pairBytes = (2 * count + 7) / 8;
            for (int t = 0; t < count; t++) {
                // Team t's 2-bit value 1 sits at bit 6 - 2(t % 4): team 0 sets 0x40 and team 3
                // sets 0x01. The first array stays all zero.
                b[arrays + pairBytes + t / 4] |= 1 << (6 - 2 * (t % 4));
                b[arrays + 2 * pairBytes + t / 8] |= 1 << (7 - t % 8);
            }
            int e = pos + blockSize(count);
            for (int t = 0; t < count; t++, n++, e += TEAM_SIZE) {
                putInt(b, pos + 1 + 4 * t, e);
                String[] team = teams.get(t);
                putText(b, e, team[0], 16);
                putText(b, e + 16, team[1], 3);
                putKit(b, e + 19, team[2]);
                putKit(b, e + 23, team[3]);
                int rating = Integer.parseInt(team[4]);
                b[e + 27] = 9;      // default formation 0, option 9
                b[e + 28] = 0x55;   // options 5 and 5
                b[e + 29] = (byte) rating;
                for (int p = 0; p < 18; p++) {
                    int r = e + 30 + 24 * p;
                    // n counts teams across all leagues, so q, and with it the generated names,
                    // keep changing from one league to the next.
                    int q = 18 * n + p;
                    String name = initials.get((n + 7 * p) % initials.size()) + "."
                            + starts.get(q % starts.size()) + ends.get(q % ends.size());
                    String[] slot = squad.get(p).split(" ");
                    int length = putText(b, r + 1, name, 16);
                    b[r] = (byte) (length & 15);
                    // This uses bits 30-31; the ten 3-bit skills fill bits 0-29.
                    int skills = ((n * 3 + p) % 4) << 30;   // hair style
                    for (int k = 0; k < 10; k++) {
                        // The digit, plus a rating bonus, plus -1..1, clamped to 0..7. Digit 5,
                        // rating 84 and (n + p + k) % 3 = 2 give 5 + 2 + 1 = 8, stored as 7.
                        // Division truncates toward zero, so ratings 67..77 add 0.
                        int v = slot[1].charAt(k) - '0' + (rating - 72) / 6 + (n + p + k) % 3 - 1;
                        skills |= Math.max(0, Math.min(7, v)) << 3 * k;
                    }
                    putInt(b, r + 17, skills);
                    // Shirt numbers run 1..18 in squad order.
                    b[r + 21] = (byte) (p + 1);
                    int beard = (n + 3 * p) % 5 == 0 ? 1 : 0;
                    // Looks byte: bits 0-1 from (n + p) % 4, bit 4 the beard, bits 6-7 from (5n +
                    // 3p) % 4.
                    b[r + 22] = (byte) ((n + p) % 4 | beard << 4 | (n * 5 + p * 3) % 4 << 6);
                    b[r + 23] = (byte) Integer.parseInt(slot[0]);
                }
            }
            // The next league's block starts right after this league's last team.
            pos = e;
        }
        Packer.add("/tdata.bin", b);
    }

    /** The league block before its teams: count, team offsets and the three bit arrays. */
    private static int blockSize(int count) {
        // For 20 teams: 1 + 80 + 2 x 5 + 3 = 94 bytes.
        return 1 + 4 * count + 2 * ((2 * count + 7) / 8) + (count + 7) / 8;
    }

    /** Kit "main second pattern shorts socks" as the bytes part 2 (shorts), main | pattern << 6, second, part 4. */
    private static void putKit(byte[] b, int at, String kit) {
        String[] v = kit.split("\\s+");
        b[at] = (byte) Integer.parseInt(v[3]);
        // main must stay below 64 and pattern below 4, or their bits overlap.
        b[at + 1] = (byte) (Integer.parseInt(v[0]) | Integer.parseInt(v[2]) << 6);
        b[at + 2] = (byte) Integer.parseInt(v[1]);
        b[at + 3] = (byte) Integer.parseInt(v[4]);
    }

    /** UTF-8 text in a zero-padded field; returns its byte length. */
    private static int putText(byte[] b, int at, String text, int field) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Empty text is rejected too. The rest of the field keeps the zeros of the freshly
        // allocated array.
        if (bytes.length > field || bytes.length == 0) {
            throw new IOException("teams.txt: \"" + text + "\" does not fit in " + field + " bytes");
        }
        System.arraycopy(bytes, 0, b, at, bytes.length);
        return bytes.length;
    }

    private static void putInt(byte[] b, int at, int v) {
        // Little-endian, lowest byte first.
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
