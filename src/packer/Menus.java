/*
 * Builds the menu binaries from menus.txt in two passes. Comments are stripped and macros, for
 * loops and constants are expanded into flat lines first. The flat lines are then walked: "group"
 * starts a new Group and writes the previous one, "image" and "palette" add pack entries at once,
 * and every other line is handed to the current Group. A Group collects sprites, fonts, items,
 * templates and screens, and its write lays them out behind a 17-byte header that is patched last.
 * Screen and Node append their own blocks to the same stream, calling back into the Group for item
 * ids, numbers and patch runs.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Packer part: the menu scripts /menu01.bin, /menu02.bin and /menu03.bin, assembled from src/main/data/menus.txt
 * (the format of the files and of the source is described at the top of menus.txt), and the blank images the
 * scripts name (the "image" and "palette" lines).
 */
final class Menus {

    /**
     * The index of each word here is the key code that events carry: left 0, right 1, up 2, down
     * 3, fire 4, back 5, ok 6.
     */
    private static final String KEYS = "left right up down fire back ok";

    private Menus() {
    }

    static void pack(File data, File out) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(data, "menus.txt").toPath(), StandardCharsets.UTF_8)) {
            // A line starting with # is dropped whole. Elsewhere only " #" starts a comment, so a
            // # with no space before it stays in the text.
            int hash = line.startsWith("#") ? 0 : line.indexOf(" #");
            lines.add((hash >= 0 ? line.substring(0, hash) : line).trim());
        }
        // Constants are all defined during expansion, before any group line is read, so group
        // lines see the last value given to each name.
        Map<String, Integer> consts = new HashMap<String, Integer>();
        List<String> flat = new ArrayList<String>();
        expand(lines, 0, lines.size(), new HashMap<String, List<String>>(), consts, flat);
        // Stays null until the first "group" line, so that line must come before any other
        // group-level line, and the file needs at least one group.
        Group group = null;
        for (int i = 0; i < flat.size(); i++) {
            String[] t = flat.get(i).split("\\s+");
            if (t[0].equals("group")) {
                if (group != null) {
                    group.write();
                }
                group = new Group(Integer.parseInt(t[1]), consts);
            } else if (t[0].equals("image")) {
                // Five numbers passed straight to Sprites.blank.
                Packer.add(t[1], Sprites.blank(num(t[2], consts), num(t[3], consts), num(t[4], consts), num(t[5], consts),
                        num(t[6], consts)));
            } else if (t[0].equals("palette")) {
                int colours = num(t[2], consts);
                byte[] palettes = new byte[colours * 3 * num(t[3], consts)];
                for (int j = 0; j < palettes.length; j++) {
                    // A fixed arithmetic byte pattern; the cast keeps the low 8 bits.
                    palettes[j] = (byte) ((j + 8) * 37);
                }
                Packer.add(t[1], Packer.paletteFile(colours, palettes));
            } else {
                // tmpl and screen lines consume further lines; the returned index is the last line
                // used, and the loop's i++ moves past it.
                i = group.line(flat, i, t);
            }
        }
        group.write();
    }

    // macros, loops and constants: returns the plain lines
    private static void expand(List<String> in, int from, int to, Map<String, List<String>> macros,
            Map<String, Integer> consts, List<String> out) {
        for (int i = from; i < to; i++) {
            String line = in.get(i);
            if (line.length() == 0) {
                continue;
            }
            String[] t = line.split("\\s+");
            // Finds the matching closer by counting nested openers. endm and endfor are
            // interchangeable here, and a missing closer makes get run past the end and throw.
            if (t[0].equals("macro") || t[0].equals("for")) {
                int depth = 0;
                int end = i + 1;
                for (; ; end++) {
                    String w = in.get(end).split("\\s+")[0];
                    if (w.equals("macro") || w.equals("for")) {
                        depth++;
                    } else if (w.equals("endm") || w.equals("endfor")) {
                        // Only a closer met at depth 0 ends the block. For "for, macro, endm,
                        // endfor", the macro raises depth to 1, endm brings it back to 0, and
                        // endfor breaks.
                        if (depth-- == 0) {
                            break;
                        }
                    }
                }
                if (t[0].equals("macro")) {
                    List<String> body = new ArrayList<String>();
                    // The header line is kept as element 0 so the call site can read the parameter
                    // names.
                    body.add(line);
                    body.addAll(in.subList(i + 1, end));
                    // Bodies are stored unexpanded and expanded at each call, so they use the
                    // constants and macros defined by then. A second definition under the same
                    // name replaces the first.
                    macros.put(t[1], body);
                } else {
                    // Both bounds are inclusive and evaluated once. "for n 1 3" emits the body
                    // three times with $n replaced by 1, 2 and 3; if last is below first, nothing
                    // is emitted.
                    for (int v = num(t[2], consts), last = num(t[3], consts); v <= last; v++) {
                        List<String> body = new ArrayList<String>();
                        for (String b : in.subList(i + 1, end)) {
                            // A plain substring replace, so $n also rewrites the start of a longer
                            // word such as $next.
                            body.add(b.replace("$" + t[1], Integer.toString(v)));
                        }
                        // Recursion lets a loop body hold constants, macro calls or further loops.
                        expand(body, 0, body.size(), macros, consts, out);
                    }
                }
                i = end;
            } else if (t[0].equals("const")) {
                consts.put(t[1], num(t[2], consts));
            } else if (macros.containsKey(t[0])) {
                List<String> body = macros.get(t[0]);
                // params[0] is "macro" and params[1] the name; parameters start at index 2, and
                // args uses the same indices.
                String[] params = body.get(0).split("\\s+");
                List<String> lines = new ArrayList<String>();
                String[] args = new String[params.length];
                for (int p = 2; p < params.length; p++) {
                    // Parameter p takes call token p-1, and a missing argument becomes "". A last
                    // parameter named rest takes all remaining tokens joined by single spaces:
                    // "macro m a rest" called as "m 1 2 3" gives a = 1 and rest = "2 3".
                    args[p] = p - 1 >= t.length ? "" : p == params.length - 1 && params[p].equals("rest")
                            ? String.join(" ", java.util.Arrays.asList(t).subList(p - 1, t.length)) : t[p - 1];
                }
                for (String b : body.subList(1, body.size())) {
                    // longer parameter names first, so that $ab is not taken for $a
                    for (int len = 32; len > 0; len--) {
                        for (int p = 2; p < params.length; p++) {
                            if (params[p].length() == len) {
                                b = b.replace("$" + params[p], args[p]);
                            }
                        }
                    }
                    // Trimmed because empty arguments leave trailing spaces.
                    lines.add(b.trim());
                }
                expand(lines, 0, lines.size(), macros, consts, out);
            } else {
                out.add(line);
            }
        }
    }

    // an integer expression: numbers (0x.. hex), constants, + - * without spaces
    static int num(String s, Map<String, Integer> consts) {
        int total = 0;
        int sign = 1;
        int start = 0;
        // Starting at 1 keeps a leading sign from ending a term; "-4" becomes the single factor
        // "-4", whose sign is stripped and then applied.
        for (int i = 1; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == '+' || s.charAt(i) == '-') {
                int product = 1;
                for (String f : s.substring(start, i).split("\\*")) {
                    boolean neg = f.startsWith("-") || f.startsWith("+");
                    String v = neg ? f.substring(1) : f;
                    // A 0x prefix means hex and a leading digit means decimal; anything else is
                    // looked up as a constant.
                    int n = v.startsWith("0x") ? Integer.parseInt(v.substring(2), 16)
                            : Character.isDigit(v.charAt(0)) ? Integer.parseInt(v) : value(v, consts);
                    product *= f.startsWith("-") ? -n : n;
                }
                total += sign * product;
                if (i < s.length()) {
                    sign = s.charAt(i) == '-' ? -1 : 1;
                    start = i + 1;
                }
            }
        }
        return total;
    }

    private static int value(String name, Map<String, Integer> consts) {
        Integer v = consts.get(name);
        if (v == null) {
            // An unknown name stops the build instead of counting as 0.
            throw new IllegalArgumentException("menus.txt: unknown name " + name);
        }
        return v;
    }

    /** One menu group: its sprite list, items, templates and screens, written as /menuNN.bin. */
    private static final class Group {
        /**
         * Goes into the entry name, so group 1 becomes /menu01.bin and group 10 would become
         * /menu010.bin.
         */
        final int number;
        final Map<String, Integer> consts;
        /**
         * Written into header byte 16.
         */
        int first;
        /**
         * These defaults apply to screens until a "keys" or "panel" line changes them; panel "-"
         * resolves to item 255.
         */
        int left = 10;
        int right = 10;
        String panel = "-";
        /**
         * Three NUL-terminated names per sprite entry.
         */
        final ByteArrayOutputStream sprites = new ByteArrayOutputStream();
        int spriteCount;
        /**
         * Write reads fonts.get(0), so each group needs at least one font line.
         */
        final List<Integer> fonts = new ArrayList<Integer>();
        /**
         * Maps an item name to its index in itemBytes; that index is the id written into nodes and
         * patch runs.
         */
        final Map<String, Integer> items = new HashMap<String, Integer>();
        /**
         * Item kinds, read by runs to choose the style offset.
         */
        final Map<String, String> kinds = new HashMap<String, String>();
        final List<byte[]> itemBytes = new ArrayList<byte[]>();
        /**
         * Maps a template name to its 1-based index in the jump table; entry 0 is reserved.
         */
        final Map<String, Integer> templates = new HashMap<String, Integer>();
        final List<String[]> templateRuns = new ArrayList<String[]>();
        final List<Node> templateNodes = new ArrayList<Node>();
        /**
         * Every id of a range maps to one shared Screen object, which is written only once.
         */
        final Map<Integer, Screen> screens = new HashMap<Integer, Screen>();

        Group(int number, Map<String, Integer> consts) {
            this.number = number;
            this.consts = consts;
        }

        int n(String s) {
            return num(s, consts);
        }

        int line(List<String> lines, int i, String[] t) {
            if (t[0].equals("first")) {
                first = n(t[1]);
            } else if (t[0].equals("sprite")) {
                for (int j = 1; j <= 3; j++) {
                    // A missing or "-" name is written as empty, so each entry always has three
                    // terminators.
                    String s = j < t.length && !t[j].equals("-") ? t[j] : "";
                    sprites.write(s.getBytes(StandardCharsets.ISO_8859_1), 0, s.length());
                    sprites.write(0);
                }
                spriteCount++;
            } else if (t[0].equals("font")) {
                fonts.add(n(t[1]));
            } else if (t[0].equals("keys")) {
                // the soft keys and panel of the screens that follow, unless they give their own
                left = n(t[1]);
                right = n(t[2]);
            } else if (t[0].equals("panel")) {
                panel = t[1];
            } else if (t[0].equals("item")) {
                // A repeated name points at the newer bytes; the older ones are still written.
                items.put(t[1], itemBytes.size());
                kinds.put(t[1], t[2]);
                itemBytes.add(item(t));
            } else if (t[0].equals("tmpl")) {
                templates.put(t[1], templateNodes.size() + 1);
                templateRuns.add(t);
                Node node = new Node();
                // The template body is one node, starting on the line after tmpl.
                i = node.parse(lines, i + 1);
                templateNodes.add(node);
            } else if (t[0].equals("screen")) {
                // screen <id> or <first>-<last>: the ids share one block
                Screen screen = new Screen();
                screen.left = left;
                screen.right = right;
                screen.panel = panel;
                // The search starts at index 1 so a leading minus is not read as the range dash.
                // With no dash, substring(0) is the whole token: "3" gives the range 3..3, while
                // "2-4" gives ids 2, 3 and 4.
                int dash = t[1].indexOf('-', 1);
                for (int id = n(dash < 0 ? t[1] : t[1].substring(0, dash)); id <= n(t[1].substring(dash + 1)); id++) {
                    screens.put(id, screen);
                }
                // Header lines override the group defaults for this screen only. The first line of
                // any other kind is the root node and ends the header.
                for (i++; ; i++) {
                    String[] a = lines.get(i).split("\\s+");
                    if (a[0].equals("keys")) {
                        screen.left = n(a[1]);
                        screen.right = n(a[2]);
                    } else if (a[0].equals("panel")) {
                        screen.panel = a[1];
                    } else if (a[0].equals("reg")) {
                        // reg <flag> <count> [s=<settings index> | v=<value>]
                        int value = a.length > 3 ? n(a[3].substring(2)) : 0;
                        // Six bytes per reg: flag, count with 0x40 set for s=, then the value as
                        // little-endian 32 bits. For example, "reg 5 2 v=300" gives 05 02 2c 01 00
                        // 00.
                        int packed = n(a[2]) | (a.length > 3 && a[3].startsWith("s=") ? 0x40 : 0);
                        screen.regs.write(n(a[1]));
                        screen.regs.write(packed);
                        for (int k = 0; k < 4; k++) {
                            screen.regs.write(value >> (k << 3));
                        }
                    } else if (a[0].equals("vlist")) {
                        ByteArrayOutputStream list = screen.vlist;
                        // The length byte counts what follows it: one byte, then two per number.
                        // "vlist 1 100 7 8" gives 07 01 64 00 07 00 08 00, and further vlist lines
                        // are appended.
                        list.write(3 + ((a.length - 3) << 1));
                        list.write(n(a[1]));
                        short16(list, n(a[2]));
                        for (int k = 3; k < a.length; k++) {
                            short16(list, n(a[k]));
                        }
                    } else if (a[0].equals("focus")) {
                        // Overrides the focus count Node.focusable would compute.
                        screen.focus = n(a[1]);
                    } else {
                        i = screen.root.parse(lines, i);
                        break;
                    }
                }
                // The line after the root node must be exactly "end".
                if (!lines.get(++i).equals("end")) {
                    throw new IllegalArgumentException("menus.txt: 'end' expected: " + lines.get(i));
                }
            } else {
                throw new IllegalArgumentException("menus.txt: " + lines.get(i));
            }
            return i;
        }

        // the bytes of one data-block item: item <name> <kind> [key=value ...]
        byte[] item(String[] t) {
            // key=value pairs; a bare word such as "hidden" is stored with itself as value, since
            // indexOf returns -1 and substring(0) is the whole token.
            Map<String, String> a = new HashMap<String, String>();
            for (int i = 3; i < t.length; i++) {
                int eq = t[i].indexOf('=');
                a.put(eq < 0 ? t[i] : t[i].substring(0, eq), t[i].substring(eq + 1));
            }
            String kind = t[2];
            byte[] b;
            // 15 bytes, type 5; fill is required and stored as a big-endian 3-byte RGB at 4, and
            // border at 7 defaults to fill.
            if (kind.equals("box")) {
                // no shadow, no pattern (byte 14 = ff)
                b = bytes(5, 15, a, "w:2 h:3");
                put(b, 4, 3, n(a.get("fill")));
                put(b, 7, 3, n(a.containsKey("border") ? a.get("border") : a.get("fill")));
                b[14] = -1;
            } else if (kind.equals("text") || kind.equals("wrap")) {
                // text is 9 bytes of type 7 and wrap is 13 bytes of type 8; the text id is
                // big-endian at 4.
                b = bytes(kind.equals("text") ? 7 : 8, kind.equals("text") ? 9 : 13, a, "w:2 h:3 idx:6 font:7 style:8");
                put(b, 4, 2, a.containsKey("id") ? n(a.get("id")) : 0);
                if (kind.equals("wrap")) {
                    b[9] = 1; // no background
                }
            } else if (kind.equals("num")) {
                // 10 bytes, type 12, with the value big-endian in bytes 6 to 9.
                b = bytes(12, 10, a, "digits:2 zeros:3 font:4 style:5");
                put(b, 6, 4, a.containsKey("value") ? n(a.get("value")) : 0);
            } else if (kind.equals("spr")) {
                b = bytes(1, 5, a, "sprite:2 frame:3 pal:4");
            } else if (kind.equals("widget")) {
                // 21 bytes, type 16, with sub at 5 and slot at 9, each big-endian in 4 bytes.
                b = bytes(16, 21, a, "w:2 h:3 kind:4");
                put(b, 5, 4, a.containsKey("sub") ? n(a.get("sub")) : 0);
                put(b, 9, 4, a.containsKey("slot") ? n(a.get("slot")) : 0);
            } else {
                throw new IllegalArgumentException("menus.txt: item kind " + kind);
            }
            // Byte 1 is visibility, 1 unless the token "hidden" appears.
            b[1] = (byte) (a.containsKey("hidden") ? 0 : 1);
            return b;
        }

        /**
         * fields lists name:offset pairs; each named value present stores its low 8 bits at that
         * offset, and absent ones stay 0.
         */
        byte[] bytes(int type, int size, Map<String, String> a, String fields) {
            byte[] b = new byte[size];
            b[0] = (byte) type;
            for (String f : fields.split(" ")) {
                String[] kv = f.split(":");
                if (a.containsKey(kv[0])) {
                    b[Integer.parseInt(kv[1])] = (byte) n(a.get(kv[0]));
                }
            }
            return b;
        }

        int item(String name) {
            if (name.equals("-")) {
                // "-" is the no-item id 255.
                return 255;
            }
            Integer id = items.get(name);
            if (id == null) {
                throw new IllegalArgumentException("menus.txt: unknown item " + name);
            }
            return id;
        }

        // header, sprite list, data block (@4), font table (@6), screens, templates, jump table (@8)
        void write() throws IOException {
            // The header is zeroed here and patched after layout with 16-bit little-endian
            // offsets: screen table @2, data start @4, data end @6, jump table @8, sprite list
            // @12, plus the first screen in byte 16. Other header bytes stay 0.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[17], 0, 17);
            int spriteList = out.size();
            out.write(spriteCount);
            sprites.writeTo(out);
            int dataStart = out.size();
            // Each item gets a u16 offset from dataStart that counts the offset table itself:
            // items of 15 and 9 bytes give 4 and 19.
            int offset = itemBytes.size() << 1;
            for (byte[] b : itemBytes) {
                short16(out, offset);
                offset += b.length;
            }
            for (byte[] b : itemBytes) {
                out.write(b, 0, b.length);
            }
            int dataEnd = out.size();
            // The font table starts at dataEnd, with six bytes per font: its number, then five
            // zeros.
            for (int f : fonts) {
                out.write(new byte[] { (byte) f, 0, 0, 0, 0, 0 }, 0, 6);
            }
            // Every id from 0 to the highest must have a screen, or the loop below throws.
            int last = 0;
            for (int id : screens.keySet()) {
                last = Math.max(last, id);
            }
            int table = out.size();
            out.write(last + 1);
            int[] blocks = new int[last + 1];
            // Two bytes per id are reserved here and filled from blocks at the end.
            out.write(new byte[blocks.length << 1], 0, blocks.length << 1);
            for (int id = 0; id <= last; id++) {
                Screen screen = screens.get(id);
                if (screen == null) {
                    throw new IllegalArgumentException("menus.txt: group " + number + " has no screen " + id);
                }
                blocks[id] = out.size();
                // An id sharing its Screen with a lower id reuses that id's block offset, so the
                // block is written once.
                for (int other = 0; other < id; other++) {
                    if (screens.get(other) == screen) {
                        blocks[id] = blocks[other];
                    }
                }
                if (blocks[id] == out.size()) {
                    screen.write(this, out);
                }
            }
            int[] jumps = new int[templateNodes.size() + 1];
            // entry 0 is never jumped to: GameLogic.19 reads the font sprite of font 0 at the start of the table
            jumps[0] = fonts.get(0);
            for (int j = 0; j < templateNodes.size(); j++) {
                jumps[j + 1] = out.size();
                // Each template starts with a zero byte, then the patch runs from the tmpl line's
                // tokens from index 2, then its node.
                out.write(0);
                runs(templateRuns.get(j), 2, out);
                templateNodes.get(j).write(this, out);
            }
            // the data block is sized @8 - @6 but filled from [@4, @6)
            while (out.size() - dataEnd < dataEnd - dataStart) {
                out.write(0);
            }
            int jumpTable = out.size();
            for (int j : jumps) {
                short16(out, j);
            }
            byte[] bin = out.toByteArray();
            // put16 keeps the low 16 bits, so every offset must fit below 65536.
            put16(bin, 2, table);
            put16(bin, 4, dataStart);
            put16(bin, 6, dataEnd);
            put16(bin, 8, jumpTable);
            put16(bin, 12, spriteList);
            bin[16] = (byte) first;
            for (int id = 0; id <= last; id++) {
                put16(bin, table + 1 + (id << 1), blocks[id]);
            }
            Packer.add("/menu0" + number + ".bin", bin);
        }

        // patch runs from tokens <item>:<what>=<value>: u8 count, then {u8 item, u8 offset-1, u8 mode, ...}
        void runs(String[] t, int from, ByteArrayOutputStream out) {
            ByteArrayOutputStream runs = new ByteArrayOutputStream();
            int count = 0;
            // Only tokens with a ':' before an '=' are patches. Options such as cmd=3 and events
            // such as fire>5?2:6 (a colon but no '=') or ok=3:1 (colon after '=') are skipped, so
            // they can share a node line with patches.
            for (int i = from; i < t.length; i++) {
                int colon = t[i].indexOf(':');
                int eq = t[i].indexOf('=');
                if (colon < 0 || eq < 0 || colon > eq) {
                    continue;
                }
                String name = t[i].substring(0, colon);
                String what = t[i].substring(colon + 1, eq);
                String value = t[i].substring(eq + 1);
                int id = item(name);
                String kind = kinds.get(name);
                int at;
                int size;
                // A trailing f, as in numf, gives the one-byte form, but a bare "f" does not.
                boolean flag = what.endsWith("f") && !what.equals("f");
                String field = flag ? what.substring(0, what.length() - 1) : what;
                if (field.equals("text")) {
                    at = 4;
                    size = 2;
                } else if (field.equals("idx")) {
                    at = 6;
                    size = 1;
                } else if (field.equals("vis")) {
                    at = 1;
                    size = 1;
                } else if (field.equals("num")) {
                    at = 6;
                    size = 4;
                } else if (field.equals("style")) {
                    // num items keep their style at 5, text and wrap at 8.
                    at = kind.equals("num") ? 5 : 8;
                    size = 1;
                } else if (field.equals("sub") || field.equals("slot")) {
                    at = field.equals("sub") ? 5 : 9;
                    size = 4;
                } else {
                    // b<offset>=v,v,...: literal bytes at that offset
                    at = Integer.parseInt(field.substring(1));
                    size = value.split(",").length;
                }
                runs.write(id);
                // The offset is stored minus one.
                runs.write(at - 1);
                if (flag) {
                    // The one-byte form sets bit 7 of the size and writes only the value's low
                    // byte.
                    runs.write(0x80 | size);
                    runs.write(n(value));
                } else {
                    runs.write(size);
                    String[] v = value.split(",");
                    for (int k = 0; k < size; k++) {
                        // With one value per byte the values are written as given; otherwise the
                        // single value is split big-endian, so num=300 becomes 00 00 01 2c.
                        runs.write(v.length == size ? n(v[k]) : n(value) >> ((size - 1 - k) << 3));
                    }
                }
                count++;
            }
            out.write(count);
            out.write(runs.toByteArray(), 0, runs.size());
        }
    }

    /** A screen block: soft-key font and texts, panel, focus count, registers, two list descriptors, node tree. */
    private static final class Screen {
        int left;
        int right;
        String panel;
        int focus = -1;
        final ByteArrayOutputStream regs = new ByteArrayOutputStream();
        final ByteArrayOutputStream vlist = new ByteArrayOutputStream();
        final Node root = new Node();

        void write(Group g, ByteArrayOutputStream out) throws IOException {
            // the soft keys' font 0, a byte not read
            out.write(new byte[2], 0, 2);
            // The soft-key texts are written big-endian here, unlike most fields.
            short16be(out, left);
            short16be(out, right);
            // Panel item id, or 255 for "-".
            out.write(g.item(panel));
            out.write(0x44); // soft keys at x 4 (240 - 4), bottom at y 320 - 4
            // The explicit focus count, or else the number of focusing references in the tree.
            out.write(focus >= 0 ? focus : root.focusable());
            out.write(regs.size());
            regs.writeTo(out);
            // 2 bytes 0, no horizontal list, the vertical list
            out.write(new byte[3], 0, 3);
            if (vlist.size() == 0) {
                // With no vlist line, this single zero byte is the empty descriptor.
                out.write(0);
            }
            vlist.writeTo(out);
            root.write(g, out);
        }
    }

    /**
     * A node: "g x y w h [bg=item] [focus=item] [vscroll] {" ... "}" (group),
     * "l x y w h item [left|right|center] [code=n]" (leaf), "r x y w h template [patches] [cmd=n] [events]" (reference).
     */
    private static final class Node {
        /**
         * 0 for g, 2 for l and 3 for r; this is also the low bits of the flags byte.
         */
        int kind;
        String[] tokens;
        final List<Node> children = new ArrayList<Node>();

        int parse(List<String> lines, int i) {
            tokens = lines.get(i).split("\\s+");
            kind = tokens[0].equals("g") ? 0 : tokens[0].equals("l") ? 2 : tokens[0].equals("r") ? 3 : -1;
            if (kind < 0) {
                throw new IllegalArgumentException("menus.txt: node expected: " + lines.get(i));
            }
            // Only a group whose last token is "{" reads children, up to a line that is exactly
            // "}".
            if (kind == 0 && tokens[tokens.length - 1].equals("{")) {
                while (!lines.get(++i).equals("}")) {
                    Node child = new Node();
                    i = child.parse(lines, i);
                    children.add(child);
                }
            }
            return i;
        }

        /**
         * A reference focuses when it has a cmd= option or any key event.
         */
        boolean focusing() {
            for (String t : tokens) {
                if (t.startsWith("cmd=") || event(t) >= 0) {
                    return true;
                }
            }
            return false;
        }

        int focusable() {
            // Only focusing references count; groups and leaves add only what their children hold.
            int count = kind == 3 && focusing() ? 1 : 0;
            for (Node child : children) {
                count += child.focusable();
            }
            return count;
        }

        static int event(String t) {
            for (int k = 0; k < 7; k++) {
                String key = KEYS.split(" ")[k];
                // The key word must be followed at once by one of < > + - ! =, so "fire>3" gives 4
                // and plain "fire" gives -1.
                if (t.startsWith(key) && t.length() > key.length() && "<>+-!=".indexOf(t.charAt(key.length())) >= 0) {
                    return k;
                }
            }
            return -1;
        }

        void write(Group g, ByteArrayOutputStream out) throws IOException {
            int flags = kind;
            Map<String, String> a = new HashMap<String, String>();
            for (String t : tokens) {
                int eq = t.indexOf('=');
                // Patch tokens (with ':') and events are stored whole as keys, like bare words
                // such as "right", "vscroll" or "{".
                if (eq > 0 && t.indexOf(':') < 0 && event(t) < 0) {
                    a.put(t.substring(0, eq), t.substring(eq + 1));
                } else {
                    a.put(t, "");
                }
            }
            if (kind == 0) {
                // Group bits: 0x80 bg, 0x40 focus, 0x20 vscroll. A reference sets 0x80 when it
                // focuses, which also selects the command block below.
                flags |= (a.containsKey("bg") ? 0x80 : 0) | (a.containsKey("focus") ? 0x40 : 0)
                        | (a.containsKey("vscroll") ? 0x20 : 0);
            } else if (kind == 3 && focusing()) {
                flags |= 0x80;
            }
            out.write(flags);
            // Tokens 1 to 4 are x, y, w and h, each little-endian 16-bit.
            for (int k = 1; k <= 4; k++) {
                short16(out, g.n(tokens[k]));
            }
            if (kind == 0) {
                // Child count, then the optional bg item, focus item and vscroll zero byte in that
                // order, then the children depth-first.
                out.write(children.size());
                if (a.containsKey("bg")) {
                    out.write(g.item(a.get("bg")));
                }
                if (a.containsKey("focus")) {
                    out.write(g.item(a.get("focus")));
                }
                if (a.containsKey("vscroll")) {
                    out.write(0);
                }
                for (Node child : children) {
                    child.write(g, out);
                }
            } else if (kind == 2) {
                out.write(g.item(tokens[5]));
                int align = a.containsKey("right") ? 1 : a.containsKey("center") ? 2 : 0;
                // The low two bits hold the alignment (0 left, 1 right, 2 center), and code is
                // shifted above them.
                out.write(align | (a.containsKey("code") ? g.n(a.get("code")) << 2 : 0));
            } else {
                Integer jump = g.templates.get(tokens[5]);
                if (jump == null) {
                    throw new IllegalArgumentException("menus.txt: unknown template " + tokens[5]);
                }
                out.write(jump);
                // Patches start at token 6, after r x y w h template.
                g.runs(tokens, 6, out);
                if ((flags & 0x80) != 0) {
                    command(g, a, out);
                }
            }
        }

        // s32 LE: action << 24 (no LEFT/RIGHT steps); u8 length; events {u8 key << 4 | event, u8 target, ...}
        void command(Group g, Map<String, String> a, ByteArrayOutputStream out) {
            // Three zero bytes and then cmd make a little-endian 32-bit value with the action in
            // the top byte; with no cmd it is 255.
            out.write(new byte[3], 0, 3);
            out.write(a.containsKey("cmd") ? g.n(a.get("cmd")) : 255);
            ByteArrayOutputStream events = new ByteArrayOutputStream();
            for (String t : tokens) {
                int key = event(t);
                if (key < 0) {
                    continue;
                }
                String op = t.substring(KEYS.split(" ")[key].length());
                String arg;
                int code;
                // ">>" and "<<" are tested before ">" and "<", which would match them first. The
                // codes are >> 0, > 1, << 2, < 3, + 4, - 5, ! 6, = 7, and the << and < forms carry
                // target 0.
                if (op.startsWith(">>")) {
                    code = 0;
                    arg = op.substring(2);
                } else if (op.startsWith("<<")) {
                    code = 2;
                    arg = "0";
                } else if (op.startsWith(">")) {
                    code = 1;
                    arg = op.substring(1);
                } else if (op.startsWith("<")) {
                    code = 3;
                    arg = "0";
                } else if (op.startsWith("+")) {
                    code = 4;
                    arg = op.substring(1);
                } else if (op.startsWith("-")) {
                    code = 5;
                    arg = op.substring(1);
                } else if (op.startsWith("!")) {
                    code = 6;
                    arg = op.substring(1);
                } else {
                    // =<settings index>:<value>
                    String[] sv = op.substring(1).split(":");
                    // The value is written before the settings index: "ok=3:1" gives 67 01 03.
                    events.write(key << 4 | 7);
                    events.write(g.n(sv[1]));
                    events.write(g.n(sv[0]));
                    continue;
                }
                // <target>?<flag>:<other>: the other target when flags[flag] is 0
                int q = arg.indexOf('?');
                // A conditional event sets bit 7 and adds flag and other: "fire>5?2:6" gives c1 05
                // 02 06.
                if (q >= 0) {
                    String[] fo = arg.substring(q + 1).split(":");
                    events.write(0x80 | key << 4 | code);
                    events.write(g.n(arg.substring(0, q)));
                    events.write(g.n(fo[0]));
                    events.write(g.n(fo[1]));
                } else {
                    events.write(key << 4 | code);
                    events.write(g.n(arg));
                }
            }
            // The length counts bytes, not events.
            out.write(events.size());
            out.write(events.toByteArray(), 0, events.size());
        }
    }

    /**
     * Little-endian, low byte first; write keeps only the low 8 bits of each.
     */
    static void short16(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    static void short16be(ByteArrayOutputStream out, int v) {
        out.write(v >> 8);
        out.write(v);
    }

    /**
     * Big-endian into size bytes: put(b, 4, 3, 0x123456) stores 12 34 56.
     */
    static void put(byte[] b, int at, int size, int v) {
        for (int k = 0; k < size; k++) {
            b[at + k] = (byte) (v >> ((size - 1 - k) << 3));
        }
    }

    /**
     * Little-endian in place, used to patch offsets into the finished binary.
     */
    static void put16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
