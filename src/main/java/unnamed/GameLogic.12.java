package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

final class GameLogic {
    private static int[][] shirtColors = new int[2][6];
    protected static int[] borderTop;
    private static int[] bandIndex;
    public static int[] state;
    public static boolean matchPending = false;
    private static Scene scene;
    private static Layer layer;
    private static Random random;
    public static int messageId;
    public static int menuGroup;
    private static StringBuffer textBuffer;
    private static byte[] fileBytes;
    private static int[][] slotTable = new int[8][4];
    public static Sprite[] sprites;
    private static int lastItem = -1;
    private static byte[] recordSlots;
    private static int recordSlot;
    public static int scrollPos;
    public static int[] settings;
    public static int[] flags;
    private static byte[] flagBytes;
    private static int editCounter;
    private static int savedMenuItem;
    public static int menuItem;
    private static boolean endPending = false;
    private static Font[] fonts;
    public static PackedString scratchText = new PackedString(500, 0);
    public static PackedString[][] labels;
    private static PackedString titleText;
    private static byte[] teamData;
    private static int[][] cellLayouts;
    private static byte[][] iconData;
    private static byte[] bitPattern;
    private static int[][] formationPoints;
    private static int[] pairCounters = new int[2];
    public static int mode;
    public static int subMode;
    private static boolean finalStage = false;
    private static boolean altLayout = false;
    private static int pendingPlayer;
    private static int pendingTeam;
    private static int vibrationChoice;
    private static int helpTitle;
    private static int helpFirstLine;
    private static int helpText;
    private static int helpLineCount;
    public static boolean previewOnly = false;
    protected static int resumeStep;
    protected static int resumeValue;
    private static byte[] stepValues = {2, 3, 5};
    private static short[][] formationData;
    private static boolean dirty = false;
    private static boolean listDirty = false;
    private static int teamCount = 0;
    private static int[] teamEntries;
    private static int teamCursor = 0;
    public static boolean showIntro = true;
    private static int[] bonusCosts = new int[9];
    private static boolean returnToSquad = false;
    private static int[] addedPoints = {0, 0, 0, 0, 0, 0};
    private static final byte[] lookupTable = {0, 51, 46, 57, 59, 62, 31, 23, 19, 11, 6, 1};
    private static byte[] nameBytes;
    private static int nameLength;
    private static byte[] codeBytes;
    private static int codeLength;
    private static int[] pageValues;
    public static byte[] saveData;
    private static PackedString[] slotLabels;
    private static int page;
    private static int pageCount;
    private static int baseCounter;
    private static byte[] profileData;
    private static byte slotIndex;
    private static boolean editingHomeKit;
    private static int rowCursor;
    private static boolean showExtraRow;
    private static boolean showHeaderRow;
    public static int[][] lineups;
    private static Sprite iconSprite;
    private static Sprite frameSprite;
    private static int returnScreen;
    private static final int[] bitmask;
    private static int[] dirtyFlags;

    // Handles a key event on a menu item; returns the key flags that are left unconsumed.
    private static int handleMenuAction(int group, int screen, int keys, int action) {
        switch (group) {
            case 1:
                switch (screen) {
                    case 34:
                        if ((keys & 0x50) != 0) {
                            if (subMode != 2) {
                                state[201]++;
                                nextRound();
                            } else {
                                endMatch();
                            }
                        }
                        break;
                    case 37:
                        if ((keys & 0x50) != 0) {
                            endMatch();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        switch (group) {
            case 1:
                switch (action) {
                    case 2:
                        if ((keys & 0x50) != 0) {
                            settings[194] = 1;
                            Game.matchType = 1;
                            mode = 2;
                            int dataOffset = teamDataOffset(settings[230], settings[200]);
                            settings[202] = teamData[dataOffset + 27] >> 4 & 0xf;
                            settings[202] = MathUtils.min(settings[202], 12);
                            settings[203] = 1;
                            settings[5] = teamData[dataOffset + 28] & 0xf;
                            settings[6] = teamData[dataOffset + 28] >> 4 & 0xf;
                            settings[7] = teamData[dataOffset + 27] & 0xf;
                        }
                        break;
                    case 27:
                        if ((keys & 0x50) != 0) {
                            mode = 2;
                            settings[194] = 0;
                            Game.matchType = 3;
                            resetSelection();
                        }
                        break;
                    case 28:
                        if ((keys & 3) != 0) {
                            updateSelection(1);
                        }
                        if ((keys & 0x50) != 0) {
                            if (settings[205] == 0 && flags[0] != 5) {
                                settings[242] = flags[0];
                                settings[241] = flags[1];
                                settings[205] = 1;
                            }
                            selectDivision(flags[0] / 2);
                            state[4] = 0;
                            state[1] = flags[0];
                            state[0] = flags[1];
                            if (isSpecialTeam(state[1])) {
                                setupTournament(state[1], state[0], false);
                                state[268] = 1;
                            } else {
                                state[268] = 0;
                            }
                            state[2] = state[1] & 1;
                            settings[194] = 2;
                            state[3] = divisionOf(state[1]);
                            if ((state[3] & 1) != 0) {
                                loadFixtures(state[3]);
                            } else {
                                loadFixtures(state[3] - 1);
                            }
                            state[201] = 0;
                            for (int i = 0; i < 150; i++) {
                                state[i + 25] = 0;
                            }
                            for (int i = 0; i < 30; i++) {
                                state[i + 150] = 0;
                            }
                            int dataOffset = teamDataOffset(state[1], state[0]);
                            if (subMode != 2) {
                                state[205] = teamData[dataOffset + 27] >> 4 & 0xf;
                            }
                            state[206] = 1;
                            state[270] = 1;
                            state[271] = 0;
                            state[202] = teamData[dataOffset + 28] & 0xf;
                            state[203] = teamData[dataOffset + 28] >> 4 & 0xf;
                            state[204] = teamData[dataOffset + 27] & 0xf;
                            for (int i = 0; i < 18; i++) {
                                state[i + 5] = i;
                            }
                            for (int i = 0; i < 2; i++) {
                                for (int j = 0; j < 18; j++) {
                                    lineups[i][j] = j;
                                }
                            }
                            resetLineup();
                            showScreen(nextScreenId());
                        }
                        if ((keys & 0x20) != 0) {
                            showScreen(13);
                        }
                        break;
                    case 29:
                        if ((keys & 3) != 0) {
                            updateSelection(2);
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            if (Game.matchType == 3) {
                                showScreen(14);
                            } else {
                                showScreen(2);
                            }
                            Game.matchType = 0;
                            break;
                        }
                        if ((keys & 0x50) != 0) {
                            settings[202] = teamData[teamDataOffset(flags[0], flags[1]) + 27] >> 4 & 0xf;
                            settings[202] = MathUtils.min(settings[202], 12);
                            settings[230] = flags[0];
                            settings[232] = flags[2];
                            settings[233] = settings[200] = flags[1];
                            settings[234] = settings[201] = flags[3];
                            if (settings[205] == 0 && flags[0] != 5) {
                                settings[242] = flags[0];
                                settings[241] = flags[1];
                                settings[205] = 1;
                            }
                            resetTeams(false);
                            resetSelection();
                            setupFriendly();
                            if (Game.matchType == 3) {
                                prepareQuickMatch();
                                loadColors(settings[230], settings[200], settings[232], settings[201], true, true, false);
                            }
                            if (Game.matchType == 3) {
                                mode = 2;
                                storeSettings(true);
                                openMenu(menuGroup, 0);
                            } else if (settings[194] == 0) {
                                MatchState.tactic = 0;
                            } else if ((MatchState.tactic = preferredTactic(settings[230], settings[200], 0)) == 0) {
                                MatchState.tactic = MathUtils.randomRange(0, 3);
                            } else {
                                MatchState.tactic--;
                            }
                            showScreen(65);
                        }
                        break;
                    case 30:
                        if ((keys & 0x50) != 0) {
                            confirmOptions();
                        }
                    case 31:
                        if ((keys & 0x20) != 0 && confirmOptions()) {
                            showScreen(13);
                        }
                        break;
                    case 33:
                        if ((keys & 0x43) != 0) {
                            boolean soundOn;
                            Device.setSound(soundOn = flags[0] == 0);
                            if (soundOn) {
                                if (Device.isTrackLoaded(0)) {
                                    Game.playMusic(0);
                                    break;
                                }
                                Game.playMusic(1);
                                break;
                            }
                            Device.stopSound();
                        }
                        break;
                    case 34:
                        if ((keys & 3) != 0) {
                            if ((keys & 1) != 0) {
                                teamCursor--;
                            } else {
                                teamCursor++;
                            }
                            if (teamCursor == teamCount) {
                                teamCursor = 0;
                            } else if (teamCursor < 0) {
                                teamCursor = teamCount - 1;
                            }
                            int team = teamEntries[teamCursor] & 0xff;
                            flags[0] = team;
                            int kitSide = team;
                            flags[10] = flags[1] = teamEntries[teamCursor] >> 8;
                            boolean sameDivision = false;
                            if (state[200] == 1 && flags[0] / 2 == state[1] / 2) {
                                sameDivision = true;
                                if (findSlot(flags[0], flags[1]) != -1) {
                                    kitSide = state[2];
                                } else {
                                    kitSide = state[2] ^ 1;
                                }
                            }
                            setLabelNumber(0, 0, teamCursor + 1);
                            buildTable(1, kitSide, sameDivision);
                            loadColors(team, flags[1], flags[2], flags[3], false, true, false);
                            sprites[1] = Sprite.load("/mshirt.png", iconData[0], 0, 17, 1, false);
                            loadTeamSprite(0, team);
                            shirtColors[0] = playerColors(team, flags[1]);
                            if (sameDivision) {
                                flags[10] = findPlayerIndex(flags[0], flags[1], kitSide);
                            }
                            setStateFlags(true, flags[0], flags[1]);
                            break;
                        }
                        if ((keys & 0x50) != 0) {
                            if (state[200] == 1) {
                                pendingTeam = flags[0];
                                pendingPlayer = flags[1];
                                showScreen(70);
                                break;
                            }
                            if (subMode == 2) {
                                settings[238] = flags[0];
                                settings[237] = flags[1];
                            }
                            state[1] = flags[0];
                            state[0] = flags[1];
                            selectDivision(state[1] / 2);
                            state[2] = state[1] & 1;
                            settings[194] = 2;
                            if (state[200] == 0) {
                                state[3] = divisionOf(state[1]);
                            }
                            int dataOffset = teamDataOffset(state[1], state[0]);
                            state[205] = Formations.defaults[settings[15]];
                            state[206] = 1;
                            state[270] = 1;
                            state[271] = 0;
                            state[202] = teamData[dataOffset + 28] & 0xf;
                            state[203] = teamData[dataOffset + 28] >> 4 & 0xf;
                            state[204] = teamData[dataOffset + 27] & 0xf;
                            if (isSpecialTeam(state[1])) {
                                setupTournament(state[1], state[0], false);
                                state[268] = 1;
                            } else {
                                state[268] = 0;
                            }
                            settings[50] = 0;
                            settings[45] = 0;
                            settings[51] = 0;
                            settings[46] = 0;
                            settings[52] = 0;
                            settings[47] = 0;
                            settings[54] = 0;
                            settings[49] = 0;
                            settings[53] = 0;
                            settings[48] = 0;
                            settings[55] = 0;
                            settings[84] = 1;
                            settings[71] = 1;
                            settings[72] = 1;
                            if ((state[3] & 1) != 0) {
                                loadFixtures(state[3]);
                            } else {
                                loadFixtures(state[3] - 1);
                            }
                            state[201] = 0;
                            for (int i = 0; i < 150; i++) {
                                state[i + 25] = 0;
                            }
                            for (int i = 0; i < 30; i++) {
                                state[i + 150] = 0;
                            }
                            for (int i = 0; i < 18; i++) {
                                state[i + 5] = i;
                            }
                            for (int i = 0; i < 18; i++) {
                                lineups[0][i] = state[i + 5];
                            }
                            resetLineup();
                            setMenuGroup(menuGroup);
                            loadTeamNames(state[1]);
                            // show hint 14 once before continuing to the next screen
                            if (hintMode() == 3 && !hintShown(14)) {
                                showScreen(16);
                                labels[0][0] = insertText(labels[0][0], hintText(14), 0);
                                returnScreen = nextScreenId();
                                markHintShown(14);
                            } else {
                                showScreen(nextScreenId());
                            }
                            if (showIntro) {
                                showScreen(69);
                            }
                            updateStatus();
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            if (state[200] == 0) {
                                showScreen(40);
                                break;
                            }
                            returnToSquad = true;
                            showScreen(57);
                        }
                        break;
                    case 35:
                        if ((keys & 0x43) != 0) {
                            Device.setVibration((vibrationChoice = flags[1]) == 0);
                            if (vibrationChoice == 0) {
                                Device.vibrate(200);
                            }
                        }
                        break;
                    case 61:
                        if ((keys & 0x50) != 0) {
                            mode = 1;
                            subMode = 1;
                            startNewGame();
                        }
                        break;
                    case 62:
                        if ((keys & 0x50) != 0) {
                            mode = 1;
                            subMode = 2;
                            startNewGame();
                        }
                        break;
                    case 63:
                        if ((keys & 0x50) != 0) {
                            continueGame();
                            keys = 0;
                        }
                        break;
                    case 64:
                        if ((keys & 0x50) != 0) {
                            if (settings[194] == 4) {
                                settings[230] = saveData[1];
                                settings[200] = saveData[0];
                                applySavedTeam();
                                showScreen(53);
                                break;
                            }
                            resetSelection();
                            mode = 1;
                            if (subMode == 2) {
                                fillLabel(labels[0][1], 10, 0);
                                applySavedTeam();
                                resetCupState();
                            }
                            showScreen(nextScreenId());
                        }
                        break;
                    case 65:
                        if ((keys & 0x50) != 0) {
                            if (settings[205] == 1) {
                                settings[200] = settings[241];
                                settings[230] = settings[242];
                            } else {
                                settings[200] = 0;
                                settings[230] = 0;
                            }
                            settings[232] = 0;
                            settings[201] = 1;
                            settings[233] = settings[200];
                            settings[234] = settings[201];
                            Game.matchType = 2;
                            mode = 2;
                            settings[194] = 0;
                            MatchState.venue = 0;
                            resetTeams(false);
                            resetSelection();
                            setupFriendly();
                            resumeStep = -1;
                        }
                        break;
                    case 67:
                        if ((keys & 0x50) != 0) {
                            if (Game.matchType == 5) {
                                handleMenuAction(group, screen, keys, 119);
                                break;
                            }
                            if (settings[194] == 4) {
                                nameLength = 0;
                                for (int i = 0; i < 12; i++) {
                                    nameBytes[i] = 0;
                                }
                                labels[0][0] = new PackedString("");
                                resetTeams(true);
                                saveData[25] = 0;
                                resetProfile();
                                showScreen(52);
                                break;
                            }
                            if (subMode == 2) {
                                beginCareer();
                                showIntro = true;
                            }
                            state[200] = 1;
                            resetTeams(true);
                            for (int i = 0; i < 272; i++) {
                                state[i] = 0;
                            }
                            resetLineup();
                            showScreen(squadScreen());
                        }
                        break;
                    case 68:
                        if ((keys & 0x50) != 0) {
                            settings[238] = pendingTeam;
                            settings[237] = pendingPlayer;
                            if (pendingTeam / 2 == state[1] / 2) {
                                state[1] = pendingTeam;
                                state[0] = pendingPlayer;
                                if (findSlot(state[1], state[0]) == -1) {
                                    state[2] = state[2] ^ 1;
                                }
                            } else {
                                state[1] = pendingTeam;
                                state[0] = pendingPlayer;
                                state[3] = divisionOf(pendingTeam);
                                loadFixtures(state[3]);
                                selectDivision(state[1] / 2);
                                state[2] = state[1] & 1;
                                settings[194] = 2;
                                reloadTeam();
                            }
                            if (state[207] == 1) {
                                applyTransfer();
                            }
                            if (state[268] == 1) {
                                if (hasCell(state[1], state[0]) && !isUnmatched(state[1], state[0])) {
                                    saveData[0] = (byte) (state[1] << 8 | state[0]);
                                } else {
                                    state[268] = 0;
                                }
                            }
                            if (state[207] == 0) {
                                settings[71] = 0;
                            } else {
                                settings[72] = 0;
                            }
                            refreshSquad(false);
                            resetLineup();
                            setMenuGroup(menuGroup);
                            loadTeamNames(state[1]);
                            returnToSquad = true;
                            if (hintMode() == 3 && !hintShown(14)) {
                                showScreen(16);
                                labels[0][0] = insertText(labels[0][0], hintText(14), 0);
                                returnScreen = 57;
                                markHintShown(14);
                            } else {
                                showScreen(57);
                            }
                            updateStatus();
                        }
                        break;
                    case 71:
                        if ((keys & 4) != 0) {
                            int moved = 0;
                            if (showHeaderRow) {
                                if (rowCursor == state[201] && isSectionStart(rowCursor)) {
                                    showHeaderRow = true;
                                } else if (isSectionStart(rowCursor)) {
                                    showHeaderRow = false;
                                    moved = 1;
                                }
                            }
                            if (moved == 0 && showExtraRow && indexOfSpecial(rowCursor) != -1
                                    && (rowCursor != state[201] || isFinalRound())) {
                                showExtraRow = false;
                                moved = 1;
                            }
                            if (moved == 0 && rowCursor > state[201]) {
                                moved = 1;
                                if (isSectionStart(--rowCursor)) {
                                    showHeaderRow = true;
                                } else if (indexOfSpecial(rowCursor) != -1) {
                                    showExtraRow = true;
                                }
                            }
                            if (moved != 0) {
                                int division = state[3] - 1;
                                fillSlots(rowCursor, division, 10, 7, showExtraRow, showHeaderRow);
                            }
                            keys = 0;
                            break;
                        }
                        if ((keys & 8) != 0) {
                            int moved = 0;
                            int division = state[3] - 1;
                            if (!showHeaderRow && isSectionStart(rowCursor)
                                    && countSlots(rowCursor, division, 8, showExtraRow, showHeaderRow) > 7) {
                                showHeaderRow = true;
                                moved = 1;
                            }
                            if (moved == 0 && !showExtraRow && indexOfSpecial(rowCursor) != -1
                                    && countSlots(rowCursor, division, 8, showExtraRow, showHeaderRow) > 7) {
                                showExtraRow = true;
                                moved = 1;
                            }
                            int rowsLeft = countSlots(rowCursor, division, 8, showExtraRow, showHeaderRow);
                            if (moved == 0 && rowsLeft > 7) {
                                moved = 1;
                                if (isSectionStart(++rowCursor)) {
                                    showHeaderRow = false;
                                } else if (indexOfSpecial(rowCursor) != -1) {
                                    showExtraRow = false;
                                }
                            }
                            if (moved != 0) {
                                fillSlots(rowCursor, division, 10, 7, showExtraRow, showHeaderRow);
                            }
                            keys = 0;
                        }
                        break;
                    case 78:
                        if ((keys & 0x50) != 0) {
                            settings[242] = flags[0];
                            settings[241] = flags[1];
                            storeFavouriteTeam();
                            if (settings[205] != 0) {
                                showScreen(10);
                            } else {
                                settings[205] = 1;
                                showScreen(2);
                            }
                            setMenuGroup(1);
                        }
                        if ((keys & 0x20) != 0 && settings[205] != 0) {
                            showScreen(10);
                        }
                        if ((keys & 3) != 0) {
                            updateSelection(1);
                            int team = flags[0];
                            int base = 6 * flags[1] - 2;
                            flags[2] = formationData[team][base + 2];
                            flags[3] = formationData[team][base + 3];
                            flags[4] = formationData[team][base + 4];
                            flags[5] = formationData[team][base + 5];
                            flags[6] = formationData[team][base + 6];
                            flags[7] = formationData[team][base + 7];
                        }
                        break;
                    case 79:
                        if ((keys & 0x50) != 0) {
                            showInfo(0);
                        }
                        break;
                    case 81:
                        helpTitle = 109;
                        helpFirstLine = 289;
                        helpText = 296;
                        helpLineCount = 295 - helpFirstLine + 1;
                        break;
                    case 82:
                        helpTitle = 110;
                        helpFirstLine = 317;
                        helpText = 303;
                        helpLineCount = 13;
                        break;
                    case 83:
                        helpTitle = 108;
                        helpText = 221;
                        break;
                    case 84:
                        helpTitle = 16;
                        helpText = 222;
                        break;
                    case 85:
                        helpTitle = 103;
                        helpText = 223;
                        break;
                    case 86:
                        if ((keys & 3) != 0 && helpLineCount != 0) {
                            scrollPos = 0;
                            keys = 0;
                            Device.pressedKeys = 0;
                        }
                        break;
                    case 87:
                        // the top byte selects the kind of target: 0 screen, 2 action, else menu
                        if ((keys & 0x50) != 0 && flags[2] != -1) {
                            if (flags[2] >> 24 != 0) {
                                if (flags[2] >> 24 == 2) {
                                    handleMenuAction(menuGroup, menuItem, keys, flags[2] & 0xffffff);
                                } else {
                                    openMenu(menuGroup, flags[2] & 0xffffff);
                                }
                            } else {
                                showScreen(settings[253]);
                            }
                        }
                        if ((keys & 0x20) != 0 && flags[3] != -1) {
                            if (flags[3] >> 24 != 0) {
                                if (flags[3] >> 24 == 2) {
                                    handleMenuAction(menuGroup, menuItem, keys, flags[3] & 0xffffff);
                                    break;
                                }
                                openMenu(menuGroup, flags[3] & 0xffffff);
                                break;
                            }
                            showScreen(flags[3]);
                        }
                        break;
                    case 99:
                    case 150:
                    case 184:
                        if ((keys & 0x50) != 0) {
                            if (TextInput.isActive()) {
                                if ((keys & 0x40) != 0) {
                                    editCounter++;
                                    TextInput.close();
                                    nameLength = TextInput.length();
                                    if (nameBytes[nameLength] == 45) {
                                        nameBytes[nameLength] = 0;
                                        labels[0][0] = bytesToText(nameBytes, 0, nameLength);
                                    }
                                    if (action == 150) {
                                        if (nameLength > 0) {
                                            profileData[3] = (byte) nameLength;
                                            for (int i = 0; i < 16; i++) {
                                                profileData[i + 5] = nameBytes[i];
                                            }
                                        } else {
                                            nameLength = profileData[3];
                                            for (int i = 0; i < 16; i++) {
                                                nameBytes[i] = profileData[i + 5];
                                            }
                                            labels[0][0] = bytesToText(nameBytes, 0, 16);
                                        }
                                    } else if (action == 184) {
                                        int offset = 54 + 16 * slotIndex;
                                        if (nameLength > 0) {
                                            profileData[36 + slotIndex] = (byte) nameLength;
                                            for (int j = 0; j < 16; j++) {
                                                profileData[offset + j] = nameBytes[j];
                                            }
                                        } else {
                                            nameLength = profileData[36 + slotIndex];
                                            for (int j = 0; j < 16; j++) {
                                                nameBytes[j] = profileData[offset + j];
                                            }
                                            labels[0][0] = bytesToText(nameBytes, 0, 16);
                                        }
                                    }
                                }
                            } else {
                                if (action == 150) {
                                    TextInput.open(0, 16, nameBytes, nameLength);
                                } else {
                                    TextInput.open(0, 12, nameBytes, nameLength);
                                }
                                labels[0][15] = toText("");
                                keys = 0;
                                Device.pressedKeys = 0;
                            }
                        } else if ((keys & 0x20) != 0) {
                            switch (action) {
                                case 99:
                                    if (TextInput.isActive()) {
                                        nameLength = TextInput.length();
                                        TextInput.close();
                                        break;
                                    }
                                    showScreen(13);
                                    break;
                                case 150:
                                    if (TextInput.isActive()) {
                                        TextInput.close();
                                        for (int i = 0; i < 16; i++) {
                                            nameBytes[i] = profileData[i + 5];
                                        }
                                        labels[0][0] = bytesToText(nameBytes, 0, 16);
                                        break;
                                    }
                                    showScreen(41);
                                    break;
                                case 184:
                                    if (TextInput.isActive()) {
                                        TextInput.close();
                                        int offset = 54 + 16 * slotIndex;
                                        for (int j = 0; j < 16; j++) {
                                            nameBytes[j] = profileData[offset + j];
                                            labels[0][0] = bytesToText(nameBytes, 0, 16);
                                        }
                                        break;
                                    }
                                    showScreen(48);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (TextInput.isActive() && (keys & 0x40) == 0) {
                            keys = 0;
                        }
                        break;
                    case 100:
                        {
                            int changed = 0;
                            if ((keys & 1) != 0) {
                                page = MathUtils.max(page - 1, 1);
                                changed = 1;
                            } else if ((keys & 2) != 0) {
                                page = MathUtils.min(page + 1, saveData[4] >> 3);
                                changed = 1;
                            } else if ((keys & 0x20) != 0) {
                                showScreen(52);
                            }
                            labels[1][9] = new PackedString(new StringBuffer().append(page).append("/").append(pageCount).toString());
                            if (changed != 0) {
                                for (int i = 0; i < 8; i++) {
                                    labels[1][i + 10] = slotLabels[(page - 1 << 3) + i].copy();
                                }
                            }
                            if (page == 1) {
                                flags[10] = 1;
                                break;
                            }
                            flags[10] = 0;
                            break;
                        }
                    case 101:
                        if ((keys & 3) != 0) {
                            flagBytes[1] = (byte) (teamData[dataIndex((flags[0] << 2) + 1)] | 0x80);
                            updateSelection(2);
                            if (hasCell(flags[0], flags[1]) && playerCode(flags[0], flags[1]) != baseCounter) {
                                setSoftKeys(10, 9);
                                break;
                            }
                            setSoftKeys(8, 9);
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            editCounter = baseCounter;
                        }
                        break;
                    case 102:
                        handleTacticsKeys(keys);
                        break;
                    case 103:
                        if ((keys & 3) != 0) {
                            fillLabel(labels[0][1], 44, flags[3] + 1);
                            formationPoints = Formations.layout(Formations.defaults[flags[3]], 1, sprites[31].width(0), sprites[31].height(0), 0, 0);
                        }
                        break;
                    case 111:
                        if ((keys & 1) != 0) {
                            moveCursor(0);
                            break;
                        }
                        if ((keys & 2) != 0) {
                            moveCursor(1);
                            break;
                        }
                        if ((keys & 0x50) != 0) {
                            openMenu(menuGroup, 0);
                        }
                        break;
                    case 112:
                        if ((keys & 3) != 0) {
                            for (int i = 0; i < 11; i++) {
                                flags[i + 11] = Formations.presets[flags[1]][i];
                            }
                        }
                    case 113:
                        if ((keys & 0x50) != 0) {
                            if (previewOnly) {
                                leaveTactics();
                                break;
                            }
                            savedMenuItem = menuItem;
                            storeSettings(true);
                            switch (mode) {
                                case 1:
                                    state[205] = flags[1];
                                    state[206] = flags[2];
                                    showScreen(24);
                                    break;
                                case 2:
                                    settings[202] = flags[1];
                                    settings[203] = flags[2];
                                    showScreen(65);
                                    break;
                                case 5:
                                    saveData[2] = (byte) flags[1];
                                    saveData[3] = (byte) flags[2];
                                    for (int i = 0; i < 18; i++) {
                                        saveData[i + 5] = (byte) lineups[0][i];
                                    }
                                    showScreen(53);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            leaveTactics();
                        }
                        break;
                    case 118:
                        if ((keys & 0x50) != 0) {
                            if (TextInput.isActive()) {
                                if ((keys & 0x40) != 0) {
                                    TextInput.close();
                                    nameLength = TextInput.length();
                                    if (nameBytes[nameLength] == 45) {
                                        nameBytes[nameLength] = 0;
                                        labels[0][recordSlot] = copyText(bytesToText(nameBytes, 0, nameLength));
                                    }
                                    // 16 name bytes followed by a big-endian timestamp
                                    for (int i = 0; i < 16; i++) {
                                        recordSlots[recordSlot * 20 + i] = nameBytes[i];
                                    }
                                    recordSlots[recordSlot * 20 + 16] = (byte) (Game.timestamp() >>> 24);
                                    recordSlots[recordSlot * 20 + 16 + 1] = (byte) (Game.timestamp() >> 16);
                                    recordSlots[recordSlot * 20 + 16 + 2] = (byte) (Game.timestamp() >> 8);
                                    recordSlots[recordSlot * 20 + 16 + 3] = (byte) Game.timestamp();
                                    setSoftKeys(24, 10);
                                }
                                break;
                            }
                            showScreen(14);
                            Storage.write(18, recordSlots, 200);
                        }
                        break;
                    case 119:
                        if ((keys & 0x50) != 0) {
                            settings[194] = 0;
                            mode = 2;
                            Game.matchType = 5;
                            settings[200] = settings[241];
                            settings[230] = settings[242];
                            resetTeams(false);
                            resetSelection();
                            setupFriendly();
                            openMenu(1, 0);
                        }
                        break;
                    case 120:
                        if ((keys & 0x50) != 0) {
                            showScreen(returnScreen);
                        }
                        break;
                    case 121:
                    case 122:
                    case 123:
                    case 124:
                    case 125:
                    case 126:
                        {
                            int stat;
                            if (action == 121) {
                                stat = 0;
                            } else if (action == 122) {
                                stat = 1;
                            } else if (action == 123) {
                                stat = 2;
                            } else if (action == 124) {
                                stat = 3;
                            } else if (action == 126) {
                                stat = 4;
                            } else {
                                stat = 5;
                            }
                            if ((keys & 1) != 0 && addedPoints[stat] > 0) {
                                settings[stat + 33]--;
                                flags[stat + 21] = settings[stat + 33];
                                addedPoints[stat]--;
                                if (addedPoints[stat] == 0) {
                                    labels[1][stat + 15] = toText("");
                                } else {
                                    labels[1][stat + 15] = toText(new StringBuffer().append("(").append(addedPoints[stat]).append(")")
                                            .toString());
                                }
                                settings[39]++;
                                labels[1][2] = toText(new StringBuffer().append(settings[39]).append("").toString());
                            }
                            if ((keys & 2) != 0 && settings[39] > 0 && settings[stat + 33] < 100) {
                                settings[stat + 33]++;
                                flags[stat + 21] = settings[stat + 33];
                                addedPoints[stat]++;
                                labels[1][stat + 15] = toText(new StringBuffer().append("(").append(addedPoints[stat]).append(")").toString());
                                settings[39]--;
                                labels[1][2] = toText(new StringBuffer().append(settings[39]).append("").toString());
                            }
                            if ((keys & 0x40) != 0 & returnToSquad) {
                                returnToSquad = false;
                                showScreen(58);
                            }
                            if ((((keys & 0x20) != 0 ? 1 : 0) & (!returnToSquad ? 1 : 0)) != 0) {
                                showScreen(58);
                            }
                            break;
                        }
                    case 127:
                        if ((keys & 0x50) != 0) {
                            if (!showIntro && state[207] != 1) {
                                if (!isFinalRound() && state[207] != 2) {
                                    matchPending = true;
                                    showScreen(34);
                                    finalStage = false;
                                    break;
                                }
                                matchPending = true;
                                showScreen(37);
                                finalStage = true;
                                break;
                            }
                            showScreen(58);
                        }
                        break;
                    case 128:
                    case 129:
                    case 130:
                    case 131:
                        if ((keys & 0x70) != 0) {
                            toggleOption();
                        }
                        break;
                    case 132:
                        if ((keys & 1) != 0) {
                            moveCursor(0);
                            break;
                        }
                        if ((keys & 2) != 0) {
                            moveCursor(1);
                        }
                        break;
                    case 133:
                        if ((keys & 0x50) != 0) {
                            openMenu(menuGroup, 0);
                        }
                        break;
                    case 151:
                        if ((keys & 0x50) != 0) {
                            if (TextInput.isActive()) {
                                if ((keys & 0x40) != 0) {
                                    editCounter++;
                                    TextInput.close();
                                    codeLength = TextInput.length();
                                    if (codeBytes[codeLength] == 45) {
                                        codeBytes[codeLength] = 0;
                                        labels[0][1] = bytesToText(codeBytes, 0, codeLength);
                                    }
                                    if (codeLength > 0) {
                                        profileData[4] = (byte) codeLength;
                                        for (int i = 0; i < 3; i++) {
                                            profileData[i + 21] = codeBytes[i];
                                        }
                                    } else {
                                        codeLength = profileData[4];
                                        for (int i = 0; i < 3; i++) {
                                            codeBytes[i] = profileData[i + 21];
                                        }
                                        labels[0][1] = bytesToText(codeBytes, 0, 3);
                                    }
                                }
                            } else {
                                TextInput.open(0, 3, codeBytes, codeLength);
                                labels[0][15] = toText("");
                                keys = 0;
                                Device.pressedKeys = 0;
                            }
                        } else if ((keys & 0x20) != 0) {
                            if (TextInput.isActive()) {
                                TextInput.close();
                                for (int i = 0; i < 3; i++) {
                                    codeBytes[i] = profileData[i + 21];
                                    labels[0][1] = bytesToText(codeBytes, 0, 3);
                                }
                            } else {
                                showScreen(41);
                            }
                        }
                        if (TextInput.isActive() && (keys & 0x40) == 0) {
                            keys = 0;
                        }
                        break;
                    case 154:
                    case 155:
                    case 156:
                    case 157:
                    case 158:
                        if ((keys & 3) != 0) {
                            previewKit(true, flags[0], lookupTable[flags[1]], lookupTable[flags[2]], lookupTable[flags[3]], lookupTable[flags[4]]);
                        }
                        break;
                    case 159:
                        if ((keys & 0x50) != 0) {
                            editingHomeKit = true;
                            previewKit(true, profileData[26], lookupTable[profileData[24]], lookupTable[profileData[25]], lookupTable[profileData[27]], lookupTable[profileData[28]]);
                            showScreen(47);
                        }
                        break;
                    case 160:
                        if ((keys & 0x50) != 0) {
                            editingHomeKit = false;
                            previewKit(true, profileData[31], lookupTable[profileData[29]], lookupTable[profileData[30]], lookupTable[profileData[32]], lookupTable[profileData[33]]);
                            showScreen(47);
                        }
                        break;
                    case 161:
                        if ((keys & 0x50) != 0) {
                            if (profileData[0] == 1) {
                                showScreen(43);
                                break;
                            }
                            showScreen(42);
                        }
                        break;
                    case 162:
                        if ((keys & 0x50) != 0) {
                            profileData[0] = 0;
                            saveProfile();
                            showScreen(42);
                        }
                        break;
                    case 163:
                        if ((keys & 0x50) != 0) {
                            clearCareer();
                            if (profileData[1] == settings[242] && profileData[2] == settings[241]) {
                                storeFavouriteTeam();
                            }
                            profileData[0] = 0;
                            saveProfile();
                            showScreen(10);
                        }
                        break;
                    case 164:
                        if ((keys & 0x50) != 0) {
                            if (profileData[0] == 0) {
                                initProfile();
                            }
                            profileData[0] = 1;
                            profileData[1] = (byte) flags[0];
                            profileData[2] = (byte) flags[1];
                            saveProfile();
                            storeFavouriteTeam();
                            showScreen(41);
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            if (profileData[0] == 0) {
                                showScreen(10);
                                break;
                            }
                            showScreen(41);
                            break;
                        }
                        if ((keys & 3) != 0) {
                            updateSelection(1);
                        }
                        break;
                    default:
                        break;
                }
                if (action >= 5 && action <= 24) {
                    if ((keys & 0x50) != 0) {
                        selectFormation(action - 5);
                    } else if ((keys & 0x20) != 0) {
                        leaveTactics();
                    }
                }
                if (action >= 165 && action <= 175 && (keys & 0x50) != 0) {
                    slotIndex = (byte) (action - 165);
                    if (flags[144] == 1) {
                        slotIndex += 11;
                    }
                    showScreen(49);
                }
                break;
            case 2:
                switch (action) {
                    case 7:
                        if ((keys & 0x40) != 0) {
                            storeSettings(true);
                            openMenu(group, settings[0]);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (action) {
                    case 1:
                        if ((keys & 0x43) != 0) {
                            Device.setSound(flags[0] == 1);
                            Game.playMusic(1);
                        }
                        break;
                    case 4:
                        if ((keys & 0x43) != 0) {
                            Device.setVibration((vibrationChoice = flags[2]) == 1);
                            if (vibrationChoice == 1) {
                                Device.vibrate(200);
                            }
                        }
                        break;
                    case 8:
                        {
                            if (Game.matchType == 2 && resumeStep == 5) {
                                if (resumeValue == 0) {
                                    flags[0] = 1;
                                    Game.autoMode = 1;
                                } else {
                                    flags[0] = 0;
                                    Game.autoMode = 0;
                                }
                                flags[4] = 0;
                                break;
                            }
                            if (Game.matchType == 5) {
                                flags[0] = 0;
                                Game.autoMode = 0;
                                flags[4] = 0;
                                break;
                            }
                            flags[4] = 1;
                            int lockedPhase = Game.phase == 6 ? 1 : 0;
                            boolean canSwitch = Game.canSwitchControl();
                            if ((Game.autoMode = flags[0]) == 0 && (!canSwitch || lockedPhase != 0)) {
                                Game.autoMode = 1;
                                flags[0] = 1;
                                messageId = 3;
                            }
                            if (canSwitch && lockedPhase == 0) {
                                flags[4] = 1;
                            } else {
                                flags[4] = 0;
                            }
                            flags[3] = Game.autoMode == 1 ? 1014 : 1018;
                            if (Game.autoMode == 1 && Game.phase == 9 && Game.phaseStep == 27) {
                                Game.setPhase(9, 26, -1, -1);
                                break;
                            }
                            if (Game.autoMode == 0 && Game.phase == 9 && Game.phaseStep == 26) {
                                Game.setPhase(9, 27, -1, -1);
                            }
                            break;
                        }
                    case 9:
                        if (Game.matchType == 5) {
                            flags[4] = 0;
                        } else {
                            flags[4] = 1;
                        }
                        while (TeamData.squads[Game.activeTeam()][flags[2] + 1][49] == 2) {
                            flags[2] = (flags[2] + 1) % 10;
                        }
                        break;
                    case 10:
                        if (Game.autoMode == 1 && (Game.userTeam != Game.activeTeam() || Game.isSideLocked(Game.activeSide()))) {
                            flags[4] = 0;
                            flags[1] = 3;
                            Game.assistLevel = 3;
                            break;
                        }
                        flags[4] = 1;
                        Game.assistLevel = flags[1];
                        break;
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        if ((keys & 0x50) != 0) {
                            int noResume = resumeStep == -1 ? 1 : 0;
                            setTactic(action - 11);
                            if (noResume == 0) {
                                showScreen(9);
                            }
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            if (resumeStep == -1) {
                                showScreen(5);
                            } else {
                                if (Device.screenState != 7) {
                                    Device.screenState = 7;
                                }
                                showScreen(9);
                            }
                        }
                        break;
                    case 18:
                        if (Game.phase != 7 && (keys & 0x50) != 0) {
                            if (mode == 1 && subMode == 2) {
                                showScreen(4);
                            } else {
                                showScreen(3);
                            }
                        }
                        break;
                    case 38:
                        if ((keys & 0x20) != 0) {
                            closeDialog();
                        }
                        break;
                    case 39:
                        if ((keys & 0x40) != 0) {
                            closeDialog();
                        }
                        break;
                    case 40:
                        settings[236] = flags[6];
                        lastItem = settings[236];
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return keys;
    }
}
