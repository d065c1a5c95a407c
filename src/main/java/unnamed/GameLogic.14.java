package unnamed;

import java.util.Random;

final class GameLogic {
    private static int[] cursorPos = new int[2];
    public static int[] state;
    public static boolean characterRefresh = false;
    private static boolean cursorShiftFlg = true;
    private static Label defaultScrn;
    private static Surface surface;
    private static Random random;
    private static int[][] cellTable = new int[8][4];
    private static int lastItem = -1;
    public static int[] siByteSettings;
    public static int[] flags;
    private static int clickCount;
    public static TextBuffer mainTxtOut = new TextBuffer(500, 0);
    public static TextBuffer[][] labels;
    private static TextBuffer pruebaCad2;
    public static int[] buttonData;
    private static byte[] fileBytes;
    private static int[][] colorTable;
    public static int[] colorCache;
    private static byte[][] iconData;
    private static byte[] buffer;
    public static int mode;
    public static int subMode;
    public static boolean busy2 = false;
    private static boolean alternate;
    private static int[][] codeTable = new int[2][30];
    private static byte[] order = new byte[30];
    private static TextBuffer spareText = new TextBuffer();
    private static int itemCountA = 3;
    private static int itemCountB = 2;
    private static int[] bonusCosts = new int[9];
    private static byte[] nameBuffer;
    private static byte[] bitPattern;
    private static final byte[][] entryTable;
    public static int[][] slotOrder;

    private static void loadColors(int type1, int idx1, int type2, int idx2, boolean twotm, boolean flag3, boolean blk) {
        int stlType[] =
            {
                0, 0
            };
        int curStls[] =
            {
                0, 0
            };
        int nextPos;
        stlType[0] = getEntryOffset(type1, idx1);
        if (twotm) {
            stlType[1] = getEntryOffset(type2, idx2);
        }
        int dirOT = (fileBytes[0] << 2) + 1;
        for (int siS = 0; siS < 2; siS++) {
            curStls[siS] = cursorPos[siS];
            if (!flag3 && Board2.gameMode == 2) {
                if (siS == 0) {
                    colorTable[siS][0] =
                    colorTable[siS][1] = 15369786;
                    colorTable[siS][3] =
                    colorTable[siS][2] =
                    colorTable[siS][4] = 15856373;
                } else {
                    colorTable[siS][0] =
                    colorTable[siS][1] = 12971621;
                    colorTable[siS][3] =
                    colorTable[siS][2] =
                    colorTable[siS][4] = 2631720;
                }
            } else {
                // Read the colours from the file's colour table
                nextPos = fileBytes[stlType[siS] + 20 + curStls[siS]] >> 6 & 3;
                colorTable[siS][0] = readInt(dirOT + ((fileBytes[stlType[siS] + 20 + curStls[siS]] & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[siS][3] = readInt(dirOT + ((fileBytes[stlType[siS] + 20 + curStls[siS]] & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[siS][1] = readInt(dirOT + ((fileBytes[stlType[siS] + 20 + curStls[siS]] & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[siS][4] = readInt(dirOT + ((fileBytes[stlType[siS] + 22 + curStls[siS]] & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[siS][2] = readInt(dirOT + ((fileBytes[stlType[siS] + 19 + curStls[siS]] & 0x3f) << 2)) & 0x00FFFFFF;
                colorCache[siS << 1] = colorTable[siS][0];
                colorCache[(siS << 1) + 1] = readInt(dirOT + ((fileBytes[stlType[siS] + 21 + curStls[siS]] & 0x3f) << 2)) & 0x00FFFFFF;
                if (nextPos == 2)
                    colorTable[siS][3] = colorCache[(siS << 1) + 1];
                else if (nextPos == 1)
                    colorTable[siS][3] =
                    colorTable[siS][1] = colorCache[(siS << 1) + 1];
            }
        }
        // Build the shaded colour rows; each level darkens every channel a bit more
        int s2_4, tEnum1;
        if(blk) {
            s2_4 = 3;
            tEnum1 = 1;
        } else {
            s2_4 = 4;
            tEnum1 = 2;
        }
        int who, shift, item, c, pos;
        for (who = 0; who < tEnum1; who++) {
            byte[] b = blk? buffer: iconData[who];
            for (pos = 0; pos < 3; b[pos++] = 0)
            ;
            for (item = 0; item < 4; item++)
                for (c = 0; c < s2_4; c++)
                    for (shift = 0; shift < 3; shift++) {
                        b[pos] = (byte)(colorTable[who][item] >> (-(shift - 2) << 3));
                        if ((b[pos] & 0xff) - (50 - c * 5) * c < 0)
                            b[pos] = 0;
                        else
                            b[pos] -= (50 - c * 5) * c;
                        pos++;
                    }
        }
        who = 0;
        if(type2 == siByteSettings[238] && idx2 == siByteSettings[237])
            who = 1;
        bonusCosts[1] = colorTable[who][1];
        bonusCosts[3] = colorTable[who][3];
        bonusCosts[0] = colorTable[who][0];
        bonusCosts[4] = colorTable[who][4];
        bonusCosts[2] = colorTable[who][2];
    }

    private static void loadColorsByMode(boolean flag, int mod, int p1, int p2, int p3, int p4) {
        int dirOT = (fileBytes[0] << 2) + 1;
        switch (mod) {
            case 0:
                colorTable[0][1] = readInt(dirOT + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][0] = readInt(dirOT + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][2] = readInt(dirOT + ((p3 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][3] = readInt(dirOT + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][4] = readInt(dirOT + ((p4 & 0x3f) << 2)) & 0x00FFFFFF;
                break;

            case 1:
                colorTable[0][1] = readInt(dirOT + ((p2 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][0] = readInt(dirOT + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][2] = readInt(dirOT + ((p3 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][3] = readInt(dirOT + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][4] = readInt(dirOT + ((p4 & 0x3f) << 2)) & 0x00FFFFFF;
                break;

            case 2:
                colorTable[0][1] = readInt(dirOT + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][0] = readInt(dirOT + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][2] = readInt(dirOT + ((p3 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][3] = readInt(dirOT + ((p2 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][4] = readInt(dirOT + ((p4 & 0x3f) << 2)) & 0x00FFFFFF;
                break;
        }
        // Build the shaded colour rows
        int item, content, pos;
        byte[] b = buffer;
        for (pos = 0; pos < 3; b[pos++] = 0)
            ;
        for (item = 0; item < 4; item++)
            for (content = 0; content < 3; content++)
                for (int digit = 0; digit < 3; digit++) {
                    b[pos] = (byte)(colorTable[0][item] >> (-(digit - 2) << 3));
                    if ((b[pos] & 0xff) - (50 - content * 5) * content < 0)
                        b[pos] = 0;
                    else
                        b[pos] -= (50 - content * 5) * content;
                    pos++;
                }
        dirOT = (fileBytes[0] << 2) + 1;
        colorCache[0] = readInt(dirOT + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
    }

    private static void updateSlots(boolean flag) {
        int cMCS = flags[1];
        int[] btGrad = new int[5];
        btGrad[0] = 12355349;
        btGrad[1] = 1094478;
        btGrad[2] = 2663930;
        btGrad[3] = 15478582;
        btGrad[4] = 0;
        int a;
        if (flag)
            a = itemCountB;
        else
            a = itemCountA;
        int cInd = 11;
        if (flags[144] == 0)
            cInd = 11;
        else
            cInd = 7;
        int cc2 = 0;
        while (cc2 < cInd) {
            rowScore(cc2, cMCS);
            flags[22 + cc2] = flags[157];
            flags[88 + cc2] = 1;
            cc2++;
        }
        if (Board2.gameMode == 5)
            flags[88] = 6;
        int colorIndex;
        for (cc2 = 0; cc2 < 11; cc2++) {
            if (GameData.isMarkedCritical(cMCS, cc2)) {
                colorIndex = 7;
            } else if (GameData.isMarkedWarning(cMCS, cc2)) {
                colorIndex = 5;
            } else if (GameData.isMarkedSpecial(cMCS, cc2)) {
                colorIndex = 6;
            } else {
                colorIndex = 4;
            }
            if ((clickCount - a == cc2) && (flags[144] == 0)) {
                colorIndex += 4;
            }
            flags[cc2 + 99] = colorIndex;
        }
        // Mark the current row and the targeted row
        int tarIndex = flags[9], tarInd2 = clickCount - a;
        if (flag)
            tarIndex = 255;
        boolean visible = false;
        if (((tarIndex >= 11) && (flags[144] == 1)) || ((tarIndex < 11) && (flags[144] == 0)))
            if (tarIndex != 255)
                visible = true;
        if (visible && (flags[144] == 1))
            tarIndex = tarIndex - 11;
        if (tarInd2 >= 0) {
            if ((tarIndex == tarInd2) && visible) {
                flags[88 + tarInd2] = 4;
            } else {
                flags[88 + tarInd2] = 0;
                if ((tarIndex != 255) && visible)
                    flags[88 + tarIndex] = 4;
            }
        }
    }

    private static void sortEntries() {
        int enemyCount = state[3];
        int a = 0;
        int b = 0;
        for (a = 0; a < enemyCount; a++)
            order[a] = (byte) a;
        for (a = 1; a != 0;) {
            a = 0;
            for (b = 0; b < enemyCount - 1; b++) {
                if (state[25 + order[b] * 5] < state[25 + order[b + 1] * 5] || (state[25 + order[b] * 5] == state[25 + order[b + 1] * 5] && (state[29 + order[b] * 5] < state[29 + order[b + 1] * 5]))) {
                    int c = order[b];
                    order[b] = order[b + 1];
                    order[b + 1] = (byte) c;
                    a = 1;
                }
            }
        }
        for (a = 0; a < 30; a++)
            flags[178 + a] = 0;
        for (a = 0; a < enemyCount; a++) {
            int id = order[a];
            flags[10 + a * 6] = id;
            flags[11 + a * 6] = state[25 + id * 5];
            flags[12 + a * 6] = state[26 + id * 5];
            flags[13 + a * 6] = state[27 + id * 5];
            flags[14 + a * 6] = state[28 + id * 5];
            flags[15 + a * 6] = state[29 + id * 5];
            flags[154 + a] = 1;
            if (id == findPairIndex(state[0] | (state[1] << 8)))
                flags[154 + a] = 4;
            flags[178 + a] = 1;
        }
    }

    private static int indexOfOrder(int ord) {
        int enemyCount = state[3];
        for (int a = 0; a < enemyCount; a++)
            if (order[a] == ord)
                return a;
        return 0;
    }

    private static int getStat(int target) {
        int index = 25 + target * 5;
        return state[index];
    }

    public static int getSelectedIndex() {
        return lastItem;
    }

    private static int readInt(int t) {
        return (fileBytes[t] & 0xff) | ((fileBytes[t + 1] & 0xff) << 8) | ((fileBytes[t + 2] & 0xff) << 16) | ((fileBytes[t + 3] & 0xff) << 24);
    }

    private static int getPixelBits(int a, int d, int sub) {
        int b = 0, f = 0, shift = 0, k = 0;
        if ((bitPattern[0] == 1) && mode != 4 && a == bitPattern[1] && d == bitPattern[2]) {
            switch (sub) {
                case 0:
                    b = bitPattern[35] + 1;
                    break;
                case 1:
                    b = 0;
                    break;
                case 2:
                    b = 0;
                    break;
            }
        } else {
            // Values are packed several to a byte: two bits each for kinds 0 and 1, one bit for kind 2
            int mask = 0, bits = 0;
            switch (sub) {
                case 0:
                    mask = 3;
                    bits = 2;
                    break;
                case 1:
                    mask = 3;
                    bits = 2;
                    break;
                case 2:
                    mask = 1;
                    bits = 1;
                    break;
            }
            shift = bits * ((8 / bits) - 1 - (d % (8 / bits)));
            k = getBlockOffset(a);
            k = k + ((getEntryCount(a) << 2) + 1);
            if (sub == 1 || sub == 2) {
                f = (getEntryCount(a) << 1) / 8;
                if ((f << 3) < (getEntryCount(a) << 1)) {
                    f++;
                }
                k = k + f;
            }
            if (sub == 2) {
                f = (getEntryCount(a) << 1) / 8;
                if ((f << 3) < (getEntryCount(a) << 1)) {
                    f++;
                }
                k = k + f;
            }
            k = k + (d * bits) / 8;
            b = (fileBytes[k] >> (shift)) & mask;
        }
        return b;
    }

    private static int getLevelPercent(int a, int b) {
        int c = 0;
        int p = getEntryOffset(a, b);
        c = (fileBytes[p + 29] - 55) << 2;
        return MathUtil.min(c, 100);
    }

    private static int getBlockOffset(int i) {
        // ((i << 2)): go to the specific table entry
        return readInt((i << 2) + 1);
    }

    private static int getEntryOffset(int a, int i) {
        int p0 = getBlockOffset(a);
        // Each entry pointer is four bytes wide
        return readInt(p0 + (i << 2) + 1);
    }

    private static int getEntryCount(int a) {
        int p0 = getBlockOffset(a);
        return fileBytes[p0];
    }

    private static int getNameLength(int a, int d) {
        int i0 = 0;
        int p0 = getEntryOffset(a, d);
        for (i0 = 0; i0 < 16 && fileBytes[i0 + p0] != 0; i0++)
        ;
        return i0;
    }

    private static int getRelativePercent(int a, int d, int f) {
        byte a2 = -1, a3 = -1;
        for (int j = 0; j < getEntryCount(a); j++) {
            int a4 = codeTable[f][j] & 0xF, a5 = codeTable[f][j] >> 4;
            byte value = fileBytes[getEntryOffset(a4, a5) + 29];
            if ((value < a2) || a2 == -1) {
                a2 = value;
            }
            if (value > a3) {
                a3 = value;
            }
        }
        int a6 = (fileBytes[getEntryOffset(a, d) + 29] - a2) * (100 / (a3 - a2));
        return MathUtil.min(a6, 100);
    }

    private static void fillNameRow(int row, int table, boolean bl) {
        int count = 0;
        int a;
        for (int j = 0; j < getEntryCount(table); j++) {
            if ((mode == 1) && (table < 2) && (state[200] != 0) && bl) {
                // The entry is looked up through the code table: low four bits pick the table, the rest the entry
                a = codeTable[table][j] >> 4;
                count = storeLabel(row, getEntryOffset(codeTable[table][j] & 0xF, a), count);
            } else {
                count = storeLabel(row, getEntryOffset(table, j), count);
            }
        }
    }

    private static int storeLabel(int row, int offset, int index) {
        int c;
        for (c = 0; (c < 16) && (fileBytes[offset + c] != 0); c++)
        ;
        labels[row][index] = decodeChars(fileBytes, offset, c);
        return index + 1;
    }

    private static int getPaletteOffset(boolean player) {
        int d, f;
        f = player == alternate ? 1 : 0;
        d = getEntryOffset(f != 0 ? siByteSettings[230] : siByteSettings[232], f != 0 ? siByteSettings[200] : siByteSettings[201]) + 30;
        return d;
    }

    private static void loadPartyState(boolean read) {
        int b2;
        int allS[] =
            {
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            };
        int a5F, a5S, dN;
        if (flags[144] == 0) {
            a5F = 11;
            a5S = 0;
        } else {
            a5F = 7;
            a5S = 11;
        }
        for (b2 = 0; b2 < a5F; b2++) {
            int indexer = b2;
            if (busy2) {
                if (classifyCell(a5S + b2, Board2.getCurrentTeam()) == 3) {
                    int unitIndex = indexOfValue(a5S + b2);
                    indexer = unitIndex - a5S;
                }
                flags[b2 + 110] = Board.unitData[Board2.getCurrentTeam()][a5S + indexer][66];
                flags[b2 + 121] = Board.unitData[Board2.getCurrentTeam()][a5S + b2][58];
                if (flags[b2 + 121] == 2) {
                    flags[b2 + 132] = 1;
                } else {
                    flags[b2 + 132] = 0;
                }
            } else {
                flags[110 + b2] = buttonData[20 + slotOrder[0][b2 + a5S]] & 0xFF;
                flags[b2 + 121] = (buttonData[20 + slotOrder[0][b2 + a5S]] >> 8) & 0xFF;
                flags[b2 + 132] = (buttonData[20 + slotOrder[0][b2 + a5S]] >> 16) & 0xFF;
            }
        }
        int aCount = getPaletteOffset(true);
        int a4 = 0;
        int pi;
        int p;
        int count;
        a4 = flags[144] * 11;
        if (flags[144] == 0) {
            a5F = 11;
        } else {
            a5F = 7;
        }
        for (b2 = 0; b2 < a5F; b2++) {
            // Each unit record is 24 bytes long
            p = aCount;
            for (int i = 0; i < slotOrder[0][b2 + 0 + a4]; i++) {
                p += 24;
            }
            flags[146 + b2] = fileBytes[p + 23];
            count = fileBytes[p];
            count &= 0xF;
            if (count == 0) {
                count = 16;
            }
            p++;
            if ((subMode == 2) && (b2 == siByteSettings[22])) {
                labels[0][b2] = readAscii(nameBuffer, 0, 12);
            } else {
                labels[0][b2] = decodeChars(fileBytes, p, count);
            }
            p += 16;
            pi = 0;
            // Ten values of three bits each
            int sh = readInt(p);
            for (int t = 0; t < 10; t++) {
                allS[t] = (sh >> pi) & 7;
                allS[t] = (allS[t] * 7 + 4) / 7 + 3;
                allS[t] = allS[t] * 10;
                allS[t] = MathUtil.max(allS[t], 10);
                allS[t] = MathUtil.min(allS[t], 100);
                pi += 3;
            }
            p += 4;
            flags[33 + b2] = allS[5];
            flags[44 + b2] = allS[0];
            flags[55 + b2] = allS[7];
            flags[66 + b2] = allS[8];
            flags[170 + b2] = allS[4];
            flags[181 + b2] = allS[9];
            flags[77 + b2] = (fileBytes[p] & 127);
        }
        if (a4 == 0) {
            dN = 11;
            int d = siByteSettings[202];

            for (int h = 0; h < 11; h++) {
                flags[dN] = GameData.defaultLineups[d][h];
                dN++;
            }
        } else {
            dN = 11;
            for (int h = 0; h < 11; h++)
            {
                flags[dN] = flags[146 + h];
                dN++;
            }
        }
    }

    private static int toLevelPercent(byte zz) {
        int allS;
        float f = zz / 100F;
        int b = (int) (8F * f);
        allS = ((b * 7 + 4) / 7 + 3) * 10;
        allS = MathUtil.max(allS, 10);
        allS = MathUtil.min(allS, 100);
        return allS;
    }

    private static void loadDefaultState() {
        int dN, p, q, h;
        int aCount = 0;
        aCount = flags[144] * 11;
        p = 54;
        q = 342;
        int dS, dF;
        if (flags[144] == 0) {
            dS = 0;
            dF = 11;
        } else {
            dS = 11;
            dF = 7;
            p += 88 * 2;
            q += 44;
        }
        byte[] b = new byte[17];
        for (int j = 0; j < dF; j++) {
            flags[146 + j] = bitPattern[q + 3];
            for (h = 0; h < 16; h++) {
                b[h] = bitPattern[p + h];
            }
            labels[0][j] = readAscii(b, 0, 16);
            p += 16;
            q += 4;
            flags[33 + j] = toLevelPercent(entryTable[dS + j][0]);
            flags[44 + j] = toLevelPercent(entryTable[dS + j][1]);
            flags[55 + j] = toLevelPercent(entryTable[dS + j][4]);
            flags[66 + j] = toLevelPercent(entryTable[dS + j][3]);
            flags[170 + j] = toLevelPercent(entryTable[dS + j][5]);
            flags[181 + j] = toLevelPercent(entryTable[dS + j][2]);
            flags[77 + j] = (dS + j + 1);
        }
        if (aCount == 0) {
            dN = 11;
            int d = siByteSettings[202];

            for (h = 0; h < 11; h++) {
                flags[dN] = GameData.defaultLineups[d][h];
                dN++;
            }
        } else {
            dN = 11;
            for (h = 0; h < 11; h++)
            {
                flags[dN] = flags[146 + h];
                dN++;
            }
        }
    }
}
