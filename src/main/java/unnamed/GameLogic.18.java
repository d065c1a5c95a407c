package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

final class GameLogic {
    private static int[] statBuffer = new int[6];
    public static int[] options;
    private static GameImage loadedImage;
    private static MainCanvas canvas;
    private static Random random;
    private static byte[] workBytes;
    private static int[][] pairGrid = new int[8][4];
    public static GameSprite[] sprites;
    public static int currentPlayer = 0;
    private static int[] statValues = new int[7];
    public static int[] lineupValues = new int[18];
    private static byte[] tempBytes;
    public static int[] matchData;
    public static int[] screenData;
    private static boolean refreshPending;
    private static int[] menuValues = new int[10];
    private static int[] cursorValues = new int[8];
    private static int[] layoutValues;
    private static Font[] fonts;
    public static PackedString textBuffer = new PackedString(500, 0);
    public static PackedString[][] labels;
    private static PackedString spareLabel;
    public static int[] playerStatus;
    private static byte[][] pairings;
    public static int[] rankOrder;
    private static byte[][] shirtColors;
    private static int[] loadedLogos = new int[2];
    public static int screenMode;
    public static int gameMode;
    protected static int setPiece;
    protected static int setPieceVariant;
    public static int setPieceTimer;
    public static int setPieceState;
    protected static int setPieceStage;
    private static int pendingDelay;
    private static boolean squadReady;
    public static int[] lineupOrder;
    private static boolean tableDirty = false;
    private static int[][] fixtureTeams = new int[2][30];
    private static boolean drawDone = false;
    private static int[] statCounters = {0, 0, 0, 0, 0, 0};
    private static byte[] teamNameBytes;
    public static byte[] cupState;
    public static PackedString modeLabel;
    private static byte[] extraBytes;
    public static int[][] lineups;

    private static void prepareSquad() {
        squadReady = true;
        matchData[230] = options[1];
        matchData[232] = options[1];
        matchData[200] = options[0];
        matchData[194] = 2;
        options[200] = 1;
        if (gameMode == 1) {
            loadTable(playerStatus, 256, 10, false);
            loadTable(lineupOrder, 18, 11, false);
            loadTable(lineupValues, 18, 12, false);
        } else {
            loadTable(playerStatus, 256, 14, false);
            loadTable(lineupOrder, 18, 15, false);
        }
        for (int slot = 0; slot < 18; slot++) {
            lineups[0][slot] = options[slot + 5];
        }
        for (int slot = 0; slot < 18; slot++) {
            // A starter with a status flag set is swapped with a suitable substitute
            if (slot < 11 && (playerStatus[lineups[0][slot]] & 0x1f8) > 0) {
                screenData[144] = 0;
                refreshFormation(false);
                int position = Tactics.positionOf(screenData[slot + 11]);
                screenData[144] = 1;
                refreshFormation(false);
                int candidate = 11;
                int tolerance = 0;
                while (true) {
                    int blocked = 0;
                    for (int check = 0; check < 11; check++) {
                        if (lineups[0][check] == candidate || (playerStatus[lineups[0][candidate]] & 0x1f8) > 0
                                || !canSwap(position, Tactics.positionOf(screenData[146 + (candidate - 11)]), tolerance)) {
                            blocked = 1;
                            candidate++;
                            break;
                        }
                    }
                    if (candidate == 18 && tolerance != 2) {
                        candidate = 11;
                        tolerance++;
                    }
                    if (blocked == 0 || candidate >= 18) {
                        int player = lineups[0][slot];
                        lineups[0][slot] = lineups[0][candidate];
                        lineups[0][candidate] = player;
                        int value = lineupValues[slot];
                        lineupValues[slot] = lineupValues[candidate];
                        lineupValues[candidate] = value;
                        int order = lineupOrder[slot];
                        lineupOrder[slot] = lineupOrder[candidate];
                        lineupOrder[candidate] = order;
                        saveTable(lineupValues, 18, 12, false);
                        saveTable(lineupOrder, 18, 11, false);
                        options[slot + 5] = lineups[0][slot];
                        options[candidate + 5] = lineups[0][candidate];
                        break;
                    }
                }
            }
        }
        storeSettings(true);
        matchData[202] = options[205];
        matchData[203] = options[206];
        matchData[191] = options[270];
        matchData[192] = options[271];
        matchData[5] = options[202];
        matchData[6] = options[203];
        matchData[7] = options[204];
        if (inCup()) {
            matchData[194] = 4;
            cupState[0] = (byte) options[0];
            cupState[1] = (byte) options[1];
            initCup();
            loadCupState();
            refreshCupTable();
        } else {
            buildPairings(options[201], options[3]);
            loadLeagueState();
        }
        finishSetup();
    }

    public static void collectPlayerStats() {
        int team = MatchState.userTeam();
        statValues[2] = Board.players[team][currentPlayer][66];
        statValues[0] = Board.players[team][currentPlayer][62];
        statValues[4] = Board.players[team][currentPlayer][74];
        statValues[3] = Board.players[team][currentPlayer][64] + Board.players[team][currentPlayer][65];
        statValues[1] = Board.players[team][currentPlayer][67];
        statValues[6] = Board.players[team][currentPlayer][75];
        statValues[5] = Board.teamStats[team][7] == 0 ? 0 : Board.players[team][currentPlayer][73] * 100 / Board.teamStats[team][7];
    }

    private static void initMatchLabels() {
        int homeTeam = screenData[0];
        int awayTeam = screenData[2];
        if (screenMode == 2) {
            writeText(labels[0][16], 18, 0);
            writeText(labels[0][17], 10, 0);
        } else if (screenMode == 1) {
            if (inCup()) {
                writeText(labels[0][16], 22, 0);
                setCupRoundLabel(17);
            } else if (options[207] == 2) {
                writeText(labels[0][16], 392, 0);
                setCupRoundLabel(17);
            } else {
                writeText(labels[0][16], 244, (options[1] / 2 << 1) + options[2]);
                setLabelNumber(0, 20, options[201] + 1);
                labels[0][17] = formatLabel(labels[0][17], 224, 0);
            }
        } else if (screenMode == 5) {
            labels[0][16] = modeLabel;
            setCupRoundLabel(17);
        }
        loadLogo(0, homeTeam);
        loadLogo(1, awayTeam);
        for (int side = 0; side < 2; side++) {
            setKitLabel(1 - side, kitIndex(screenData[side << 1], screenData[(side << 1) + 1]), side + 14);
        }
        sprites[1] = GameSprite.load("/mshirt.png", shirtColors[0], 0, 17, 1, false);
        sprites[2] = GameSprite.load("/mshirt.png", shirtColors[1], 0, 17, 1, false);
        if (screenMode != 2) {
            screenData[20] = 2;
        }
    }

    private static void setCupRoundLabel(int labelIndex) {
        int frame = 0;
        // Frame depends on how many teams are left in the cup
        if (cupState[30] > 8) {
            frame = 0;
        } else {
            switch (cupState[30]) {
                case 2:
                    frame = 3;
                    break;
                case 4:
                    frame = 2;
                    break;
                case 8:
                    frame = 1;
                    break;
                default:
                    break;
            }
        }
        setLabelNumber(0, 20, cupState[26] + 1);
        labels[0][17] = formatLabel(labels[0][17], 386, frame);
    }

    private static void buildFixtureRows(int from, int to, int column, int page, boolean leadRow, boolean skipFirst) {
        int row = 0;
        for (int round = from; row < 7 && round < to; round++) {
            if (skipFirst) {
                skipFirst = false;
            } else if (isFirstSpecialRound(round)) {
                labels[0][row + 10] = formatLabel(labels[0][row + 10], 425, 0);
                screenData[row + 154] = 4;
                screenData[row] = 12;
                row++;
            } else if (isSecondSpecialRound(round)) {
                labels[0][row + 10] = formatLabel(labels[0][row + 10], 426, 0);
                screenData[row + 154] = 5;
                screenData[row] = 13;
                row++;
            }
            if (leadRow) {
                leadRow = false;
                if (row < 7) {
                    screenData[row + 154] = 1;
                    setPairLabel(round, row + 10, false);
                    screenData[row] = (options[1] / 2 << 1) + options[2];
                    row++;
                }
            } else if (row < 7) {
                boolean cupMatch;
                if (cupMatch = setPairLabel(round, row + 10, true)) {
                    screenData[row + 154] = 3;
                    screenData[row] = 10;
                } else {
                    screenData[row + 154] = 1;
                    screenData[row] = (options[1] / 2 << 1) + options[2];
                }
                row++;
                if (cupMatch && row < 7) {
                    setPairLabel(round, row + 10, false);
                    screenData[row + 154] = 1;
                    screenData[row] = (options[1] / 2 << 1) + options[2];
                    row++;
                }
            }
        }
        for (int index = 0; index < 7; index++) {
            screenData[index + 74] = 1;
        }
        if (row < 7) {
            for (int index = row; index < 7; index++) {
                screenData[index + 74] = 0;
            }
        }
    }

    private static int countFixtureRows(int from, int to, int column, boolean leadRow, boolean skipFirst) {
        int rows = 0;
        for (int round = from; rows < 8 && round < to; round++) {
            if (skipFirst) {
                skipFirst = false;
            } else if (isFirstSpecialRound(round)) {
                rows++;
            } else if (isSecondSpecialRound(round)) {
                rows++;
            }
            if (leadRow) {
                leadRow = false;
                if (rows < 8) {
                    rows++;
                }
            } else if (rows < 8) {
                rows++;
                int hasCupMatch;
                if (cupRoundAt(round) == -1) {
                    hasCupMatch = 0;
                } else {
                    hasCupMatch = 1;
                }
                if (hasCupMatch != 0 && rows < 8) {
                    rows++;
                }
            }
        }
        return rows;
    }

    private static boolean setPairLabel(int round, int labelIndex, boolean checkCup) {
        int team = 0;
        int group = 0;
        int cupRound = -1;
        if (checkCup) {
            cupRound = cupRoundAt(round);
        }
        if (cupRound != -1) {
            if (cupRound != cupState[26]) {
                int frame;
                if (cupRound <= 1) {
                    frame = 0;
                    setLabelNumber(0, 20, cupRound + 1);
                } else {
                    frame = cupRound - 1;
                }
                labels[0][labelIndex] = formatLabel(labels[0][labelIndex], 386, frame);
                return true;
            }
            loadCupState();
            if (cupState[0] == matchData[200]) {
                group = matchData[201];
                team = matchData[232];
            } else {
                group = matchData[200];
                team = matchData[230];
            }
        } else {
            buildPairings(round, options[3]);
            // Fixture entries pack the group in the high nibble and the team in the low nibble
            for (int pair = 0; pair < options[3] / 2; pair++) {
                if (fixtureTeams[options[2]][pairings[pair][0]] >> 4 == options[0] && (fixtureTeams[options[2]][pairings[pair][0]] & 0xf) == options[1]
                        || fixtureTeams[options[2]][pairings[pair][1]] >> 4 == options[0] && (fixtureTeams[options[2]][pairings[pair][1]] & 0xf) == options[1]) {
                    if (fixtureTeams[options[2]][pairings[pair][0]] >> 4 == options[0] && (fixtureTeams[options[2]][pairings[pair][0]] & 0xf) == options[1]) {
                        team = fixtureTeams[options[2]][pairings[pair][1]] & 0xf;
                        group = fixtureTeams[options[2]][pairings[pair][1]] >> 4;
                    } else {
                        team = fixtureTeams[options[2]][pairings[pair][0]] & 0xf;
                        group = fixtureTeams[options[2]][pairings[pair][0]] >> 4;
                    }
                }
            }
        }
        setKitLabel(0, kitIndex(team, group), labelIndex);
        if (cupRound != -1) {
            return true;
        }
        return false;
    }

    private static void initMatchScreen() {
        prepareSquad();
        if (options[207] == 1) {
            screenData[0] = options[1];
            matchData[233] = screenData[1] = options[0];
            screenData[2] = matchData[73 + (options[201] << 1)];
            matchData[234] = screenData[3] = matchData[74 + (options[201] << 1)];
            setLabelNumber(0, 20, options[201] + 1);
            setLabelNumber(0, 13, options[201] + 1);
        } else if (options[207] == 2) {
            loadCupState();
            screenData[0] = screenData[2] = cupState[1];
            screenData[1] = matchData[233];
            screenData[3] = matchData[234];
            setTeamKit(1, cupState[1], false);
            setLabelNumber(0, 20, cupState[26] + 1);
            setLabelNumber(0, 13, cupState[26] + 1);
        } else {
            if (inCup()) {
                loadCupState();
            } else {
                loadLeagueState();
            }
            screenData[0] = matchData[230];
            screenData[1] = matchData[233];
            screenData[2] = matchData[232];
            screenData[3] = matchData[234];
            setLabelNumber(0, 20, options[201] + 1);
            setLabelNumber(0, 13, options[201] + 1);
        }
        matchData[200] = screenData[1];
        matchData[230] = screenData[0];
        matchData[201] = screenData[3];
        matchData[232] = screenData[2];
        for (int side = 0; side < 2; side++) {
            setKitLabel(1 - side, kitIndex(screenData[side << 1], screenData[(side << 1) + 1]), side + 14);
        }
        setKitLabel(0, kitIndex(options[1], options[0]), 1);
        loadLogo(0, options[1]);
        labels[0][0] = labelFromBytes(teamNameBytes, 0, 12);
        setKitLabel(0, kitIndex(screenData[2], screenData[3]), 15);
        labels[0][2] = formatLabel(labels[0][2], 269, matchData[16]);
        int total = 0;
        for (int stat = 0; stat < 6; stat++) {
            writeText(labels[1][stat + 0], 10, 0);
            setLabelNumber(1, stat + 6, matchData[stat + 33]);
            total += matchData[stat + 33];
            statCounters[stat] = 0;
            labels[1][stat + 15] = makeLabel("");
        }
        int average = total / 6;
        int shown = average;
        int level = average;
        if (average < 71) {
            labels[1][21] = formatLabel(labels[1][21], 158, 0);
        } else if (level < 85) {
            labels[1][21] = formatLabel(labels[1][21], 159, 0);
        } else if (level < 91) {
            labels[1][21] = formatLabel(labels[1][21], 160, 0);
        } else {
            labels[1][21] = formatLabel(labels[1][21], 161, 0);
        }
        setLabelNumber(1, 10, shown);
        if (options[207] == 0) {
            if (inCup()) {
                writeText(labels[0][16], 22, 0);
                setCupRoundLabel(17);
                return;
            }
            formatLabel(labels[0][16], 244, (screenData[0] / 2 << 1) + options[2]);
            labels[0][17] = formatLabel(labels[0][17], 224, 0);
            return;
        }
        if (options[207] == 1) {
            formatLabel(labels[0][16], 429, 0);
            labels[0][17] = formatLabel(labels[0][17], 428, 0);
            return;
        }
        formatLabel(labels[0][16], 392, 0);
        labels[0][17] = formatLabel(labels[0][17], 391, 0);
    }

    private static boolean isSpecialRound(int round) {
        if (isFirstSpecialRound(round)) {
            return true;
        }
        if (isSecondSpecialRound(round)) {
            return true;
        }
        return false;
    }

    private static boolean isFirstSpecialRound(int round) {
        if (gameMode == 2 && round == (options[3] - 1 >> 1) - 1) {
            return true;
        }
        return false;
    }

    private static boolean isSecondSpecialRound(int round) {
        if (gameMode == 2 && round == (options[3] - 1 >> 1) - 1 + 3) {
            return true;
        }
        return false;
    }

    private static boolean isPlayoffStage() {
        if (options[201] >= (options[3] - 1 >> 1) - 1 && options[201] < (options[3] - 1 >> 1) - 1 + 3 && matchData[71] != 0 && options[207] == 0) {
            return true;
        }
        if (options[207] == 1 && matchData[72] != 0) {
            return true;
        }
        return false;
    }

    private static void loadLogo(int slot, int logo) {
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("/mlb");
        if (logo < 9) {
            buffer.append("0");
        }
        if (logo <= 1) {
            buffer.append(logo + 1);
        } else {
            buffer.append(logo + 2);
        }
        buffer.append(".spr");
        if (loadedLogos[slot] != logo) {
            loadedLogos[slot] = logo;
            sprites[slot + 3] = null;
            sprites[slot + 3] = GameSprite.load(buffer.toString());
        }
    }

    private static void startSetPiece(int kind) {
        int wasIdle = setPiece == -1 ? 1 : 0;
        MatchState.controllers[0].target = null;
        MatchState.controllers[0].reset();
        MatchState.eventTimer = 0;
        MatchState.pauseTicks = 0;
        MatchState.eventFlags = 0;
        MatchFlow.resetTimers();
        MatchFlow.frameCount = 0;
        for (int team = 0; team < 2; team++) {
            for (int player = 0; player < 18; player++) {
                Board.players[team][player][49] = 2;
                Board.players[team][player][28] = 0;
            }
        }
        resetMatchEvents();
        if (Replay.isRecording()) {
            Replay.record(Board.ball, 0);
        }
        Board.resetMotion(Board.ball);
        Board.ball[6] = 0;
        switch (kind) {
            case 0:
            case 4:
                for (int player = 0; player < 18; player++) {
                    Board.setAction(Board.players[0][player], 0, 0, 0);
                    Board.players[0][player][49] = 0;
                }
                break;
            case 1:
                Board.players[0][2][49] = 0;
                Board.players[0][3][49] = 0;
                Board.players[1][9][49] = 0;
                break;
            case 2:
                Board.players[0][9][49] = 0;
                break;
            case 3:
                for (int player = 0; player < 11; player++) {
                    Board.setAction(Board.players[0][player + 1], 0, 0, 0);
                    Board.players[0][player + 1][49] = 0;
                }
                break;
            case 5:
                for (int player = 0; player < 11; player++) {
                    Board.players[0][player][49] = 0;
                    Board.setAction(Board.players[0][player], 0, 0, 0);
                }
                Board.players[1][0][49] = 0;
                Board.setAction(Board.players[1][0], 0, 0, 0);
                break;
            case 6:
                for (int player = 0; player < 18; player++) {
                    Board.setAction(Board.players[0][player], 0, 0, 0);
                    Board.players[0][player][49] = 0;
                }
                Board.players[1][0][49] = 0;
                break;
            default:
                break;
        }
        setPiece = kind;
        if (setPieceState != 5) {
            setPieceVariant = 0;
        }
        setPieceState = 0;
        setPieceTimer = GameMain.tickRate * 20;
        MatchState.setState(2, -1, -1, -1);
        placeSetPiece();
        MatchFlow.setPlaying(true);
        if (wasIdle != 0) {
            GameMain.setScreen(6);
            openScreen(28);
        }
    }

    private static void placeSetPiece() {
        MatchState.controllers[0].target = null;
        MatchState.controllers[0].reset();
        Board.focusPlayer = null;
        for (int index = 0; index < 11; index++) {
            int[] player;
            Board.placeAt(player = Board.players[0][index], player[25], player[26], 0);
            Board.resetMotion(player);
            player[28] = 0;
        }
        Board.resetMotion(Board.ball);
        Board.ball[6] = 0;
        Board.ball[2] = 0;
        switch (setPiece) {
            case 0:
                Tactics.resetFormation();
                Board.setBallHolder(Board.players[0][7], 0);
                setPieceStage = 0;
                return;
            case 1:
                Board.placeAt(Board.players[0][3], 14359, 8003, 0);
                Board.placeAt(Board.players[0][2], 14359, 16007, 0);
                Board.setAction(Board.players[0][2], 0, 0, 13);
                Board.placeAt(Board.players[1][9], 12311, 21127, 0);
                Board.setBallHolder(Board.players[1][9], 1);
                Board.setAction(Board.players[1][9], 0, 0, 9);
                setPieceStage = 2;
                setPieceState = 0;
                MatchFlow.resetTimers();
                return;
            case 2:
                MatchState.setState(2, -1, -1, -1);
                Board.placeAt(Board.players[0][9], 12311, 27126, 0);
                Board.ball[11] = 0;
                Board.players[0][9][22] = 0;
                Board.setAction(Board.players[0][9], 0, 0, 13);
                Board.setBallHolder(Board.players[0][9], 0);
                Board.players[0][9][22] = 0;
                Board.placeAt(Board.players[1][0], 12311, 31247, 0);
                Board.players[0][9][32] = -1;
                Board.players[0][9][33] = -1;
                setPieceStage = 4;
                return;
            case 3:
                Tactics.clearMarkers();
                Tactics.resetFormation();
                MatchState.setState(2, -1, -1, -1);
                Board.placeAt(Board.players[0][2], 12311, 7193, 0);
                Board.ball[11] = 0;
                Board.setAction(Board.players[0][2], 0, 0, 13);
                Board.setBallHolder(Board.players[0][2], 0);
                Board.players[0][2][22] = 0;
                setPieceStage = 7;
                return;
            case 4:
                Board.placeAt(Board.players[0][9], 12311, 28014, 0);
                Board.placeAt(Board.players[0][7], 23084, 24012, 0);
                Board.setAction(Board.players[0][7], 0, 0, 13);
                Board.setBallHolder(Board.players[0][7], 0);
                Board.setAction(Board.players[0][9], 12311 + (Board.players[0][9][25] - 12311 >> 2),
                        (Board.players[0][9][14] == 0 ? 28926 : 3089) + MathUtils.nextRandom() % 512, 69);
                setPieceStage = 10;
                return;
            case 5:
                setPieceStage = 11;
                Board.placeAt(Board.players[1][0], 12311, 32015, 0);
                Board.setAction(Board.players[1][0], 0, 0, 0);
                MatchState.eventTimer = 0;
                Board.teamModes[1] = 5;
                MatchState.kicker = Board.players[0][5];
                MatchState.kickPhase = 0;
                MatchState.attacker = Board.players[0][5];
                MatchState.defender = Board.players[1][5];
                switch (setPieceVariant) {
                    case 0:
                        Board.placeAt(Board.players[0][5], 12311, 6723, 0);
                        Board.ball[0] = 12311;
                        MatchState.kickX = 12311;
                        Board.ball[1] = 8003;
                        MatchState.kickY = 8003;
                        break;
                    case 1:
                        Board.placeAt(Board.players[0][5], 12311, 22732, 0);
                        Board.ball[0] = 12311;
                        MatchState.kickX = 12311;
                        Board.ball[1] = 24012;
                        MatchState.kickY = 24012;
                        for (int index = 2; index < 4; index++) {
                            Board.players[0][index + 5][49] = 2;
                        }
                        Board.setAction(Board.players[0][9], 0, 0, 0);
                        Board.setAction(Board.players[0][10], 0, 0, 0);
                        break;
                    default:
                        break;
                }
                MatchState.setState(9, 25, -1, -1);
                break;
            case 6:
                Board.placeAt(Board.players[0][9], 14359, 16007, 0);
                Board.setBallHolder(Board.players[0][9], 0);
                return;
            default:
                break;
        }
    }

    public static void abortSetPiece() {
        setPieceTimer = 0;
        setPieceState = 5;
        MatchFlow.state = 3;
        MatchFlow.setPlaying(false);
    }

    public static void clearSetPieceTimer() {
        setPieceTimer = 0;
        if (MatchFlow.state == 2) {
            MatchFlow.state = 3;
        }
    }

    public static void scheduleDelay(int ticks) {
        if (pendingDelay <= 0) {
            pendingDelay = ticks;
        }
    }
}
