package unnamed;

/**
 * Multi-tap text entry: digit keys map to character groups and repeated
 * presses cycle through the group.
 */
final class MultiTapInput
{
    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    private static int mode = -1; // -1 = inactive, 0 = multi-tap letters, 1 = digits only

    private static boolean upperCase = true; // whether to force upper-case letters

    /**
     * Sized maxLen + 1 so the last slot can hold the insertion marker; appendChar never writes
     * there.
     */
    private static char[] buffer;    // entered characters; '-' marks the insertion point
    private static int    cursor;    // number of committed characters
    private static int    lastKey;   // last key code pressed (-1 if none)
    private static int    pendingKey; // key whose cycle we're currently in (-1 if none)
    private static int    tapIndex;  // position within the current key's character group
    /**
     * Held as an int. The gap in checkTimeout stays correct across wrap of the cast time as long
     * as taps are less than about 24 days apart.
     */
    private static int    lastTapTime; // timestamp of the last key press (used for timeout)

    // Multi-tap character groups, each terminated by '$'.
    // Index by digit value.
    private static String[] keyMap = {
        " 0$",     // 0 -> space, 0
        ".-1$",    // 1 -> . - 1
        "abc2$",   // 2 -> a b c
        "def3$",   // 3 -> d e f
        "ghi4$",   // 4 -> g h i
        "jkl5$",   // 5 -> j k l
        "mno6$",   // 6 -> m n o
        "pqrs7$",  // 7 -> p q r s
        "tuv8$",   // 8 -> t u v
        "wxyz9$"   // 9 -> w x y z
    };

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    public static boolean isActive()
    {
        return mode != -1;
    }

    /** Commits any in-progress character and ends the session. */
    public static void commit()
    {
        if (mode != -1) {
            if (pendingKey >= 0) {
                // flush the current cycle by advancing the cursor
                cursor = MathUtils.min(cursor + 1, buffer.length - 1);
                pendingKey = -1;
                tapIndex   = 0;
                lastKey    = -1;
            }
            mode = -1;
        }
    }

    /**
     * Starts a new text-entry session in multi-tap mode.
     *
     * @param inputMode  not used
     * @param maxLen     maximum number of characters allowed
     * @param initial    optional initial content (may be null)
     * @param initialLen number of characters in `initial`
     */
    public static void start(int inputMode, int maxLen, byte[] initial, int initialLen)
    {
        mode = 0;

        // The extra slot is for the '-' marker.
        buffer = new char[maxLen + 1];

        if (initial == null) {
            cursor = 0;
        } else {
            for (int i = 0; i < initialLen && i < maxLen; i++) {
                buffer[i] = (char)initial[i];
            }
            cursor = initialLen;
        }

        if (cursor <= maxLen) {
            buffer[cursor] = '-'; // sentinel shown at insertion point
        }

        lastKey    = -1;
        pendingKey = -1;
        tapIndex   = 0;
    }

    /**
     * Checks whether the current tap cycle has timed out (more than 1000 ms
     * since the last tap). If it has, the in-progress character is committed
     * automatically.
     */
    public static void checkTimeout()
    {
        if (isActive()) {
            int now = (int)Clock.now();
            int gap = now - lastTapTime;

            // Only a pending cycle times out. 1000 ms after the last tap, the shown character is
            // kept and the cursor moves on.
            if (pendingKey >= 0 && gap > 1000) {
                // commit the current character and advance the cursor
                appendChar(keyMap[pendingKey].charAt(tapIndex), true);
                // The cursor now sits one past the kept character, which is where the marker
                // belongs.
                buffer[cursor] = '-';
            }
        }
    }

    public static int getCursor()
    {
        return cursor;
    }

    /**
     * Copies the whole buffer into `dest` starting at index 0; `offset` is not used.
     * @return current cursor / length
     */
    public static int copyBuffer(byte[] dest, int offset)
    {
        for (int i = 0; i < buffer.length; i++) {
            // dest needs at least maxLen + 1 bytes, and each char keeps only its low byte.
            dest[i + 0] = (byte)buffer[i];
        }
        return cursor;
    }

    /**
     * Processes a key press for text entry.
     *
     * @param key bitmask of pressed keys
     * @return 0 if the key was consumed, 32 for the actions mapped to it,
     *         otherwise the unchanged key value
     */
    public static int handleKey(int key)
    {
        int digit    = 0; // character code of the pressed key: '0'-'9' or '*' (42); 0 if none

        // Later tests override earlier ones, so with several bits set the last matching bit wins.
        // For example, 0x80 and 0x100 together give 49.
        if ((key & 0x20000) != 0) digit = 42;
        if ((key & 0x80) != 0) digit = 48;
        if ((key & 0x100) != 0) digit = 49;
        if ((key & 0x200) != 0) digit = 50;
        if ((key & 0x400) != 0) digit = 51;
        if ((key & 0x800) != 0) digit = 52;
        if ((key & 0x1000) != 0) digit = 53;
        if ((key & 0x2000) != 0) digit = 54;
        if ((key & 0x4000) != 0) digit = 55;
        if ((key & 0x8000) != 0) digit = 56;
        if ((key & 0x10000) != 0) digit = 57;

        int action = 0; // action code for the non-numeric keys
        // Same rule here: 0x80000 is tested last and beats backspace when both bits are set.
        if ((key & 1)        != 0) action = 4;
        if ((key & 2)        != 0) action = 8;
        if ((key & 4)        != 0) action = 1;
        if ((key & 8)        != 0) action = 2;
        if ((key & 0x10)     != 0) action = 16;
        if ((key & 0x20)     != 0) action = 64;
        if ((key & 0x800000) != 0) action = 1024; // backspace
        if ((key & 0x80000)  != 0) action = 512;

        if (mode != -1) {
            new StringBuffer()
                .append("TEXT ENTRY: Key input. keycode=")
                .append(digit)
                .append(", joystick=")
                .append(key)
                .toString();

            if (digit >= 48 && digit <= 57) {
                // A number key was pressed
                lastTapTime = (int)Clock.now();

                if (mode == 1) {
                    // digit-only mode: insert the digit directly
                    appendChar((char)digit, true);
                } else {
                    // multi-tap mode
                    if (lastKey != digit) {
                        // new key — close previous cycle and start a new one
                        if (pendingKey >= 0) {
                            // Pressing a different key keeps the previous key's character and
                            // advances before the new cycle starts.
                            appendChar(keyMap[pendingKey].charAt(tapIndex), true);
                        }
                        pendingKey = digit - 48;
                        tapIndex   = 0;
                    } else {
                        // same key — advance within the group
                        tapIndex++;
                        // The '$' terminator marks the wrap. Pressing 2 five times shows a, b, c,
                        // 2, then a again.
                        if (keyMap[pendingKey].charAt(tapIndex) == '$') {
                            tapIndex = 0; // wrap around
                        }
                    }
                    // Written without advancing, so the next tap on the same key overwrites the
                    // same slot.
                    appendChar(keyMap[pendingKey].charAt(tapIndex), false);
                    lastKey = digit;
                }

                key = 0; // consumed
            } else {
                // Not a digit — handle the '*' key, delete and reset
                if (action == 16) {
                    key = 32; // report action 16 as 32
                }

                if (digit == 42) {
                    // '*' key: insert '-' and advance
                    if (pendingKey >= 0) {
                        appendChar(keyMap[pendingKey].charAt(tapIndex), true);
                    }
                    appendChar('-', true);
                    key = 0;
                }

                if ((action & 0x200) != 0) {
                    key = 32;
                }

                // key here is the raw bitmask, possibly already rewritten to 0 or 32 above. key ==
                // 4 means bit 0x4 alone.
                if (((action & 0x400) != 0 || key == 4) && cursor > 0) {
                    // delete the previous character
                    backspace();
                    key = 0;
                } else if (key == 1 && cursor == 0) {
                    // at the start: reset the insertion marker and consume the key
                    buffer[cursor] = '-';
                    lastKey    = -1;
                    pendingKey = -1;
                    tapIndex   = 0;
                    key = 0;
                }
            }
        }

        return key;
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    /** Inserts a character into the buffer, optionally advancing the cursor. */
    public static void appendChar(char ch, boolean advance)
    {
        // The last slot is reserved for the marker, so a full buffer silently drops the character.
        if (cursor >= buffer.length - 1) {
            return; // buffer full
        }

        if (upperCase && ch >= 'a' && ch <= 'z') {
            // Clearing bit 0x20 maps 'a'..'z' to 'A'..'Z', for example 0x61 to 0x41. The range
            // check leaves digits and symbols alone.
            ch = (char)(ch & 0xDF); // force uppercase (mask bit 5)
        }

        buffer[cursor] = ch;

        if (advance) {
            cursor = MathUtils.min(cursor + 1, buffer.length - 1);
            pendingKey = -1;
            tapIndex   = 0;
            lastKey    = -1;
        }
    }

    /** Removes the last inserted character. */
    public static void backspace()
    {
        if (cursor > 0) {
            // When the cursor is on the marker or an empty slot, it steps back onto the last kept
            // character. A pending character at the cursor is replaced without moving.
            if (buffer[cursor] == 0 || buffer[cursor] == '-') {
                cursor--;
            }
            buffer[cursor]     = '-';
            buffer[cursor + 1] = 0;
            lastKey    = -1;
            pendingKey = -1;
            tapIndex   = 0;
        }
    }
}
