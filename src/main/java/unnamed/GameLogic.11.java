package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

final class GameLogic {

    public static int[] state;

    public static boolean enabled = false;

    private static GameScreen screen;
    private static Random random;
    public static int gameMode;
    private static int[][] slotTable = new int[8][4];
    private static int[] bonusSteps = new int[7];
    public static int[] settings;
    public static int[] flags;
    private static Font[] fonts;

    public static PackedString[][] labels;

    private static PackedString[] altItems = new PackedString[2];
    public static PackedString[] items = new PackedString[2];

    private static PackedString titleText;

    private static boolean endPending = false;
    private static boolean fromSave = false;
    private static boolean dirty2 = false;

    private static byte[] stepValues = {2, 3, 5};

    public static int[] cellValues;

    private static DataBlock dataBlock = null;

    private static byte[][] byteGrid;

    public static byte[] saveData;

    private static byte[] auxData;

    public static int[][] cellIndex;
    public static int mode2;

    private static int nextScreen;

    public static void initSlots() {
        boolean p = mode2 == GameConfig.firstSide();

        int t = p ? GameConfig.firstSide() : GameConfig.secondSide();

        labels[0][0] = items[t].concat();

        setLabelNumber(0, 1, getSlotValue(BoardStats.upperSlots[10], p));

        labels[0][2] = labelAt(BoardStats.lowerSlots[10], p).concat();

        setLabelNumber(0, 3, getSlotValue(BoardStats.lowerSlots[10], p));

        labels[0][4] = labelAt(BoardStats.upperSlots[10], p).concat();

        flags[0] = t;
    }

    public static int getSlotValue(int i, boolean isPlayer) {

        int t = isPlayer ? GameConfig.firstSide() : GameConfig.secondSide();
        return BoardStats.statTable[t][i][13];
    }

    private static int indexOfValue(int value) {

        int[] indices = cellIndex[0];
        for (int i = 0; i < 18; i++) {
            if (indices[i] == value) return i;
        }

        return -1;
    }

    private static int averageBonus() {

        int s = 0;
        for (int i = 0; i < 6; i++) {
            s += settings[i + 33];
        }

        int avg;
        return avg = s / 6;
    }

    private static void resetCounters() {

        for (int i = 0; i < 150; i++) {
            state[i + 25] = 0;
        }

        int ua = state[0], ub = state[1];
        state[0] = -1;
        state[1] = -1;

        for (int p = 0; p < state[201]; p++) {
            buildPairings(p, state[3]);
            tallyStandings(0);
        }

        state[0] = ua;
        state[1] = ub;
    }

    private static void tickFrame() {

        if (state[207] == 2) {

            state[201]++;

            boolean sp = true;
            for (int i = 0; i < saveData[4]; i++) {
                if (byteGrid[i][1] == saveData[0]) {
                    sp = byteGrid[i][2] == 1;
                }
            }

            if (saveData[30] == 1 || !sp) {
                advanceState(56);
            } else {
                advanceState(58);
            }

        } else {

            settings[50]++;
            settings[45]++;

            settings[51] += bonusSteps[2];
            settings[46] += bonusSteps[2];

            settings[52] += bonusSteps[0];
            settings[47] += bonusSteps[0];

            settings[54] += bonusSteps[3];
            settings[49] += bonusSteps[3];

            settings[53] += bonusSteps[1];
            settings[48] += bonusSteps[1];

            writeSymbol(gameMode);

            writeTable(cellValues, 18, 15, false);

            if (!endPending && hasUsableItem()) {

                dirty2 = true;
                advanceState(50);

            } else {

                if (state[201] == state[3] - 1 && state[207] == 0) {

                    sortEntries();

                    int place = findSlot(state[1], state[0]);
                    int placeNum = indexOfOrder(place) + 1;

                    if (state[2] == 1 && placeNum > state[3] - 3) {
                        setupRound(239, 4, 24, 10, 2, 0, -1, -1, 331);
                        state[200] = 0;
                        writeLineupToSave();
                        return;
                    }

                    int ii = drawPageLabel(placeNum);
                    boolean f8 = false;

                    if (state[2] == 0 && placeNum == 1 && !isUsed(5)) {
                        f8 = true;
                        labels[0][0] = formatLabel(labels[0][0], mapSymbol(5), 0);
                        nextScreen = 58;
                        markUsed(5);
                        saveState();

                    } else if (state[2] != 0 && placeNum <= 3 && !isUsed(7)) {
                        f8 = true;
                        labels[0][0] = formatLabel(labels[0][0], mapSymbol(7), 0);
                        nextScreen = 58;
                        markUsed(7);
                        saveState();
                    }

                    if (f8) {
                        nextScreen = 57;
                        setupRound(239, ii, 24, 10, 16, 0, -1, -1, 331);
                        saveState();
                    } else {
                        setupRound(239, ii, 24, 10, 57, 0, -1, -1, 331);
                    }

                } else if (endPending) {

                    if (fromSave && !isUsed(6)) {

                        fromSave = false;
                        state[268] = 0;
                        advanceState(16);
                        labels[0][0] = formatLabel(labels[0][0], mapSymbol(6), 0);
                        nextScreen = 57;
                        markUsed(6);

                    } else {
                        if (fromSave || isUnmatched(saveData[0], saveData[1])) {
                            fromSave = false;
                            state[268] = 0;
                        }

                        if (hasUsableItem()) {
                            dirty2 = true;
                            advanceState(50);
                        } else {
                            advanceState(57);
                        }
                    }

                    endPending = false;
                    state[269] = 1;
                    writeLineupToSave();
                } else {
                    advanceState(57);
                }
            }
        }

        saveState();
    }
}
