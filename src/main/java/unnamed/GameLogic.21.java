package unnamed;

import java.util.Random;

final class GameLogic {
    public static int[] state;
    private static GameImage renderer;
    private static Canvas screen;
    private static Random random;
    public static int gameMode;
    private static int byteCount;
    private static int[][] slotTable = new int[8][4];
    private static byte[] menuBuffer;
    private static byte[] dataBuffer;
    public static int[] settings;
    public static int[] flags;
    private static int commandLength;
    public static int currentAction;
    public static PackedString[][] labels;
    private static PackedString titleText;
    public static int[] buttonData;
    private static byte[] buffer;
    public static int mode;
    private static int previousValue;
    public static int selectedTeam = -1;
    private static int counter;
    private static byte[] primeFactors = {2, 3, 5};
    private static boolean busy3 = false;
    private static int[][] codeTable = new int[2][30];
    private static byte[] order = new byte[30];
    private static PackedString activeLabel = null;
    private static byte[] auxData;
    public static byte[] saveData;
    private static int[] auxValues;
    private static int[] costs2;
    private static int scoreA;
    public static int freeSlots;
    public static int markA;
    public static int markB;
    private static int flags3;
    public static int markC;
    private static final int[] bitmask;
    private static boolean[] enabled2;
    private static int[] savedIdsA;
    private static int[] dirtyFlags;
    private static int[] cacheSlots;

    public static void updateCounters(int[] counters) {
        int slot = counters[11];
        counters[58]++;
        if (counters[12] == GameConfig.playerSide()) {
            int stage = buttonData[slot] & 7;
            stage++;
            buttonData[slot] &= ~7;
            if (stage >= 5) {
                // advance the value kept in bits 3-5 of buttonData
                int group = (buttonData[slot] & 56) >> 3;
                buttonData[slot] &= ~56;
                if (group == 0) group++;
                buttonData[slot] |= (group + 1) << 3;
                stage = 0;
            }
            buttonData[slot] |= stage;
            int hits = (buttonData[slot + 20] >> 8) & 255;
            hits++;
            buttonData[slot + 20] &= ~65280;
            buttonData[slot + 20] |= hits << 8;
            if (counters[58] == 2) {
                // second time: advance bits 3-5 again and count it in bits 16-23
                int group = (buttonData[slot] & 56) >> 3;
                buttonData[slot] &= ~56;
                if (group == 0) group++;
                buttonData[slot] |= (group + 1) << 3;
                int count = (buttonData[slot + 20] >> 16) & 255;
                count++;
                buttonData[slot + 20] &= ~16711680;
                buttonData[slot + 20] |= count << 16;
            }
        }
    }

    private static void initCosts() {
        costs2 = new int[3072]; // 64*48
        for (int i = 0; i < 3072; i++) {
            costs2[i] = 1073741824; // 2^30
        }
    }

    public static void paintGrid(Canvas canvas, int x, int y, int width, int height) {
        Sprite.setClip(canvas, x, y, width, height);
        int stepY = 0, stepX = 0;
        if (gameMode == 3 && mode == 4) {
            if (gameMode == 3 && mode == 4) {
                stepX = 24;
                stepY = 24;
            }
        } else {
            stepX = 64;
            stepY = 48;
        }
        for (int col = 0; col <= width + stepX; col += stepX) {
            for (int row = 0; row <= height + stepY; row += stepY) {
                int py = y + row;
                int px = x + col;
                Canvas target = canvas;
                if (gameMode == 3 && mode == 4) {
                    if (gameMode == 3 && mode == 4) {
                        if (gameMode != 1 && (gameMode != 3 || currentAction != 10 && currentAction != 11)) {
                            Sprite.drawImage(target, null, px, py);
                        } else {
                            Sprite.drawImage(target, null, px, py);
                        }
                    }
                } else {
                    Sprite.drawRgb(target, costs2, px, py, 64, 48, true);
                }
            }
        }
    }

    private static void pickSymbols() {
        for (int round = 0; round < 3; round++) {
            int valid = 0;
            while (valid == 0) {
                int symbol = MathUtils.abs(MathUtils.nextRandom() & 255) % 7;
                int variant;
                if ((variant = MathUtils.abs(MathUtils.nextRandom() & 255) % getEntryCount(symbol)) != state[0] && symbol != state[1]) {
                    valid = 1;
                }
                settings[73 + (round << 1)] = symbol;
                settings[74 + (round << 1)] = variant;
            }
        }
    }

    private static void loadEntries() {
        for (int i = 0; i < 10; i++) {
            labels[0][i] = readAscii(dataBuffer, i * 20, 16).concat();
            flags[i] = (dataBuffer[i * 20 + 16] & 255) << 24 | (dataBuffer[i * 20 + 16 + 1] & 255) << 16 | (dataBuffer[i * 20 + 16 + 2] & 255) << 8 | dataBuffer[i * 20 + 16 + 3] & 255;
        }
    }

    private static int rankOf(int value) {
        for (int i = 0; i < 10; i++) {
            if (value > flags[i]) return i;
        }
        return -1;
    }

    private static int countSetCategories() {
        int count = 0;
        if ((flags3 & 4) != 0 || (flags3 & 256) != 0) count++;
        if ((flags3 & 1) != 0 || (flags3 & 1024) != 0) count++;
        if ((flags3 & 2) != 0 || (flags3 & 512) != 0) count++;
        if ((flags3 & 8) != 0 || (flags3 & 128) != 0) count++;
        if ((flags3 & 64) != 0 || (flags3 & 16) != 0) count++;
        return count;
    }

    private static void setFlag(int bit) {
        if (bit >= 0 && bit < 7) {
            flags3 |= 1 << bit;
        }
    }

    private static void resetState() {
        scoreA = 0;
        freeSlots = 0;
        markA = 0;
        markB = 0;
        flags3 = 0;
        markC = 0;
        saveState();
    }

    public static void markPending(int index) {
        if (index >= 0 && index < 15) {
            freeSlots |= 1 << index;
        }
    }

    private static void markUsed(int index) {
        if (index >= 0 && index < 15) {
            scoreA |= 1 << index;
        }
    }

    public static int takePending() {
        for (int index = 0; index < 15; index++) {
            if ((freeSlots >> index & 1) != 0 && (scoreA >> index & 1) == 0) {
                freeSlots &= ~(1 << index);
                markUsed(index);
                return index;
            }
        }
        return -1;
    }

    public static boolean isUsed(int index) {
        if (index >= 0 && index < 15 && (scoreA & 1 << index) != 0) {
            return true;
        }
        return false;
    }

    private static void loadState() {
        try {
            int recordId = 19;
            byte[] bytes;
            if ((bytes = FontManager.loadRecord(19)) != null) {
                scoreA = 0;
                for (int index = 0; index < 2; index++) {
                    scoreA |= (255 & bytes[index]) << (index << 3);
                }
                markA = bytes[2];
                markB = bytes[3];
                markC = bytes[4];
                for (int index = 5; index < 7; index++) {
                    flags3 |= (255 & bytes[index]) << (index - 5 << 3);
                }
            }
        } catch (Exception ex) {
            return;
        }
    }

    private static void saveState() {
        byte[] bytes = new byte[7];
        for (int index = 0; index < 2; index++) {
            bytes[index] = (byte) (scoreA >> (index << 3));
        }
        bytes[2] = (byte) markA;
        bytes[3] = (byte) markB;
        bytes[4] = (byte) markC;
        for (int index = 5; index < 7; index++) {
            bytes[index] = (byte) (flags3 >> (index - 5 << 3));
        }
        int length = bytes.length;
        byte[] copy = bytes;
        int recordId = 19;
        FontManager.saveRecord(19, copy);
    }

    public static int mapSymbol(int index) {
        if (gameMode == 1) {
            switch (index) {
                case 0: return 78;
                case 1: return 79;
                case 2: return 80;
                case 3: return 81;
                case 4: return 82;
                case 5: return 83;
                case 6: return 84;
                case 7: return 85;
                case 8: return 86;
                case 9: return 87;
                case 10: return 88;
                case 11: return 89;
                case 12: return 90;
                case 13: return 91;
                case 14: return 92;
            }
        } else if (gameMode == 3) {
            switch (index) {
                case 0: return 78;
                case 1: return 79;
                case 2: return 80;
                case 3: return 81;
                case 4: return 82;
                case 5: return 83;
                case 6: return 84;
                case 7: return 85;
                case 8: return 86;
                case 9: return 87;
                case 10: return 88;
                case 11: return 89;
                case 12: return 90;
                case 13: return 91;
                case 14: return 92;
            }
        }
        return -1;
    }

    private static void buildTable(int team, int level, boolean useFixed) {
        for (int index = 0; index < 49; index++) {
            saveData[index] = 0;
        }
        saveData[4] = 32;
        for (int index = 0; index < 32; index++) {
            auxValues[index] = -1;
        }
        if (useFixed && team == 0) {
            fillFixed(7, 0);
        } else {
            fillCodes(0, 7, 80, 0);
        }
        if (useFixed && team == 1) {
            fillFixed(5, 7);
        } else {
            fillCodes(1, 5, 70, 7);
        }
        if (useFixed && team == 2) {
            fillFixed(6, 12);
        } else {
            fillCodes(2, 6, 80, 12);
        }
        if (useFixed && team == 4) {
            fillFixed(7, 18);
        } else {
            fillCodes(4, 7, 80, 18);
        }
        if (useFixed && team == 3) {
            fillFixed(7, 25);
        } else {
            fillCodes(3, 7, 80, 25);
        }
        saveData[0] = (byte) (team << 8 | level);
        saveData[1] = (byte) team;
        initDeck(auxValues, 32, true);
        buildCardBlock();
    }

    private static void fillCodes(int team, int count, int threshold, int offset) {
        int filled = 0;
        int unused = 0;
        for (int slot = 0; slot < count; slot++) {
            int attempts = 0;
            int value;
            boolean ok;
            do {
                attempts++;
                value = MathUtils.abs(MathUtils.nextRandom() & 255) % getEntryCount(team);
                int level;
                // retry values below the threshold, lowering it after 100 tries
                if (!(ok = hasCell(team, value)) && (level = getLevelPercent(team, value)) < threshold) {
                    ok = true;
                    if (attempts > 100) {
                        attempts = 0;
                        threshold -= 5;
                    }
                }
            } while (ok);
            auxValues[filled + offset] = team << 8 | value;
            filled++;
        }
        if (state[1] == team && !hasCell(state[1], state[0])) {
            auxValues[filled + offset - 1] = state[1] << 8 | state[0];
        }
    }

    private static void fillFixed(int count, int offset) {
        int team = state[2];
        for (int index = 0; index < count; index++) {
            byte entry = order[index];
            int low = codeTable[team][entry] & 15;
            int high = codeTable[team][entry] >> 4;
            auxValues[index + offset] = low << 8 | high;
        }
    }

    public static boolean hasSpecialCard() {
        if (mode != 1) return false;
        if (state[268] == 0) return false;
        if (state[269] == 1) return false;
        for (int i = 0; i < 5; i++) {
            if (state[201] == bitmask[i]) return true;
        }
        return false;
    }

    private static int indexOfSpecial(int card) {
        if (mode != 1) return -1;
        if (state[268] == 0) return -1;
        for (int i = 0; i < 5; i++) {
            if (card == bitmask[i]) return i;
        }
        return -1;
    }

    private static boolean isValidSlot(int slot) {
        if (slot != 0 && slot != 1 && slot != 2 && slot != 4 && slot != 3) {
            return false;
        }
        return true;
    }

    public static boolean canUpgrade() {
        if (BoardStats.sideStats[GameConfig.playerSide()][6] > BoardStats.sideStats[GameConfig.opponentSide()][6] && hasSpecialCard() && saveData[30] == 2) {
            return true;
        }
        return false;
    }

    private static boolean hasEndCommand() {
        if (commandLength > 0) {
            byteCount = commandLength;
            readInt();
            for (int remaining = readByte(); remaining > 0; remaining -= 2) {
                int entry = readByte();
                readByte();
                if ((entry & 128) != 0) {
                    readByte();
                    readByte();
                    remaining -= 2;
                }
                int opcode = entry & 15;
                int group = entry >> 4 & 7;
                if (opcode == 7 || opcode == 9 || opcode == 8) {
                    readByte();
                    remaining--;
                }
                if ((1 & 1 << group) != 0) {
                    switch (opcode) {
                        case 4:
                        case 5:
                            return true;
                        default:
                            return false;
                    }
                }
            }
        }
        return false;
    }

    public static void resetDisplay() {
        advanceState(18);
    }

    public static boolean isEnabled(int index) {
        return enabled2[index];
    }

    public static void setEnabled(int index, boolean value) {
        enabled2[index] = value;
    }

    public static int getValue(int index) {
        return savedIdsA[index];
    }

    public static void setValue(int index, int value) {
        savedIdsA[index] = value;
    }

    public static int getLevel(int index) {
        return dirtyFlags[index];
    }

    public static void setLevel(int index, int value) {
        dirtyFlags[index] = value;
    }

    private static void computeTrend(int a, int b, int c, int d) {
        int slotA = GameConfig.playerSide();
        boolean selected = selectedTeam == 1;
        enabled2[slotA] = selected;
        int slotB = GameConfig.playerSide();
        int counterValue = counter;
        savedIdsA[slotB] = counterValue;
        int slotC = GameConfig.playerSide();
        int previous = previousValue;
        dirtyFlags[slotC] = previous;
        cacheSlots[0] = getLevelPercent(a, c);
        cacheSlots[1] = getLevelPercent(b, d);
        int slotD = GameConfig.opponentSide();
        int trend = classifyTrend();
        dirtyFlags[slotD] = trend;
        int slotE = GameConfig.opponentSide();
        boolean same = getPixelBits(b, d, 2) == 0;
        enabled2[slotE] = same;
        int slotF = GameConfig.opponentSide();
        int bits = getPixelBits(b, d, 1);
        savedIdsA[slotF] = bits;
    }

    public static int classifyTrend() {
        int diff;
        int result;
        if ((diff = cacheSlots[GameConfig.opponentSide()] - cacheSlots[GameConfig.playerSide()]) <= -15) {
            result = 0;
        } else if (diff >= 15) {
            result = 2;
        } else {
            result = 1;
        }
        if (gameMode == 3) {
            int shifted;
            result = MathUtils.clamp(shifted = result + (BoardStats.sideStats[GameConfig.playerSide()][6] - BoardStats.sideStats[GameConfig.opponentSide()][6]), 0, 2);
        }
        return result;
    }
}
