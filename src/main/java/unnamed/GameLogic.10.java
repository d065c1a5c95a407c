package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

// Screen setup: fills the flag, label and sprite tables for each screen and game-state code.
final class GameLogic {
    private static int[][] cellLayouts = new int[2][6];
    private static int[] cursorPos = new int[2];
    private static int[] slotValues = new int[6];
    private static int[] rowValues;
    protected static int[] columnValues;
    public static int[] state;
    public static boolean enabled = false;
    private static boolean ready = true;
    private static GameImage renderer;
    private static GameCanvas screen;
    private static Random random;
    public static int currentPage = -1;
    public static int gameMode;
    private static StringBuffer workBuffer;
    private static byte[] dataBlock;
    private static byte[] extraBlock;
    private static int[][] slotTable = new int[8][4];
    private static int[] pairBuffer = new int[2];
    public static SpriteSheet[] sprites;
    private static int pendingDialog;
    public static int playerIndex = 0;
    private static int[] bonusSteps = new int[7];
    public static int[] bonusDeltas = new int[18];
    private static int lastItem = -1;
    private static byte[] dataBuffer;
    private static int headerCount;
    public static int[] settings;
    public static int[] flags;
    private static byte[] flagBytes;
    private static int clickCount;
    private static boolean flagA;
    private static int defaultScreen;
    public static int currentAction;
    private static int[] counters = new int[10];
    private static boolean dirty = false;
    private static Font[] fonts;
    public static PackedString textBuffer = new PackedString(500, 0);
    public static PackedString[][] labels;
    private static PackedString[] labelPair = new PackedString[2];
    public static PackedString[] coachNames = new PackedString[2];
    private static PackedString titleText;
    public static int[] buttonData;
    private static boolean inGameFlag = false;
    public static PackedString scratchText = new PackedString();
    private static byte[] fileBytes;
    private static int[][] colorTable;
    private static byte[][] iconData;
    private static byte[] buffer;
    private static int[][] cacheMeta;
    public static boolean busy;
    private static int[] versionParts = {0, 0, 0};
    private static int[] pairCounts = new int[2];
    public static int mode;
    public static int subMode;
    private static boolean endPending = false;
    private static boolean fromSave = false;
    private static boolean dirty2 = false;
    public static int activeCount;
    private static int previousValue;
    public static int selectedTeam = -1;
    private static int counter;
    private static int cursorX;
    private static int codeCounter;
    private static int cursorSlot;
    private static int cursorFlag;
    public static boolean previewMode = false;
    protected static int baseX;
    private static boolean alternate;
    private static byte[] stepSizes = {2, 3, 5};
    private static byte[] bitMasks = {8, 16, 32};
    public static int[] cellValues;
    private static short[][] formationData;
    private static boolean flagQ = false;
    private static boolean busy3 = false;
    private static int codeCount = 0;
    private static int[] cellBuffer;
    private static int menuCursor = 0;
    private static int itemCountA = 3;
    private static boolean altIconShown = false;
    private static boolean altIconShownB = false;
    private static boolean headerBuilt = false;
    private static boolean mapLoaded = false;
    public static boolean readyToSave = true;
    public static int gameWeek = 0;
    private static SpriteSheet animator = null;
    private static int[] bonusCosts = new int[9];
    private static boolean loadingFlag = false;
    private static boolean nameEntered = false;
    private static final byte[] lookupTable = {0, 51, 46, 57, 59, 62, 31, 23, 19, 11, 6, 1};
    private static byte[] nameBuffer;
    private static int bufferPos;
    private static byte[] auxData;
    private static int bufferLen;
    private static int lastFrameTime;
    private static byte[][] byteGrid;
    public static byte[] saveData;
    public static PackedString emptyItem;
    private static int filledSlots;
    private static PackedString[] slotLabels;
    private static int[] auxValues;
    private static int pageNumber;
    private static int pageCount;
    private static int scrollX;
    private static int scrollY;
    private static int currentX;
    private static int currentY;
    private static int roundIndex;
    private static int rowIndex;
    private static byte[] bitPattern;
    private static byte slotIndex;
    private static boolean altLayout;
    private static int cursorPos2;
    private static boolean canScrollDown;
    private static boolean canScrollUp;
    public static int[][] cellIndex;
    public static int[] levelCosts;
    private static int[] costs2;
    private static SpriteSheet activeSprite;
    private static int nextScreen;
    private static int[] cacheSlots;

    private static void handleCommand(int type, int code) {
        updateStatusFlags();
        // carries the draw position across the bracket loops below
        int cellCursor = 0;
        done: switch (type) {
            case 1:
                switch (code) {
                    case -47:
                    case -36:
                    case 10:
                    case 11:
                        break done;
                    case -46:
                        mode = 4;
                        if (headerBuilt) {
                            loadTileData();
                            break done;
                        }
                        break;
                    case 0:
                        {
                            switch (mode) {
                                case 1:
                                    flags[1] = state[205];
                                    flags[2] = state[206];
                                    flags[161] = 1;
                                    break;
                                case 2:
                                case 4:
                                    flags[1] = settings[202];
                                    flags[2] = settings[203];
                                    flags[161] = 0;
                                    break;
                                case 5:
                                    flags[1] = saveData[2];
                                    flags[2] = saveData[3];
                                    flags[161] = 1;
                                    break;
                                default:
                                    break;
                            }
                            int teamId;
                            if (previewMode) {
                                flags[1] = settings[202];
                                flags[2] = settings[203];
                                if (GameConfig.teamIndex() == 1) {
                                    flags[4] = settings[201];
                                    loadTeamSprite(0, settings[232]);
                                    teamId = settings[232];
                                } else {
                                    teamId = settings[230];
                                    loadTeamSprite(0, settings[230]);
                                }
                                flags[3] = 138;
                                loadColors(teamId, flags[4], -1, -1, false, true, true);
                                sprites[12] = SpriteSheet.load("/teamselshirt.png", buffer, 0, 13, 1, false);
                            } else {
                                setupMatch();
                                teamId = alternate ? settings[230] : settings[232];
                                int kitId = alternate ? settings[200] : settings[201];
                                flags[4] = kitId;
                                loadTeamSprite(0, teamId);
                                flags[3] = 21;
                                if (GameConfig.matchType == 5) {
                                    clickCount = itemCountA + 1;
                                }
                                int[] cursor = cursorPos;
                                cursorPos[1] = 0;
                                cursor[0] = 0;
                                loadColors(teamId, flags[4], -1, -1, false, true, true);
                                sprites[12] = SpriteSheet.load("/teamselshirt.png", buffer, 0, 13, 1, false);
                                clickCount = 1;
                            }
                            if (averageShade(colorTable[0][0] >> 16 & 0xff, colorTable[0][0] >> 8 & 0xff, colorTable[0][0] & 0xff) >= 285) {
                                busy3 = true;
                            } else {
                                busy3 = false;
                            }
                            flags[10] = 0;
                            if (flagQ) {
                                flags[158] = 1;
                                flags[159] = 0;
                            } else {
                                flags[158] = 0;
                                flags[159] = 1;
                            }
                            flags[144] = 0;
                            flags[145] = 1;
                            flags[143] = 0;
                            flags[160] = 0;
                            updateSlots(false);
                            loadPartyState(false);
                            if (hasExtendedData() && BoardStats.boardData != null) {
                                ColorCodec.ticking = true;
                                flags[9] = BoardStats.boardData[9];
                                flags[10] = 2;
                            }
                            if (mode != 4 && bitPattern[0] != 0) {
                                if (bitPattern[1] == teamId && bitPattern[2] == flags[4]) {
                                    altIconShown = true;
                                    break done;
                                }
                                altIconShown = false;
                                break done;
                            }
                            altIconShown = false;
                            break done;
                        }
                    case 1:
                        {
                            switch (mode) {
                                case 1:
                                    flags[1] = state[205];
                                    flags[2] = state[206];
                                    flags[50] = state[270];
                                    break;
                                case 2:
                                case 4:
                                    flags[1] = settings[202];
                                    flags[2] = settings[203];
                                    flags[50] = settings[191];
                                    break;
                                case 5:
                                    flags[1] = saveData[2];
                                    flags[2] = saveData[3];
                                    flags[50] = saveData[47];
                                    break;
                                default:
                                    break;
                            }
                            settings[191] = flags[50];
                            setupMatch();
                            int homeTeam = alternate ? settings[230] : settings[232];
                            int homeKit = alternate ? settings[200] : settings[201];
                            int awayTeam = alternate ? settings[232] : settings[230];
                            int awayKit = alternate ? settings[201] : settings[200];
                            flags[4] = homeKit;
                            flags[5] = awayKit;
                            loadTeamSprite(0, homeTeam);
                            loadTeamSprite(1, awayTeam);
                            flags[50] = settings[191];
                            flags[51] = settings[192];
                            if (flagQ) {
                                flags[159] = 0;
                            } else {
                                flags[159] = 1;
                            }
                            int swapped = 0;
                            if (settings[194] == 2) {
                                if (settings[200] == state[0] && settings[230] == state[1]) {
                                    swapped = 1;
                                }
                            } else if (settings[194] == 4) {
                                if (settings[200] == saveData[0] && settings[230] == saveData[1]) {
                                    swapped = 1;
                                }
                            } else if (settings[194] == 1) {
                                swapped = 1;
                            }
                            int entryOffset;
                            if (swapped != 0) {
                                entryOffset = getEntryOffset(settings[232], settings[201]);
                                fillNameSlot(1, entryOffset, 14);
                                computeTrend(settings[230], settings[232], settings[200], settings[201]);
                            } else {
                                entryOffset = getEntryOffset(settings[230], settings[200]);
                                fillNameSlot(1, entryOffset, 14);
                                computeTrend(settings[232], settings[230], settings[201], settings[200]);
                            }
                            int level = fileBytes[entryOffset + 27] >> 4 & 0xf;
                            labels[1][15] = formatLabel(labels[1][15], 178, level);
                            labels[1][16] = formatLabel(labels[1][16], 41, getLevel(GameConfig.rollValue()));
                            labels[1][17] = formatLabel(labels[1][17], 95, getValue(GameConfig.rollValue()));
                            labels[1][18] = formatLabel(labels[1][18], 98, isEnabled(GameConfig.rollValue()) ? 1 : 0);
                            if (mode != 4 && bitPattern[0] != 0) {
                                if (bitPattern[1] == homeTeam && bitPattern[2] == homeKit) {
                                    altIconShown = true;
                                } else {
                                    altIconShown = false;
                                }
                                if (bitPattern[1] == awayTeam && bitPattern[2] == awayKit) {
                                    altIconShownB = true;
                                } else {
                                    altIconShownB = false;
                                }
                            } else {
                                altIconShown = false;
                                altIconShownB = false;
                            }
                            flags[15] = 1;
                            flags[16] = 0;
                            if (altIconShown) {
                                flags[15] = 0;
                                flags[16] = 1;
                                break done;
                            }
                            break;
                        }
                    case 2:
                        if (ready) {
                            sprites[6].textures[0][0] = null;
                            sprites[6].textures[0][0] = loadTexture("/fullheaderbar.png");
                            sprites[22] = null;
                            sprites[22] = loadSprite("/theader2.png", false);
                            sprites[21] = null;
                            sprites[21] = loadSprite("/theader.png", false);
                            break done;
                        }
                        break;
                    case 7:
                        {
                            textBuffer.setLength(0);
                            textBuffer.append(new StringBuffer().append(versionParts[0]).append(".").append(versionParts[1]).append(".").append(versionParts[2])
                                    .toString());
                            labels[0][0] = textBuffer.concat();
                        }
                    case 9:
                        flags[0] = cursorX;
                        flags[3] = cursorSlot;
                        cursorFlag = 0;
                        break done;
                    case 8:
                        flags[0] = cursorX;
                        flags[1] = codeCounter;
                        flags[2] = 0;
                        flagBytes[2] = (byte) (cursorFlag | 0x80);
                        flags[3] = cursorSlot;
                        break done;
                    case 12:
                        buildShirtImage(true);
                        break done;
                    case 13:
                        defaultScreen = currentAction;
                        subMode = 0;
                        flags[1] = 0;
                        if (!headerBuilt && bitPattern[0] == 1) {
                            packHeader();
                            break done;
                        }
                        break;
                    case 15:
                        loadState();
                        flags[0] = isUsed(0) ? 1 : 0;
                        flags[1] = isUsed(1) ? 1 : 0;
                        flags[2] = isUsed(2) ? 1 : 0;
                        flags[3] = isUsed(3) ? 1 : 0;
                        flags[4] = isUsed(4) ? 1 : 0;
                        flags[5] = isUsed(5) ? 1 : 0;
                        flags[6] = isUsed(6) ? 1 : 0;
                        flags[7] = isUsed(7) ? 1 : 0;
                        flags[8] = isUsed(8) ? 1 : 0;
                        flags[9] = isUsed(9) ? 1 : 0;
                        flags[10] = isUsed(10) ? 1 : 0;
                        flags[11] = isUsed(11) ? 1 : 0;
                        flags[12] = isUsed(12) ? 1 : 0;
                        flags[13] = isUsed(13) ? 1 : 0;
                        flags[14] = isUsed(14) ? 1 : 0;
                        break done;
                    case 17:
                    case 18:
                        switch (mode) {
                            case 1:
                                {
                                    if (subMode == 1) {
                                        measureText(labels[0][0], 19, 0);
                                        measureText(labels[0][1], 133, 0);
                                        return;
                                    }
                                    measureText(labels[0][0], 74, 0);
                                    measureText(labels[0][1], 135, 0);
                                    return;
                                }
                            case 5:
                                {
                                    measureText(labels[0][0], 75, 0);
                                    measureText(labels[0][1], 134, 0);
                                    break;
                                }
                            default:
                                break;
                        }
                        break done;
                    case 20:
                        labels[0][0] = labelAt(getSecondSlot(GameConfig.teamIndex(), levelCosts[GameConfig.teamIndex()]), true);
                        labels[0][1] = labelAt(getFirstSlot(GameConfig.teamIndex(), levelCosts[GameConfig.teamIndex()]), true);
                        break done;
                    case 23:
                        cursorPos[0] = 0;
                        cursorPos[1] = 0;
                    case 22:
                        {
                            random.nextInt();
                            if (settings[205] == 1) {
                                flags[0] = settings[242];
                                flags[1] = settings[241];
                                if (code == 22 && flags[0] == 10) {
                                    flags[0] = MathUtils.abs(MathUtils.nextRandom() & 0xff) % 5;
                                    flags[1] = MathUtils.abs(MathUtils.nextRandom() & 0xff) % getEntryCount(flags[0]);
                                }
                                flags[2] = MathUtils.abs(MathUtils.nextRandom() & 0xff) % 5;
                                flags[3] = MathUtils.abs(MathUtils.nextRandom() & 0xff) % getEntryCount(flags[2]);
                            } else {
                                flags[0] = MathUtils.abs(MathUtils.nextRandom() & 0xff) % 5;
                                flags[1] = MathUtils.abs(MathUtils.nextRandom() & 0xff) % getEntryCount(flags[0]);
                                flags[2] = MathUtils.abs(MathUtils.nextRandom() & 0xff) % 5;
                                flags[3] = MathUtils.abs(MathUtils.nextRandom() & 0xff) % getEntryCount(flags[2]);
                            }
                            for (int slot = 0; slot < 18; slot++) {
                                cellValues[slot] = 25600;
                            }
                            if (mode == 4) {
                                flags[15] = 1;
                                flags[16] = 0;
                                flags[17] = 1;
                                flags[18] = 0;
                            } else {
                                setStateFlags(true, flags[0], flags[1]);
                                setStateFlags(false, flags[2], flags[3]);
                            }
                        }
                    case 21:
                        if (settings[205] == 0 && currentAction == 21) {
                            setDimensions(24, 10);
                        }
                        try {
                            loadShirtImages(code == 23);
                        } catch (Exception ignored) {}
                        if (code == 21) {
                            int row = flags[0];
                            int base = 6 * flags[1] - 2;
                            flags[2] = formationData[row][base + 2];
                            flags[3] = formationData[row][base + 3];
                            flags[4] = formationData[row][base + 4];
                            flags[5] = formationData[row][base + 5];
                            flags[6] = formationData[row][base + 6];
                            flags[7] = formationData[row][base + 7];
                        }
                        if (mode == 4) {
                            flags[15] = 1;
                            flags[16] = 0;
                            break done;
                        }
                        setStateFlags(true, flags[0], flags[1]);
                        break done;
                    case 24:
                        {
                            measureText(labels[0][5], 418, state[4]);
                            mode = 1;
                            setupBoard();
                            setupMatch();
                            break done;
                        }
                    case 27:
                        flags[5] = 0;
                        flags[6] = 1;
                        fillNameRow(0, state[2], true);
                        flags[0] = buttonData[61];
                        flags[2] = buttonData[63];
                        flags[4] = buttonData[65];
                        flags[5] = buttonData[66];
                        flags[6] = buttonData[67];
                        flags[8] = buttonData[69];
                        flags[9] = buttonData[70];
                        flags[10] = buttonData[71];
                        flags[11] = findPairIndex(buttonData[72]);
                        flags[7] = findPairIndex(buttonData[68]);
                        flags[3] = findPairIndex(buttonData[64]);
                        flags[1] = findPairIndex(buttonData[62]);
                        if (flags[2] <= 0) {
                            flags[13] = 0;
                        } else {
                            flags[13] = 1;
                        }
                        if (flags[0] <= 0) {
                            flags[12] = 0;
                        } else {
                            flags[12] = 1;
                        }
                        if (flags[4] < -100) {
                            flags[14] = 0;
                        } else {
                            flags[14] = 1;
                        }
                        if (flags[8] < -100) {
                            flags[15] = 0;
                            break done;
                        }
                        flags[15] = 1;
                        break done;
                    case 28:
                        flags[3] = ColorCodec.elapsedTime;
                        break done;
                    case 29:
                        flags[9] = state[201];
                        counters[7] -= 30 - state[3];
                        logPromotions();
                        sortEntries();
                        break done;
                    case 31:
                        {
                            state[200] = 0;
                            state[201] = 0;
                            writeLineupToSave();
                            sortEntries();
                            if ((activeCount = indexOfOrder(state[0])) == 0) {
                                measureText(labels[0][20], 244, state[1]);
                                flags[0] = 0;
                                break done;
                            }
                            textBuffer.setLength(0);
                            textBuffer.appendInt(activeCount + 1);
                            int rank;
                            if ((rank = activeCount + 1) < 4) {
                                measureText(scratchText, 265, rank - 1);
                                textBuffer.appendText(scratchText);
                            } else {
                                measureText(scratchText, 265, 3);
                                textBuffer.appendText(scratchText);
                            }
                            labels[0][20] = textBuffer.concat();
                            flags[0] = 1;
                            break done;
                        }
                    case 32:
                        saveData[25] = 0;
                        buildCardBlock();
                        labels[0][0] = readAscii(nameBuffer, 0, 16);
                        if (isUnmatched(saveData[0], saveData[1])) {
                            flags[0] = 1;
                            break done;
                        }
                        flags[0] = 0;
                        break done;
                    case 33:
                        state[268] = 0;
                        if (isUnmatched(saveData[0], saveData[1])) {
                            flags[0] = 1;
                        } else {
                            flags[0] = 0;
                        }
                        writeLineupToSave();
                        break done;
                    case 34:
                        if (subMode == 2) {
                            if (state[207] != 1) {
                                counters[7] -= (30 - state[3]) / 2;
                                enabled = true;
                                fillNameRow(0, state[2], true);
                                buildPairings(state[201], state[3]);
                                tallyStandings(BoardStats.scores[0][6] | BoardStats.scores[1][6] << 16);
                            }
                            state[201]++;
                            state[269] = 0;
                            break done;
                        }
                        if (inGameFlag) {
                            saveScores();
                        }
                        flags[5] = 0;
                        flags[6] = 1;
                        buildPairings(state[201], state[3]);
                        counters[7] -= (30 - state[3]) / 2;
                        enabled = true;
                        fillNameRow(0, state[2], true);
                        tallyStandings(BoardStats.scores[0][6] | BoardStats.scores[1][6] << 16);
                        flags[0] = 0;
                        if (state[201] + 1 >= state[3] - 1) {
                            flags[0] = 1;
                        }
                        state[269] = 0;
                        if (!GameMain.introShown) {
                            state[201]++;
                            writeLineupToSave();
                            state[201]--;
                            GameMain.introShown = true;
                            break done;
                        }
                        break;
                    case 35:
                        assignCellPairs(BoardStats.scores[0][6] | BoardStats.scores[1][6] << 16);
                        for (int pair = 0; pair < saveData[30] >> 1; pair++) {
                            int homeCell;
                            int nextStart;
                            int awayCell;
                            cellCursor = (awayCell = findActiveCell(nextStart = (homeCell = findActiveCell(cellCursor)) + 1)) + 1;
                            labels[0][pair] = slotLabels[homeCell].concat();
                            labels[1][pair] = slotLabels[awayCell].concat();
                            flags[(pair << 2) + 12] = byteGrid[homeCell][3 + saveData[26]];
                            flags[(pair << 2) + 13] = byteGrid[awayCell][3 + saveData[26]];
                            flags[pair + 74] = 1;
                        }
                        counters[7] -= MathUtils.min(16 - (saveData[30] >> 1), 16);
                        enabled = true;
                        halveCells();
                        if (!isUnmatched(saveData[0], saveData[1]) && saveData[30] != 1) {
                            break;
                        }
                        flags[0] = 1;
                        saveData[25] = 0;
                        buildCardBlock();
                        break done;
                    case 36:
                        assignCellPairs(BoardStats.scores[0][6] | BoardStats.scores[1][6] << 16);
                        for (int pair = 0; pair < saveData[30] >> 1; pair++) {
                            int homeCell;
                            int nextStart;
                            int awayCell;
                            cellCursor = (awayCell = findActiveCell(nextStart = (homeCell = findActiveCell(cellCursor)) + 1)) + 1;
                            labels[0][pair] = slotLabels[homeCell].concat();
                            labels[1][pair] = slotLabels[awayCell].concat();
                            flags[(pair << 2) + 12] = byteGrid[homeCell][3 + saveData[26]];
                            flags[(pair << 2) + 13] = byteGrid[awayCell][3 + saveData[26]];
                            flags[pair + 74] = 1;
                        }
                        counters[7] -= MathUtils.min(16 - (saveData[30] >> 1), 16);
                        enabled = true;
                        halveCells();
                        if (isUnmatched(saveData[0], saveData[1]) || saveData[30] == 1) {
                            flags[0] = 1;
                        }
                        state[269] = 1;
                        writeLineupToSave();
                        break done;
                    case 37:
                        if (state[207] == 2) {
                            initCells();
                            state[201]++;
                            assignCellPairs(BoardStats.scores[0][6] | BoardStats.scores[1][6] << 16);
                            for (int pair = 0; pair < saveData[30] >> 1; pair++) {
                                int homeCell;
                                int nextStart;
                                int awayCell;
                                cellCursor = (awayCell = findActiveCell(nextStart = (homeCell = findActiveCell(cellCursor)) + 1)) + 1;
                                labels[0][pair] = slotLabels[homeCell].concat();
                                labels[1][pair] = slotLabels[awayCell].concat();
                                flags[(pair << 2) + 12] = byteGrid[homeCell][3 + saveData[26]];
                                flags[(pair << 2) + 13] = byteGrid[awayCell][3 + saveData[26]];
                                flags[pair + 74] = 1;
                            }
                            counters[7] -= MathUtils.min(16 - (saveData[30] >> 1), 16);
                            enabled = true;
                            halveCells();
                            int stillIn = 1;
                            for (int entry = 0; entry < saveData[4]; entry++) {
                                if (byteGrid[entry][1] == saveData[0]) {
                                    stillIn = byteGrid[entry][2] == 1 ? 1 : 0;
                                }
                            }
                            if (saveData[30] == 1 || stillIn == 0) {
                                state[200] = 0;
                            }
                            writeLineupToSave();
                            break done;
                        }
                        if (hasSpecialCard()) {
                            assignCellPairs(BoardStats.scores[0][6] | BoardStats.scores[1][6] << 16);
                            for (int pair = 0; pair < saveData[30] >> 1; pair++) {
                                int homeCell;
                                int nextStart;
                                int awayCell;
                                cellCursor = (awayCell = findActiveCell(nextStart = (homeCell = findActiveCell(cellCursor)) + 1)) + 1;
                                labels[0][pair] = slotLabels[homeCell].concat();
                                labels[1][pair] = slotLabels[awayCell].concat();
                                flags[(pair << 2) + 12] = byteGrid[homeCell][3 + saveData[26]];
                                flags[(pair << 2) + 13] = byteGrid[awayCell][3 + saveData[26]];
                                flags[pair + 74] = 1;
                            }
                            counters[7] -= MathUtils.min(16 - (saveData[30] >> 1), 16);
                            enabled = true;
                            fromSave = canUpgrade();
                            halveCells();
                            break done;
                        }
                        break;
                    case 40:
                        {
                            if (!nameEntered) {
                                bufferPos = 0;
                                for (int pos = 0; pos < 12; pos++) {
                                    nameBuffer[pos] = 0;
                                }
                                labels[0][0] = new PackedString("");
                            } else {
                                labels[0][0] = new PackedString(new String(nameBuffer, 0, bufferPos));
                                nameEntered = false;
                            }
                            flags[3] = settings[15];
                            lastFrameTime = (int) System.currentTimeMillis();
                            measureText(labels[0][1], 44, flags[3] + 1);
                            cacheMeta = FormationTable.buildFormation(FormationTable.templates[flags[3]], 1, sprites[31].getWidth(0), sprites[31].getHeight(0), 0, 0);
                            fillNameRow(1, 5, false);
                            break done;
                        }
                    case 41:
                        loadGenericSprite();
                        loadColorsByMode(true, bitPattern[26], lookupTable[bitPattern[24]], lookupTable[bitPattern[25]], lookupTable[bitPattern[27]], lookupTable[bitPattern[28]]);
                        sprites[12] = SpriteSheet.load("/teamselshirt.png", buffer, 0, 13, 1, false);
                        loadColorsByMode(true, bitPattern[26], lookupTable[bitPattern[24]], lookupTable[bitPattern[25]], lookupTable[bitPattern[27]], lookupTable[bitPattern[28]]);
                        sprites[12] = SpriteSheet.load("/teamselshirt.png", buffer, 0, 13, 1, false);
                        if (averageShade(colorTable[0][0] >> 16 & 0xff, colorTable[0][0] >> 8 & 0xff, colorTable[0][0] & 0xff) >= 285) {
                            busy3 = true;
                        } else {
                            busy3 = false;
                        }
                        flags[0] = bitPattern[34];
                        for (int pos = 0; pos < 16; pos++) {
                            nameBuffer[pos] = bitPattern[pos + 5];
                        }
                        labels[0][0] = readAscii(nameBuffer, 0, 16);
                        break done;
                    case 42:
                        if (headerBuilt) {
                            loadTileData();
                        }
                        flags[0] = bitPattern[1];
                        flags[1] = bitPattern[2];
                        loadShirtImages(false);
                        break done;
                    case 46:
                        if (bitPattern[0] == 1) {
                            for (int pos = 0; pos < 16; pos++) {
                                nameBuffer[pos] = bitPattern[pos + 5];
                            }
                            for (int pos = 0; pos < 3; pos++) {
                                auxData[pos] = bitPattern[pos + 21];
                            }
                            bufferPos = bitPattern[3];
                            bufferLen = bitPattern[4];
                            labels[0][0] = readAscii(nameBuffer, 0, 16);
                            labels[0][1] = readAscii(auxData, 0, 3);
                        } else {
                            fillHeader();
                            labels[0][0] = readAscii(nameBuffer, 0, 16);
                            labels[0][1] = readAscii(auxData, 0, 3);
                        }
                        lastFrameTime = (int) System.currentTimeMillis();
                        loadIcons();
                        flags[0] = bitPattern[34];
                        flags[3] = bitPattern[35];
                        loadGenericSprite();
                        break done;
                    case 47:
                        if (altLayout) {
                            flags[0] = bitPattern[26];
                            flags[1] = bitPattern[24];
                            flags[2] = bitPattern[25];
                            flags[3] = bitPattern[27];
                            flags[4] = bitPattern[28];
                            break done;
                        }
                        flags[0] = bitPattern[31];
                        flags[1] = bitPattern[29];
                        flags[2] = bitPattern[30];
                        flags[3] = bitPattern[32];
                        flags[4] = bitPattern[33];
                        break done;
                    case 48:
                        mode = 2;
                        loadColorsByMode(true, bitPattern[26], lookupTable[bitPattern[24]], lookupTable[bitPattern[25]], lookupTable[bitPattern[27]], lookupTable[bitPattern[28]]);
                        sprites[12] = SpriteSheet.load("/teamselshirt.png", buffer, 0, 13, 1, false);
                        if (flagQ) {
                            flags[159] = 0;
                        } else {
                            flags[159] = 1;
                        }
                        settings[202] = 0;
                        flags[144] = 0;
                        flags[145] = 1;
                        updateSlots(true);
                        loadDefaultState();
                        break done;
                    case 49:
                        {
                            int offset = 54 + 16 * slotIndex;
                            for (int pos = 0; pos < 16; pos++) {
                                nameBuffer[pos] = bitPattern[offset + pos];
                            }
                            bufferPos = bitPattern[36 + slotIndex];
                            byte[] nameBytes = new byte[17];
                            int nameOffset = 54 + 16 * slotIndex;
                            for (int pos = 0; pos < 16; pos++) {
                                nameBytes[pos] = bitPattern[nameOffset + pos];
                            }
                            labels[0][0] = readAscii(nameBytes, 0, 16);
                            int colorOffset = 342 + 4 * slotIndex;
                            flags[0] = bitPattern[colorOffset];
                            flags[1] = bitPattern[colorOffset + 1];
                            flags[2] = bitPattern[colorOffset + 2];
                            flags[3] = bitPattern[colorOffset + 3];
                            lastFrameTime = (int) System.currentTimeMillis();
                            loadIcons();
                            break done;
                        }
                    case 50:
                        {
                            menuCursor = 0;
                            if (state[200] == 0) {
                                codeCount = 3;
                                loadingFlag = false;
                                measureText(labels[0][10], 126, 0);
                                settings[68] = averageBonus();
                            } else {
                                loadingFlag = false;
                                if (dirty2) {
                                    codeCount = 3;
                                }
                                setDimensions(422, 423);
                                measureText(labels[0][10], 424, 0);
                            }
                            if (dirty2 || state[200] == 0) {
                                flagBytes[1] = (byte) (codeCount | 0x80);
                                cellBuffer = new int[codeCount];
                                placeRandomSlots(averageBonus());
                                dirty2 = false;
                            }
                            int kitIndex;
                            flags[0] = kitIndex = cellBuffer[0] & 0xff;
                            flags[10] = flags[1] = cellBuffer[0] >> 8;
                            boolean sameGroup = false;
                            if (state[200] == 1 && flags[0] / 2 == state[1] / 2) {
                                sameGroup = true;
                                if (findSlot(flags[0], flags[1]) != -1) {
                                    kitIndex = state[2];
                                } else {
                                    kitIndex = state[2] ^ 1;
                                }
                            }
                            setLabelNumber(0, 0, 1);
                            setLabelNumber(0, 1, codeCount);
                            fillNameRow(1, kitIndex, sameGroup);
                            loadColors(flags[0], flags[1], flags[2], flags[3], false, true, false);
                            sprites[1] = SpriteSheet.load("/mshirt.png", iconData[0], 0, 17, 1, false);
                            loadTeamSprite(0, flags[0]);
                            cellLayouts[0] = computeCosts(flags[0], flags[1]);
                            if (sameGroup) {
                                flags[10] = findSlotIn(flags[0], flags[1], kitIndex);
                            }
                            setStateFlags(true, flags[0], flags[1]);
                            break done;
                        }
                    case 51:
                        GameMain.mappedKeys = 0;
                        GameMain.heldKeys = 0;
                        filledSlots = 0;
                        saveData[4] = bitMasks[settings[25]];
                        pageNumber = 1;
                        pageCount = saveData[4] >> 3;
                        labels[1][7] = readAscii(nameBuffer, 0, bufferPos);
                        labels[1][9] = new PackedString(new StringBuffer().append(pageNumber).append("/").append(pageCount).toString());
                        for (int slot = 0; slot < 32; slot++) {
                            measureText(slotLabels[slot], 376, 0);
                            auxValues[slot] = -1;
                        }
                        for (int slot = 0; slot < 8; slot++) {
                            labels[1][slot + 10] = slotLabels[(pageNumber - 1 << 3) + slot].concat();
                        }
                        if (settings[27] == 1) {
                            flagBytes[0] = -121;
                        }
                        flags[10] = 1;
                        if (saveData[4] > 8) {
                            flags[20] = 1;
                        } else {
                            flags[20] = 0;
                        }
                        if (settings[205] == 1) {
                            flags[0] = settings[242];
                            flags[1] = settings[241];
                            fillNameRow(0, flags[0], false);
                            loadShirtImages(false);
                            filledSlots++;
                            auxValues[0] = flags[0] << 8 | flags[1];
                            labels[1][10] = labels[0][flags[1]].concat();
                            slotLabels[0] = labels[0][flags[1]].concat();
                        } else {
                            flags[0] = MathUtils.abs(MathUtils.nextRandom() & 0xff) % 5;
                            fillNameRow(0, flags[0], false);
                            flags[1] = MathUtils.abs(MathUtils.nextRandom() & 0xff) % getEntryCount(flags[0]);
                            loadShirtImages(false);
                        }
                        labels[1][8] = new PackedString(new StringBuffer().append(filledSlots).append("/").append(saveData[4]).toString());
                        setStateFlags(true, flags[0], flags[1]);
                        clickCount = 1;
                        mapLoaded = true;
                        break done;
                    case 52:
                        labels[0][0] = readAscii(nameBuffer, 0, 16);
                        showBonusScreen();
                        break done;
                    case 53:
                        {
                            emptyItem = labels[1][7] = readAscii(nameBuffer, 0, 16);
                            settings[194] = 4;
                            settings[230] = saveData[1];
                            settings[200] = saveData[0];
                            alternate = true;
                            saveData[25] = 1;
                            readTable(buttonData, 256, 6, false);
                            readTable(cellValues, 18, 7, false);
                            readTable(bonusDeltas, 18, 8, false);
                            for (int slot = 0; slot < 18; slot++) {
                                cellIndex[0][slot] = saveData[slot + 5];
                            }
                            for (int slot = 0; slot < 18; slot++) {
                                if (slot < 11 && (buttonData[cellIndex[0][slot]] & 0x1f8) > 0) {
                                    flags[144] = 0;
                                    loadPartyState(false);
                                    int cellType = FormationTable.lookupCell(flags[slot + 11]);
                                    flags[144] = 1;
                                    loadPartyState(false);
                                    int candidate = 11;
                                    int pass = 0;
                                    int spare = 0;
                                    // look for a bench slot to swap with, relaxing the match on each pass
                                    while (true) {
                                        int blocked = 0;
                                        for (int other = 0; other < 11; other++) {
                                            if (cellIndex[0][other] == candidate || (buttonData[cellIndex[0][candidate]] & 0x1f8) > 0
                                                    || !canMoveTo(cellType, FormationTable.lookupCell(flags[146 + (candidate - 11)]), pass)) {
                                                blocked = 1;
                                                candidate++;
                                                break;
                                            }
                                        }
                                        if (candidate == 18 && pass != 2) {
                                            candidate = 11;
                                            pass++;
                                        }
                                        if (blocked == 0 || candidate >= 18) {
                                            int tmpIndex = cellIndex[0][slot];
                                            cellIndex[0][slot] = cellIndex[0][candidate];
                                            cellIndex[0][candidate] = tmpIndex;
                                            int tmpDelta = bonusDeltas[slot];
                                            bonusDeltas[slot] = bonusDeltas[candidate];
                                            bonusDeltas[candidate] = tmpDelta;
                                            int tmpValue = cellValues[slot];
                                            cellValues[slot] = cellValues[candidate];
                                            cellValues[candidate] = tmpValue;
                                            writeTable(bonusDeltas, 18, 8, false);
                                            writeTable(cellValues, 18, 7, false);
                                            saveData[slot + 5] = (byte) cellIndex[0][slot];
                                            saveData[candidate + 5] = (byte) cellIndex[0][candidate];
                                            break;
                                        }
                                    }
                                }
                            }
                            applyRatingFlags(true);
                            settings[202] = saveData[2];
                            settings[203] = saveData[3];
                            settings[191] = saveData[47];
                            settings[192] = saveData[48];
                            settings[5] = saveData[27];
                            settings[6] = saveData[28];
                            settings[7] = saveData[29];
                            loadSelectedPair();
                            setupMatch();
                            buildCardBlock();
                            break done;
                        }
                    case 54:
                        {
                            initCells();
                            roundIndex = 0;
                            rowIndex = 0;
                            int cell = 0;
                            int step = 0;
                            int spare = 0;
                            while (byteGrid[cell][0] != saveData[1] || byteGrid[cell][1] != saveData[0]) {
                                cell = findActiveCell(step);
                                step++;
                            }
                            int row = cell / 2 >> saveData[26];
                            int round = saveData[26];
                            if (cell > saveData[4] >> 1 && saveData[30] > 2) {
                                int depth = 0;
                                int size = saveData[4];
                                while (size > 2) {
                                    size >>= 1;
                                    depth++;
                                }
                                row -= saveData[30] >> 2;
                                round = (depth << 1) - round;
                            }
                            roundIndex = round;
                            rowIndex = row;
                            updateScroll(0);
                            currentX = scrollX;
                            currentY = scrollY;
                            break done;
                        }
                    case 56:
                        {
                            formatLabel(labels[0][16], 450, 0);
                            formatLabel(labels[0][17], 10, 0);
                            state[200] = 0;
                            writeLineupToSave();
                            break done;
                        }
                    case 57:
                        initScreen();
                        if (hasSpecialCard()) {
                            loadTeamSprite(0, saveData[1]);
                        }
                        flags[1] = state[0];
                        for (int slot = 0; slot < 6; slot++) {
                            flags[slot + 21] = settings[slot + 33];
                        }
                        if (loadingFlag) {
                            settings[39] += GameConfig.bonusRoll();
                            settings[40] += GameConfig.bonusRoll();
                            setDimensions(23, 10);
                            writeSymbol(1);
                        } else {
                            setDimensions(10, 9);
                        }
                        labels[0][0] = copyText(readAscii(nameBuffer, 0, 12));
                        labels[1][1] = toText(new StringBuffer().append(settings[40]).append("").toString());
                        labels[1][2] = toText(new StringBuffer().append(settings[39]).append("").toString());
                        setStateFlags(true, state[1], state[0]);
                        break done;
                    case 58:
                        if (nextScreen == 16) {
                            advanceState(16);
                            nextScreen = 58;
                            return;
                        }
                        pendingDialog = -1;
                        initScreen();
                        setupMatch();
                        if (hasSpecialCard()) {
                            loadTeamSprite(0, saveData[1]);
                        }
                        flags[1] = state[0];
                        if (state[201] == state[3] - 1 && settings[55] >= 3) {
                            if (averageBonus() >= 85) {
                                state[207] = 2;
                                for (int slot = 0; slot < 8; slot++) {
                                    auxValues[slot] = -1;
                                }
                                auxValues[0] = 0x500 | settings[16];
                                int spare = 0;
                                saveData[4] = 8;
                                for (int slot = 1; slot < 8; slot++) {
                                    int pick;
                                    boolean taken;
                                    do {
                                        pick = (MathUtils.nextRandom() & 0xff) % 10;
                                    } while (taken = hasCell(5, pick));
                                    auxValues[slot] = 0x500 | pick;
                                }
                                initCells();
                                state[201] = 0;
                                initDeck(auxValues, 8, false);
                                buildCardBlock();
                                pendingDialog = 0;
                            } else {
                                pendingDialog = 1;
                            }
                            if (pendingDialog != -1) {
                                switch (pendingDialog) {
                                    case 0:
                                        {
                                            measureText(labels[0][0], 269, settings[16]);
                                            setupRound(485, 0, 24, 10, 58, 0, -1, -1, 331);
                                            break;
                                        }
                                    case 1:
                                        {
                                            measureText(labels[0][0], 269, settings[16]);
                                            setupRound(485, 1, 24, 10, 56, 0, -1, -1, 331);
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                pendingDialog = -1;
                            }
                            writeLineupToSave();
                            writeSymbol(gameMode);
                        } else if (state[201] == state[3] - 1 && state[207] == 0) {
                            state[3] = getEntryCount((state[1] / 2 << 1) + state[2]);
                            sortEntries();
                            shufflePromos();
                            resetBoardState(false);
                            state[3] = getEntryCount((state[1] / 2 << 1) + state[2]);
                            for (int slot = 0; slot < 6; slot++) {
                                settings[slot + 56] = settings[slot + 33];
                            }
                            settings[45] = 0;
                            settings[46] = 0;
                            settings[47] = 0;
                            settings[49] = 0;
                            settings[48] = 0;
                            settings[71] = 1;
                            settings[72] = 1;
                            settings[55]++;
                            settings[84] = settings[55] + 1;
                            if ((state[3] & 1) != 0) {
                                shuffleIndices(state[3]);
                            } else {
                                shuffleIndices(state[3] - 1);
                            }
                            state[201] = 0;
                            for (int slot = 0; slot < 150; slot++) {
                                state[slot + 25] = 0;
                            }
                            for (int slot = 0; slot < 30; slot++) {
                                state[slot + 150] = 0;
                            }
                            for (int slot = 0; slot < 18; slot++) {
                                state[slot + 5] = slot;
                            }
                            state[207] = 0;
                            labels[0][0] = readAscii(nameBuffer, 0, 12);
                            labels[0][2] = formatLabel(labels[0][2], 269, settings[16]);
                            initScreen();
                            writeLineupToSave();
                            writeSymbol(gameMode);
                        }
                        setStateFlags(true, state[1], state[0]);
                        break done;
                    case 59:
                    case 60:
                    case 61:
                        initScreen();
                        flags[1] = state[0];
                        setStateFlags(true, state[1], state[0]);
                        break done;
                    case 62:
                        {
                            if (state[268] == 1) {
                                initCells();
                            }
                            if (indexOfSpecial(cursorPos2 = state[201]) != -1 && !hasSpecialCard()) {
                                canScrollDown = true;
                            } else {
                                canScrollDown = false;
                            }
                            if (isSpecialSlot(state[201])) {
                                canScrollUp = true;
                            } else {
                                canScrollUp = false;
                            }
                            int lastRound = state[3] - 1;
                            fillSlots(cursorPos2, lastRound, 10, 7, canScrollDown, canScrollUp);
                            break done;
                        }
                    case 63:
                        if (settings[205] == 1) {
                            flags[0] = settings[242];
                            flags[1] = settings[241];
                        } else {
                            flags[0] = 0;
                            flags[1] = 0;
                        }
                        for (int slot = 0; slot < 18; slot++) {
                            cellValues[slot] = 25600;
                        }
                        loadShirtImages(false);
                        break done;
                    case 64:
                    case 65:
                        computeBoardSlots();
                        loadColors(settings[230], settings[200], settings[232], settings[201], true, true, false);
                        refreshIcons();
                        switch (mode) {
                            case 1:
                                if (hasSpecialCard()) {
                                    ColorCodec.colorChoice = 2 + MathUtils.nextPositiveRandom() % 2;
                                    break;
                                }
                                ColorCodec.colorChoice = MathUtils.nextPositiveRandom() % 4;
                                break;
                            case 2:
                                if (settings[195] == 2) {
                                    if ((ColorCodec.colorChoice = MathUtils.nextPositiveRandom() % 2) == 1) {
                                        ColorCodec.colorChoice = 2;
                                    }
                                } else if (settings[195] == 0) {
                                    ColorCodec.colorChoice = 0;
                                } else {
                                    ColorCodec.colorChoice = 2;
                                }
                                clickCount = 1;
                                break;
                            case 5:
                            case 6:
                                ColorCodec.colorChoice = MathUtils.nextPositiveRandom() % 4;
                                break;
                            default:
                                break;
                        }
                        if (ColorCodec.colorChoice == 1 || ColorCodec.colorChoice == 3) {
                            ColorCodec.colorChoice--;
                        }
                        flags[21] = ColorCodec.colorChoice;
                        for (int side = 0; side < 2; side++) {
                            cellLayouts[side] = computeCosts(flags[side << 1], flags[(side << 1) + 1]);
                        }
                        if (mode == 4) {
                            flags[15] = 1;
                            flags[16] = 0;
                            flags[17] = 1;
                            flags[18] = 0;
                            break done;
                        }
                        setStateFlags(true, settings[230], settings[200]);
                        setStateFlags(false, settings[232], settings[201]);
                        break done;
                    case 67:
                        loadEntries();
                        headerCount = getEntryOffsetOf(GameConfig.nextCard());
                        for (int slot = 0; slot < 10; slot++) {
                            flags[slot + 154] = 1;
                        }
                        if (headerCount >= 0) {
                            // shift the lower entries down to make room for the new one
                            for (int entry = 9; entry > headerCount; entry--) {
                                for (int pos = 0; pos < 20; pos++) {
                                    dataBuffer[entry * 20 + pos] = dataBuffer[(entry - 1) * 20 + pos];
                                }
                            }
                            loadEntries();
                            flags[headerCount] = GameConfig.nextCard();
                            MultiTapInput.start(0, 16, nameBuffer, 0);
                            setDimensions(112, 10);
                        }
                        break;
                    case 68:
                        loadEntries();
                        break done;
                    case 69:
                        buildNewsPlayer();
                        setTabParams();
                        labels[0][0] = copyText(readAscii(nameBuffer, 0, 12));
                        if (!hasSpecialCard() && state[207] != 2) {
                            recordPromotions();
                        } else {
                            loadSelectedPair();
                        }
                        if (state[207] == 2) {
                            if (settings[200] == saveData[0] && settings[230] == saveData[1]) {
                                labels[0][1] = coachNames[0].concat();
                            } else {
                                labels[0][1] = coachNames[1].concat();
                            }
                        } else if (settings[200] == settings[237] && settings[230] == settings[238]) {
                            labels[0][1] = coachNames[0].concat();
                        } else {
                            labels[0][1] = coachNames[1].concat();
                        }
                        labels[0][2] = new PackedString(String.valueOf(gameWeek));
                        if (readyToSave) {
                            showSplashPanel();
                            break done;
                        }
                        showRandomLayout();
                        break done;
                    default:
                        break;
                }
                return;
            case 2:
                switch (code) {
                    case 1:
                        settings[2] = currentPage;
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                switch (code) {
                    case -31:
                    case 20:
                        setDimensions(10, 10);
                        labels[0][10] = coachNames[0];
                        labels[0][11] = coachNames[1];
                        flags[0] = BoardStats.scores[0][6];
                        flags[1] = BoardStats.scores[1][6];
                        showResults();
                        return;
                    case -30:
                    case -29:
                    case 7:
                        refreshStats();
                        setDimensions(23, 10);
                        loadingFlag = true;
                        return;
                    case 0:
                        settings[236] = lastItem;
                        settings[192] = selectedTeam;
                        flags[8] = selectedTeam;
                        setDimensions(8, 9);
                        return;
                    case 1:
                        settings[20] = previousValue;
                        settings[21] = counter;
                        flags[2] = settings[20];
                        flags[50] = settings[21];
                        setDimensions(8, 9);
                        return;
                    case 2:
                    case 3:
                    case 4:
                    case 8:
                        break;
                    case 5:
                        GameMain.skipIntro = true;
                    case 6:
                        setDimensions(26, 27);
                        return;
                    case 9:
                        defaultScreen = 28;
                        break;
                    case 10:
                    case 11:
                        flags[0] = 724;
                        flags[1] = (random.nextInt() & 0xffff) % 6;
                        setDimensions(10, 10);
                        return;
                    case 12:
                        if (ColorCodec.gameState == 5) {
                            ColorCodec.setPhase(6);
                            ColorCodec.showPanel(0, ColorCodec.gameKey, 3, settings[2], settings[3], 1, 1, false);
                            return;
                        }
                        break done;
                    case 13:
                    case 14:
                        initSlots();
                        return;
                    case 15:
                        {
                            int found = -1;
                            for (int slot = 0; slot < 18; slot++) {
                                if (cellIndex[0][slot] == BoardStats.selectedIndex) {
                                    found = slot;
                                    break;
                                }
                            }
                            textBuffer.setLength(0);
                            textBuffer.append(new StringBuffer().append(getSlotValue(found, true)).append(". ").toString());
                            if (found != -1) {
                                textBuffer.appendText(labelAt(found, true));
                            }
                            labels[0][0] = textBuffer.concat();
                            BoardStats.refresh();
                            setDimensions(24, 10);
                            return;
                        }
                    case 16:
                        for (int slot = 0; slot < 11; slot++) {
                            int form;
                            int delta = (form = BoardStats.rows[GameConfig.teamIndex()][slot][72]) - 7;
                            textBuffer.setLength(0);
                            int trend;
                            if (delta < 0) {
                                textBuffer.appendInt(delta);
                                flags[slot + 100] = 3;
                                trend = 3;
                            } else {
                                textBuffer.append(new StringBuffer().append("+").append(delta).toString());
                                if (delta == 0) {
                                    trend = 1;
                                } else {
                                    trend = 2;
                                }
                            }
                            flags[slot + 100] = trend;
                            labels[0][slot] = textBuffer.concat();
                            labels[1][slot] = labelAt(slot, true);
                            textBuffer.setLength(0);
                            textBuffer.append("(");
                            labels[0][15] = textBuffer.concat();
                            textBuffer.setLength(0);
                            textBuffer.append(")");
                            labels[0][16] = textBuffer.concat();
                            flags[slot] = form;
                            flags[slot + 20] = bonusDeltas[slot];
                        }
                        break done;
                    case 17:
                        if (GameConfig.matchType == 5) {
                            BoardStats.positions[1] = 1;
                        }
                        flags[0] = GameConfig.selectedRow;
                        flags[1] = GameConfig.selectedCol;
                        flags[2] = BoardStats.positions[1] - 1;
                        while (BoardStats.rows[GameConfig.teamIndex()][flags[2] + 1][49] == 2) {
                            flags[2] = (flags[2] + 1) % 10;
                        }
                        flags[3] = GameConfig.selectedRow == 1 ? 1014 : 1018;
                        for (int slot = 0; slot < 10; slot++) {
                            int[] row = BoardStats.rows[GameConfig.teamIndex()][slot + 1];
                            labels[1][slot] = labelFor(row);
                        }
                        setDimensions(8, 9);
                        return;
                    case 18:
                    case 19:
                        if (baseX != -1) {
                            int[] order;
                            clickCount = (order = new int[]{1, 2, 3, 4, 5, 6, 0})[baseX];
                        }
                        if (GameMain.skipIntro) {
                            setDimensions(8, 17);
                            return;
                        }
                        break done;
                    case 21:
                        {
                            setDimensions(10, 10);
                            int textId = 0;
                            switch (mode) {
                                case 1:
                                    if (subMode == 2) {
                                        textId = 74;
                                        break;
                                    }
                                    if (hasSpecialCard()) {
                                        textId = 22;
                                        break;
                                    }
                                    textId = 19;
                                    break;
                                case 2:
                                    textId = 18;
                                    break;
                                case 4:
                                    textId = 73;
                                    break;
                                default:
                                    break;
                            }
                            if (mode == 5) {
                                labels[0][0] = emptyItem;
                            } else {
                                measureText(labels[0][0], textId, 0);
                            }
                            labels[0][1] = coachNames[0];
                            labels[0][2] = coachNames[1];
                            break done;
                        }
                    case 22:
                        setDimensions(24, 10);
                        return;
                    case 23:
                        {
                            labels[0][0] = readAscii(nameBuffer, 0, 12);
                            int[] row = BoardStats.rows[GameConfig.teamIndex()][playerIndex];
                            flags[0] = row[66];
                            flags[1] = row[65] + row[64];
                            flags[2] = row[62];
                            flags[3] = row[67];
                            int tenths = GameConfig.totalTime / 10;
                            labels[1][0] = toText(new StringBuffer().append(tenths / 10).append(".").append(tenths % 10).toString());
                            labels[1][1] = toText(new StringBuffer().append("").append(GameConfig.bonusRoll()).toString());
                            return;
                        }
                    case 24:
                    case 25:
                        {
                            measureText(labels[0][0], 1033, 0);
                            labels[0][1] = copyText(coachNames[GameConfig.teamIndex()]);
                            return;
                        }
                    case 26:
                    case 27:
                        labels[0][4] = emptyItem;
                        labels[0][1] = copyText(coachNames[GameConfig.teamIndex()]);
                        return;
                    default:
                        break done;
                }
                GameMain.mappedKeys = 0;
                setDimensions(8, 10);
                return;
            default:
                break;
        }
    }
}
