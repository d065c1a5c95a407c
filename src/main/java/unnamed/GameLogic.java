package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Font;

final class GameLogic {
    private static int[][] teamChartValues = new int[2][6];
    private static int[] kitChoices = new int[2];
    private static int[] playerChartValues = new int[6];
    protected static int[] borderTop;
    private static int[] borderSide;
    protected static int[] borderBottom;
    public static int[] state;
    public static boolean enabled = false;
    private static boolean ready = true;
    private static GameImage backBufferImage;
    private static GameGraphics backBufferGraphics;
    private static Random random;
    public static int currentLocale = -1;
    private static int savedLocale = -1;
    private static int headerByte1 = 0;
    public static int redrawFrames;
    public static int menuGroup;
    private static int lastMenuGroup = -1;
    private static StringBuffer resourcePathBuffer;
    private static StringBuffer palettePathBuffer;
    private static byte[] packedData;
    private static int scriptPos;
    private static int dataReadPos;
    private static int jumpTableBase;
    private static int dataStart;
    private static int dataEnd;
    private static int blockOffset;
    private static byte[] dataBlock;
    private static int[][] nodeRectStack = new int[8][4];
    private static int nodeRectDepth;
    private static int[] softKeyTextIds = new int[2];
    private static GameGraphics graphics;
    public static Sprite[] sprites;
    private static byte[] numberBytes;
    private static PackedString longNumberText;
    private static int pendingDialog;
    public static int playerIndex = 0;
    private static int[] proMatchStats = new int[7];
    public static int[] squadFormDeltas = new int[18];
    private static int lastItem = -1;
    private static byte[] defaultScoreTable;
    private static byte[] scoreTable;
    private static int newScoreRank;
    private static short[] lineBreakTable;
    public static int textLineCount;
    public static int firstShownLine;
    public static int linesPerPage;
    public static int[] settings;
    public static int[] flags;
    private static byte[] flagBytes;
    private static int focusedItem;
    private static int focusableItemCount;
    private static boolean drawingFocusedItem;
    private static int focusedCommandPos;
    private static int returnToScreen;
    public static int currentScreen;
    public static int resumeScreen;
    private static int[] scrollState = new int[10];
    private static int[] nodeRectBuffer = new int[8];
    private static boolean useTranslucentFill = false;
    private static int[] translucentTile;
    private static int frameCount;
    private static GameImage textPanelImage;
    private static int overlayOffset;
    private static Font[] fonts;
    private static int[][] buttonRects;
    private static int[] touchHistory;
    private static int touchPointX;
    private static int touchPointY;
    private static int touchHistorySlot;
    private static int softKeyWidth;
    public static int pendingStartScreen;
    public static int selectedFontIndex = -1;
    private static int selectedFontStyle = -1;
    public static PackedString textBuilder = new PackedString(500, 0);
    public static PackedString[][] labels;
    private static PackedString shortNumberText;
    private static PackedString[] labelPair = new PackedString[2];
    public static PackedString timeLabel;
    public static PackedString[] teamAbbreviations = new PackedString[2];
    public static PackedString[] teamFullNames = new PackedString[2];
    private static PackedString titleText;
    public static int[] buttonData;
    private static boolean inGameFlag = false;
    public static PackedString scratchText = new PackedString();
    private static byte[] teamDatabase;
    private static byte[][] roundPairings;
    private static int[][] colorTable;
    public static int[] shirtColors;
    private static byte[][] shirtPalettes;
    private static byte[] teamSelectShirtPalette;
    private static int[][] formationCells;
    public static boolean lineupFromMatch;
    private static byte lastSound = -1;
    private static int[] versionParts = {0, 0, 0};
    public static int mode;
    public static int subMode;
    private static boolean cupRoundPlayed = false;
    private static boolean cupFinalWon = false;
    private static int loadCount;
    private static int loadLimit;
    private static boolean newOffersDue = false;
    private static int lastSetting;
    public static int finalTablePosition;
    public static int activeLimit;
    public static int homeScore;
    public static int awayScore;
    public static int cpuLevel;
    private static int matchMentality;
    public static int matchDefending = -1;
    private static int matchPassing;
    public static int doneCount;
    private static int helpTitleId;
    private static int helpFirstPageId;
    private static int helpTextId;
    private static int helpPageCount;
    public static boolean matchStarted = false;
    public static boolean[] drillGoalsMet = new boolean[13];
    private static final int[] setPieceVariantCounts = {2, 1, 3, 2, 1, 2};
    public static PackedString[][] playerNames;
    private static boolean userIsHome;
    private static byte[] periodLengths = {2, 3, 5};
    private static byte[] cupSizes = {8, 16, 32};
    public static int[] squadFitness;
    private static short[][] formationData;
    private static boolean flagQ = false;
    private static boolean shirtIsLight = false;
    private static byte[] headerTintColor;
    private static int offerCount = 0;
    private static int[] clubOffers;
    private static int offerIndex = 0;
    private static int[][] divisionTeamCodes = new int[2][30];
    private static byte[] standingsOrder = new byte[30];
    private static PackedString blankPanel = new PackedString();
    private static boolean dataLoaded = false;
    public static int softKeyBarHeight = 22;
    private static int lineupFirstPlayerItem = 3;
    private static int lineupLastStarterItem = 13;
    private static int squadFirstPlayerItem = 2;
    private static int lineupLastBenchItem = 9;
    private static int squadLastBenchItem = 8;
    private static int lastRound = -1;
    private static boolean firstTeamIsCustom = false;
    private static boolean secondTeamIsCustom = false;
    private static boolean headerBuilt = false;
    private static boolean mapLoaded = false;
    public static boolean careerIntroPending = true;
    private static int lastSelection = -1;
    private static int newsStoryTextId;
    private static final int[][][] layoutA = new int[3][6][2];
    private static boolean layoutAReady = false;
    private static final int[][][] layoutB = new int[4][5][2];
    private static boolean layoutBReady = false;
    public static boolean optionL = false;
    public static int gameWeek = 0;
    public static boolean optionM = false;
    public static int newsMatchResult = -1;
    public static boolean forceMaxLayout = false;
    private static int bottomY = 0;
    private static Sprite animator = null;
    private static int[] kitPaletteColors = new int[9];
    private static int overlayLeft = 0;
    private static int overlayTop = 0;
    private static int secondOverlayLeft = 0;
    private static int secondOverlayTop = 0;
    private static int overlayWidth = 0;
    private static int overlayHeight = 0;
    private static int overlayKind = -1;
    private static int secondOverlayKind = -1;
    private static boolean skillPointsDue = false;
    private static boolean nameEntered = false;
    private static int[] costs = {0, 0, 0, 0, 0, 0};
    public static boolean optionQ = false;
    private static int frameIndex;
    private static final byte[] kitColorCodes = {0, 51, 46, 57, 59, 62, 31, 23, 19, 11, 6, 1};
    private static int touchedKey;
    private static int cellWidth;
    private static int cellHeight;
    private static byte[] nameBuffer;
    private static int typedNameLength;
    private static byte[] abbreviationBuffer;
    private static int abbreviationLength;
    private static int figureHeight;
    private static int[] skinColors;
    private static int[] hairColors;
    private static Sprite[] figureLayers;
    private static int animFrame;
    private static int lastFrameTime;
    private static int frameRate;
    private static int figureFrameCount;
    private static int topLayerPaletteCount;
    private static byte[][] cupBracket;
    public static byte[] cupState;
    public static int kitIndex;
    public static PackedString cupName;
    private static int filledSlots;
    private static PackedString[] slotLabels;
    private static int[] slotTeams;
    private static int pageNumber;
    private static int cursorB;
    private static int targetSlot;
    private static int bracketTargetX;
    private static int bracketTargetY;
    private static int currentX;
    private static int currentY;
    private static int bracketColumn;
    private static int bracketRow;
    private static byte[] customTeamRecord;
    private static final String[] customPlayerNames;
    private static final byte[][] customPlayerDefaults;
    private static byte slotIndex;
    private static boolean editingHomeKit;
    private static int[][] teamLogoPixels;
    public static int[][] lineupOrder;
    private static int[][] substitutionSlots;
    public static int[] substitutionCount;
    public static int[] prevSubstitutionCount;
    public static int mode2;
    private static PackedString[] scorerLines;
    private static PackedString[] lastScorerLines;
    private static int[][] scorerScrollers;
    private static boolean[] scorerScrollDirty;
    private static int[] shadeTile;
    private static int unlockedAchievements;
    public static int pendingAchievements;
    public static int markA;
    public static int markB;
    private static int leaguesPlayed;
    public static int markC;
    private static Sprite logoSprite;
    private static int logoScalePercent;
    private static int fadeDirection;
    private static int fadeStep;
    private static int fadeInterval;
    private static int fadeTarget;
    private static int fadeMax;
    private static Sprite topBar;
    private static int logoX;
    private static int logoY;
    private static long lastFadeTime;
    private static int nextScreen;
    private static final int[] cupRounds;
    private static boolean dragging;
    private static int dragDx;
    private static int dragDy;
    private static int lastTouchX;
    private static int lastTouchY;
    private static int swipeThreshold;
    public static boolean rightSoftKeyHandled;
    private static boolean[] pressing;
    private static int[] passingStyles;
    private static int[] mentalities;
    private static int[] teamRatings;

    private static Sprite secondarySprite;

    private static final int W = 240;
    private static final int H = 320;
    private static int translucentTileColor;
    private static byte[] auxBytes;

    private static byte[] extraData;

    private static PackedString headerLabel;
    private static boolean charLoaded = false;
    private static int[][] layoutTable;
    private static byte[] extraBytes;
    private static boolean ignoreNextKey = false;

    private static PackedString newsStoryText = null;

    private static int[] slotValues = new int[6];
    private static int[] rowValues;
    protected static int[] columnValues;
    private static StringBuffer workBuffer;
    private static byte[] extraBlock;
    private static int[] pairCounts = new int[2];
    private static byte[] stepSizes = {2, 3, 5};
    private static int pageCount;

    private static PackedString[] altItems = new PackedString[2];
    private static byte[] stepValues = {2, 3, 5};

    private static int editCounter;
    private static int savedMenuItem;
    private static int[][] formationPoints;
    private static int[] pairCounters = new int[2];
    private static int pendingClub;
    private static int pendingLeague;
    private static int vibrationChoice;
    private static boolean listDirty = false;
    private static int[] addedPoints = {0, 0, 0, 0, 0, 0};
    private static int[] pageValues;
    private static int firstShownRound;
    private static boolean skipFirstCupRow;
    private static boolean skipFirstRoundHeader;
    private static Sprite iconSprite;
    private static Sprite frameSprite;

    private static GameImage titleImage;
    private static int id = 0;
    private static byte[] dataBlock1;

    public static boolean characterRefresh = false;
    private static boolean cursorShiftFlg = true;
    public static PackedString mainTxtOut = new PackedString(500, 0);
    private static PackedString pruebaCad2;
    private static PackedString spareText = new PackedString();

    private static int[] miscValues = new int[6];
    public static boolean pending = false;
    private static byte[] bytes;
    private static boolean loaded;
    private static boolean started = false;
    private static PackedString tempText;
    private static PackedString label;
    public static int userPrimaryStat;
    public static int opponentPrimaryStat;
    public static int userSecondaryStat;
    public static int opponentSecondaryStat;

    private static byte[] masks;

    private static int[] statBuffer = new int[6];
    private static byte[] workBytes;
    private static byte[] tempBytes;
    private static boolean refreshPending;
    private static int[] menuValues = new int[10];
    private static int[] cursorValues = new int[8];
    private static int[] layoutValues;
    private static PackedString spareLabel;
    public static int[] rankOrder;
    private static int[] loadedLogos = new int[2];
    protected static int setPiece;
    protected static int setPieceVariant;
    public static int setPieceTimer;
    public static int setPieceState;
    protected static int setPieceStage;
    private static int pendingDelay;
    private static boolean tableDirty = false;
    private static boolean drawDone = false;

    private static Sprite sprite;

    static {
        String[] resourceTags = {"spr", "monyhn", "tetris"};
        touchedKey = -1;
        nameBuffer = new byte[17];
        typedNameLength = 0;
        abbreviationBuffer = new byte[4];
        abbreviationLength = 0;
        lastFrameTime = 0;
        frameRate = 10;
        figureFrameCount = 8;
        topLayerPaletteCount = 4;
        cupBracket = new byte[32][8];
        cupState = new byte[49];
        slotTeams = new int[32];
        customPlayerNames = new String[]{
            "R.STONE", "L.FIELD", "C.HOLT", "G.MARSH", "F.WELLS", "E.DRAKE",
            "H.COLE", "K.BROOK", "T.LANE", "V.MOORE", "W.HILL", "R.CROSS",
            "L.ASH", "C.REED", "G.FORD", "E.BANKS", "H.WOOD", "T.GRAY-NASH"
        };
        customPlayerDefaults = new byte[][]{
            {55, 30, 50, 50, 60, 45, 2, 1, 3, 0},
            {60, 50, 50, 65, 50, 45, 2, 2, 0, 1},
            {80, 45, 70, 55, 35, 55, 1, 0, 1, 2},
            {70, 40, 60, 65, 40, 45, 3, 0, 0, 4},
            {70, 50, 60, 55, 55, 55, 4, 0, 0, 5},
            {65, 45, 50, 45, 65, 65, 1, 0, 2, 6},
            {70, 60, 65, 50, 65, 60, 1, 0, 1, 7},
            {70, 60, 50, 40, 55, 55, 1, 0, 0, 9},
            {60, 55, 50, 55, 45, 65, 1, 0, 0, 10},
            {70, 70, 40, 45, 60, 65, 1, 0, 3, 15},
            {80, 70, 60, 35, 50, 50, 4, 0, 2, 17},
            {50, 34, 50, 35, 50, 45, 1, 0, 0, 0},
            {60, 34, 40, 55, 40, 45, 1, 0, 0, 3},
            {70, 44, 55, 45, 35, 55, 2, 0, 0, 2},
            {60, 48, 55, 55, 60, 55, 1, 0, 0, 14},
            {65, 55, 60, 45, 50, 65, 1, 0, 0, 12},
            {58, 64, 40, 35, 30, 45, 4, 1, 0, 16},
            {61, 55, 60, 35, 45, 55, 2, 0, 1, 15}
        };
        unlockedAchievements = 0;
        pendingAchievements = 0;
        markA = 0;
        markB = 0;
        leaguesPlayed = 0;
        markC = 0;
        logoScalePercent = 0;
        fadeStep = 4;
        fadeInterval = 4500;
        fadeTarget = 0;
        fadeMax = 0;
        logoX = 10;
        logoY = 2;
        lastFadeTime = System.currentTimeMillis();
        System.currentTimeMillis();
        nextScreen = 0;
        cupRounds = new int[]{1, 5, 9, 13, 16};
        dragging = false;
        dragDx = 0;
        dragDy = 0;
        lastTouchX = 0;
        lastTouchY = 0;
        swipeThreshold = 24;
        rightSoftKeyHandled = false;
        pressing = new boolean[2];
        passingStyles = new int[2];
        mentalities = new int[2];
        teamRatings = new int[2];
        masks = new byte[] {8, 16, 32};
    }

    // Builds the text panel image, retrying until it succeeds.
    public static void buildTextPanel() {
        boolean needRetry;
        do {
            needRetry = false;
            try {
                if (textPanelImage == null) {
                    FontManager.getString(currentLocale, 5, scratchText);
                    overlayOffset = measureHeight(1);
                    int length = scratchText.length();
                    sprites[packedData[dataEnd + 6] & 0xFF].selectFont(0);
                    selectedFontIndex = -1;
                    int len = FontManager.measureWidth(scratchText, 0, length);
                    GameImage panel = FontManager.createBlankImage(len + 2, overlayOffset + 2);
                    textPanelImage = panel;
                    GameGraphics c = panel.getGraphics();
                    c.setClip(0, 0, len + 2, overlayOffset + 2);
                    if (menuGroup == 2) {
                        c.setColor(0x081421);
                    } else {
                        c.setColor(0x254E7A);
                    }
                    c.fillRect(0, 0, len + 2, overlayOffset + 2);
                    drawTextAt(c, 1, 1, 1, scratchText, 0, scratchText.length(), 1, 255, 4);
                }
            } catch (Exception ex) {
                needRetry = true;
            }
        } while (needRetry);
    }

    public static void clearTextPanel() {
        textPanelImage = null;
    }

    public static void initAll() {
        random = new Random();
        resourcePathBuffer = new StringBuffer(32);
        palettePathBuffer = new StringBuffer(32);
        pendingStartScreen = -1;
        currentLocale = -1;
        savedLocale = -1;
        translucentTile = new int[0x400];
        frameCount = 0;
        useTranslucentFill = true;
        formationData = new short[8][180];
        headerTintColor = new byte[3];
        for (int r = 0; r < 8; r++) {
            for (int v = 0; v < 30; v++) {
                for (int i = 0; i < 6; i++) {
                    formationData[r][v * 6 + i] = 0;
                }
            }
        }
        loadScores();
        loadAchievements();
        try {
            byte[] hdr = ResourceStream.read("/hdr", null, 0);
            FontManager.parseHeader(hdr);
            settings = new int[256];
            menuGroup = 2;
            int page;
            if (loadSettings(1) == 0) {
                page = settings[2];
            } else {
                page = -1;
            }
            menuGroup = 2;
            page = FontManager.selectLocale(page);
            if (page < 0) {
                page = -1 - page;
                currentLocale = page;
                GameMain.focusIndex = 1;
            }
            currentLocale = page;
            savedLocale = page;
            FontManager.setLocale(page);
            FontManager.loadBank(1);
            FontManager.getString(page, 7, blankPanel);
        } catch (Exception ex) {
        }
        shortNumberText = new PackedString(3, 1);
        shortNumberText.append("000");
        titleText = new PackedString(20, 0);
        titleText.append("                    ");
        for (int i = 0; i < 2; i++) {
            labelPair[i] = new PackedString(6, 0);
            for (int j = 0; j < 6; j++) {
                labelPair[i].append(" ");
            }
        }
        timeLabel = new PackedString(6, 1);
        timeLabel.append(" 00:00");
        playerNames = new PackedString[2][18];
        fonts = new Font[3];
        fonts[0] = Font.getFont(64, 1, 0);
        fonts[1] = Font.getFont(64, 0, 8);
        fonts[2] = Font.getFont(64, 0, 8);
        new PackedString();
        buttonData = new int[256];
        for (int idx = 0; idx < 256; idx++) {
            buttonData[idx] = 0;
        }
        squadFitness = new int[0x12];
        for (int k = 0; k < 0x12; k++) {
            squadFitness[k] = 25600;
        }
        shirtColors = new int[4];
        lineupOrder = new int[2][0x12];
        labels = new PackedString[2][41];
        slotLabels = new PackedString[32];
        for (int idx = 0; idx < 32; idx++) {
            slotLabels[idx] = new PackedString();
        }
        for (int idx = 0; idx < 41; idx++) {
            labels[0][idx] = new PackedString();
            labels[1][idx] = new PackedString();
        }
        state = new int[0x110];
        for (int i = 0; i < 0x110; i++) {
            state[i] = 0;
        }
        buttonRects = new int[32][5];
        touchHistory = new int[6];
        clearLockedSlots();
        cellWidth = 55;
        cellHeight = ((getBoardHeight() - 10) / 8);
        initShadeTile();
    }

    public static void setScreen(int screenType, int step, int startScreen) {
        try {
            switch (step) {
                case 0:
                    selectedFontIndex = -1;
                    selectedFontStyle = -1;
                    menuGroup = screenType;
                    return;
                case 1: {
                    if (FontManager.isBankLoaded(4)) {
                        FontManager.unloadBank(4);
                    }
                    if (FontManager.isBankLoaded(3)) {
                        FontManager.unloadBank(3);
                    }
                    if (FontManager.isBankLoaded(2)) {
                        FontManager.unloadBank(2);
                    }
                    if (menuGroup == 1) {
                        FontManager.loadBank(2);
                    } else if (menuGroup == 2) {
                        FontManager.loadBank(3);
                    }
                    if (menuGroup == 3) {
                        FontManager.loadBank(4);
                    }
                    return;
                }
                case 2: {
                    numberBytes = new byte[128];
                    lineBreakTable = new short[150];
                    flags = new int[256];
                    flagBytes = new byte[256];
                    resourcePathBuffer.setLength(0);
                    resourcePathBuffer.insert(0, "/menu00.bin");
                    resourcePathBuffer.setCharAt(5, (char) (48 + (menuGroup / 10)));
                    resourcePathBuffer.setCharAt(6, (char) (48 + (menuGroup % 10)));
                    packedData = ResourceLookup.readBytes(resourcePathBuffer.toString());
                    scriptPos = (packedData[12] & 0xFF) | ((packedData[13] & 0xFF) << 8);
                    int spriteCount = readScriptByte();
                    sprites = new Sprite[spriteCount];
                    for (int idx = 0; idx < spriteCount; idx++) {
                        readString(resourcePathBuffer);
                        readString(palettePathBuffer);
                        if (resourcePathBuffer.length() > 0) {
                            if (palettePathBuffer.length() > 0) {
                                byte[] data = ResourceLookup.readBytes(palettePathBuffer.toString());
                                int paletteSize = (data[4] & 0xFF) | ((data[5] & 0xFF) << 8);
                                int frames = (data.length - 8) / paletteSize;
                                sprites[idx] = Sprite.load(resourcePathBuffer.toString(), data, 8, paletteSize / 3, frames, true);
                            } else {
                                sprites[idx] = Sprite.load(resourcePathBuffer.toString());
                            }
                        }
                        readString(resourcePathBuffer);
                    }
                    return;
                }
                case 3: {
                    byte[] pal = ResourceLookup.readBytes("/mheadeapal.bin");
                    int paletteSize = (pal[4] & 0xFF) | ((pal[5] & 0xFF) << 8);
                    fadeMax = 8;
                    logoSprite = Sprite.load("/mheadea.png", pal, 8, paletteSize / 3, fadeMax, true);
                    fadeDirection = 1;
                    topBar = Sprite.load("/fifa12_topbar.png");
                    return;
                }
                case 4:
                    borderTop = Sprite.loadPixels("/highlight_top.png", false);
                    borderSide = Sprite.loadPixels("/highlight_side.png", false);
                    borderBottom = Sprite.loadPixels("/highlight_bottom.png", false);
                    if (screenType == 1) {
                        loadTileData();
                        defaultScoreTable = ResourceLookup.readBytes("/ad36.bin");
                        int recordId = 18;
                        scoreTable = FontManager.loadRecord(recordId);
                        if (scoreTable == null) {
                            // No stored record yet: seed it from the bundled defaults.
                            scoreTable = new byte[200];
                            for (int i = 0; i < 200; i++) {
                                scoreTable[i] = defaultScoreTable[i];
                            }
                            int count = 200;
                            FontManager.saveRecord(recordId, scoreTable);
                        }
                        MatchView.resetPanel();
                        skinColors = new int[4];
                        skinColors[0] = 16766881;
                        skinColors[1] = 9002575;
                        skinColors[2] = 12884600;
                        skinColors[3] = 10859450;
                        hairColors = new int[4];
                        hairColors[0] = 15654246;
                        hairColors[1] = 7820353;
                        hairColors[2] = 2236962;
                        hairColors[3] = 12679976;
                        figureLayers = new Sprite[6];
                        int[] paletteColors = new int[9];
                        paletteColors[7] = 0;
                        paletteColors[0] = 14428714;
                        paletteColors[1] = 14428714;
                        paletteColors[2] = 2631720;
                        paletteColors[3] = 14428714;
                        paletteColors[4] = 15856373;
                        String prefix = "/menuplayer";
                        byte[] sheet = new byte[372];
                        byte[] chunk0 = MatchView.buildPalette(paletteColors);
                        System.arraycopy(chunk0, 0, sheet, 0, 93);
                        figureLayers[0] = Sprite.load(prefix + "_pg00.spr", sheet, 0, 31, 2, false);
                        figureLayers[5] = Sprite.load(prefix + "_pg00.spr", sheet, 0, 31, 2, false);
                        paletteColors[5] = skinColors[0];
                        paletteColors[5] = skinColors[0];
                        byte[] chunk1 = MatchView.buildPalette(paletteColors);
                        paletteColors[5] = skinColors[1];
                        byte[] chunk2 = MatchView.buildPalette(paletteColors);
                        paletteColors[5] = skinColors[2];
                        byte[] chunk3 = MatchView.buildPalette(paletteColors);
                        System.arraycopy(chunk3, 0, sheet, 186, 93);
                        System.arraycopy(chunk1, 0, sheet, 0, 93);
                        System.arraycopy(chunk2, 0, sheet, 93, 93);
                        figureLayers[1] = Sprite.load(prefix + "_pg01.spr", sheet, 0, 31, 3, false);
                        paletteColors[6] = skinColors[0];
                        byte[] chunk4 = MatchView.buildPalette(paletteColors);
                        paletteColors[6] = skinColors[1];
                        byte[] chunk5 = MatchView.buildPalette(paletteColors);
                        paletteColors[6] = skinColors[2];
                        byte[] chunk6 = MatchView.buildPalette(paletteColors);
                        System.arraycopy(chunk4, 0, sheet, 0, 93);
                        System.arraycopy(chunk5, 0, sheet, 93, 93);
                        System.arraycopy(chunk6, 0, sheet, 186, 93);
                        figureLayers[2] = Sprite.load(prefix + "_pg02.spr", sheet, 0, 31, 3, false);
                        paletteColors[8] = hairColors[0];
                        byte[] chunk7 = MatchView.buildPalette(paletteColors);
                        paletteColors[8] = hairColors[1];
                        byte[] chunk8 = MatchView.buildPalette(paletteColors);
                        paletteColors[8] = hairColors[2];
                        byte[] chunk9 = MatchView.buildPalette(paletteColors);
                        paletteColors[8] = hairColors[3];
                        byte[] chunk10 = MatchView.buildPalette(paletteColors);
                        System.arraycopy(chunk7, 0, sheet, 0, 93);
                        System.arraycopy(chunk8, 0, sheet, 93, 93);
                        System.arraycopy(chunk9, 0, sheet, 186, 93);
                        System.arraycopy(chunk10, 0, sheet, 279, 93);
                        figureLayers[3] = Sprite.load(prefix + "_pg03.spr", sheet, 0, 31, 4, false);
                        figureHeight = figureLayers[0].getHeight(0);
                        paletteColors[7] = 0;
                        byte[] chunk11 = MatchView.buildPalette(paletteColors);
                        paletteColors[7] = 1;
                        byte[] chunk12 = MatchView.buildPalette(paletteColors);
                        paletteColors[7] = 2;
                        byte[] chunk13 = MatchView.buildPalette(paletteColors);
                        paletteColors[7] = 3;
                        byte[] chunk14 = MatchView.buildPalette(paletteColors);
                        System.arraycopy(chunk11, 0, sheet, 0, 93);
                        System.arraycopy(chunk12, 0, sheet, 93, 93);
                        System.arraycopy(chunk13, 0, sheet, 186, 93);
                        System.arraycopy(chunk14, 0, sheet, 279, 93);
                        figureLayers[4] = Sprite.load(prefix + "_pg04.spr", sheet, 0, 31, topLayerPaletteCount, false);
                        initLabels();
                    }
                    return;
                case 5: {
                    dataBlock = new byte[((packedData[8] & 0xFF) | ((packedData[9] & 0xFF) << 8))
                            - ((packedData[6] & 0xFF) | ((packedData[7] & 0xFF) << 8))];
                    int dispatchId = initModeData(menuGroup, startScreen);
                    if (dispatchId < 0) {
                        dispatchId = packedData[16] & 0xFF;
                    }
                    if (pendingStartScreen >= 0) {
                        dispatchId = pendingStartScreen;
                        pendingStartScreen = -1;
                    }
                    if (screenType != 3) {
                        advanceState(dispatchId);
                    }
                    redrawFrames = 10;
                    // the scorers' lines stay when the match comes back from the lineup (lineupFromMatch)
                    if (screenType == 3 && !lineupFromMatch) {
                        initLineBuffers();
                    }
                    if (screenType == 3) {
                        softKeyWidth = 91;
                    } else {
                        softKeyWidth = 60;
                    }
                    return;
                }
                case 6:
                    backBufferImage = FontManager.createBlankImage(W, H);
                    backBufferGraphics = backBufferImage.getGraphics();
                    return;
                default:
                    return;
            }
        } catch (Exception ex) {
            GameMain.loadError = 1;
        }
    }

    // Resource release and per-frame touch and key handling of the game.

    private static void loadTileData() {
        teamDatabase = null;
        if ( ( teamDatabase = FontManager.loadRecord( 0 ) ) == null ) {
            teamDatabase = ResourceLookup.readBytes( "/tdata.bin" );
        }
        headerBuilt = false;
    }

    public static void releaseResources() {
        try {
            GameMain.loadingTipShown = false;
            if(packedData != null) {
                switch ( menuGroup ) {
                    case 1:
                        if ( settings != null ) {
                            GameMain.setSoundEnabled(settings[0] == 0);
                            headerByte1 = settings[0];
                            GameMain.setVibrationEnabled( ( lastSound = (byte) settings[1] ) == 0 );
                        }
                        if ( settings != null ) {
                            saveSettings( 1 );
                        }
                        defaultScoreTable = null;
                        scoreTable = null;
                        teamDatabase = null;
                        roundPairings = null;
                        if ( colorTable != null ) {
                            colorTable[0] = null;
                            colorTable[1] = null;
                        }
                        colorTable = null;
                        formationCells = null;
                        customTeamRecord = null;
                        break;
                    case 3:
                        if ( settings != null ) {
                            saveSettings( 3 );
                            GameMain.setSoundEnabled(settings[0] == 1);
                            GameMain.setVibrationEnabled((lastSound = (byte) settings[16]) == 1);
                        }
                        break;
                }
            }
            if ( sprites != null ) {
                for ( int index = 0; index < sprites.length; index++ ) {
                    if ( sprites[index] != null ) {
                        sprites[index].release();
                        sprites[index] = null;
                    }
                }
            }
            sprites = null;
            packedData = null;
            dataBlock = null;
            numberBytes = null;
            lineBreakTable = null;
            flags = null;
            flagBytes = null;
            frameCount = 0;
            borderTop = null;
            borderSide = null;
            borderBottom = null;
            backBufferGraphics = null;
            backBufferImage = null;
            skinColors = null;
            hairColors = null;
            figureLayers = null;
            logoSprite = null;
            secondarySprite = null;
        } catch ( Exception exception ) {
            GameMain.loadError = 1;
        }
    }

    // GameMain state 11: the menu keys, as in the other menu states.
    public static void tickMenu() {
        processInput(GameMain.mappedKeys);
    }

    public static void processInput( int keyFlags ) {
        random.nextInt();
        if ( ( keyFlags & 16 ) != 0 && ( !MultiTapInput.isActive() && ( GameMain.gameState != 6 || MatchEngine.phase != 13 ) || menuGroup == 3 && currentScreen == 6 || menuGroup == 3 && currentScreen == 2 ) ) {
            keyFlags |= 64;
        }
        if ( MultiTapInput.isActive() ) {
            int column = -1;
            int row = -1;
            for ( int index = 0; index < 4; index++ ) {
                int left = cellX( index );
                if ( touchPointX >= left && touchPointX < left + cellWidth ) {
                    column = index;
                    break;
                }
            }
            for ( int index = 1; index < 8; index++ ) {
                int top = cellY( index );
                if ( touchPointY >= top && touchPointY < top + cellHeight ) {
                    row = index - 1;
                    break;
                }
            }
            if ( GameMain.pointerActive && row >= 0 && column >= 0 ) {
                touchedKey = ( row << 2 ) + column;
            } else if ( touchedKey != -1 ) {
                char letter;
                if((letter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ $".charAt(touchedKey)) == '$'){
                    MultiTapInput.backspace();
                } else {
                    MultiTapInput.appendChar(letter, true);
                    MultiTapInput.appendChar('-', false);
                }
                touchedKey = -1;
            }
        }
        MultiTapInput.checkTimeout();
        if ( MultiTapInput.isActive() ) {
            switch ( menuGroup){
                case 1:{
                    switch ( currentScreen ){
                        case 40:{
                            MultiTapInput.copyBuffer( nameBuffer, 0 );
                            labels[0][0] = decodeLatinText( nameBuffer, 0, 12 );
                            labels[0][15] = decodeLatinText( nameBuffer, 0, 12 ).copy();
                            redrawFrames = 3;
                            break;
                        }
                        case 46:{
                            if ( focusedItem == 1 ) {
                                MultiTapInput.copyBuffer( nameBuffer, 0 );
                                labels[0][0] = decodeLatinText( nameBuffer, 0, 16 );
                                labels[0][15] = decodeLatinText( nameBuffer, 0, 16 ).copy();
                            } else {
                                MultiTapInput.copyBuffer( abbreviationBuffer, 0 );
                                labels[0][1] = decodeLatinText( abbreviationBuffer, 0, 3 );
                                labels[0][15] = decodeLatinText( abbreviationBuffer, 0, 3 ).copy();
                            }
                            redrawFrames = 3;
                            break;
                        }
                        case 49:{
                            MultiTapInput.copyBuffer( nameBuffer, 0 );
                            labels[0][0] = decodeLatinText( nameBuffer, 0, 16 );
                            labels[0][15] = decodeLatinText( nameBuffer, 0, 16 ).copy();
                            redrawFrames = 3;
                            break;
                        }
                        case 52:{
                            MultiTapInput.copyBuffer( nameBuffer, 0 );
                            labels[0][0] = decodeLatinText( nameBuffer, 0, 16 );
                            labels[0][15] = decodeLatinText( nameBuffer, 0, 16 ).copy();
                            redrawFrames = 3;
                            break;
                        }
                        case 67:{
                            MultiTapInput.copyBuffer( nameBuffer, 0 );
                            labels[0][newScoreRank] = decodeLatinText( nameBuffer, 0, 16 ).copy();
                            labels[0][15] = decodeLatinText( nameBuffer, 0, 16 ).copy();
                            redrawFrames = 3;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if ( GameMain.pointerActive ) {
            touchHistory[touchHistorySlot << 1] = touchPointX;
            touchHistory[( touchHistorySlot << 1 ) + 1] = touchPointY;
        } else {
            touchHistory[touchHistorySlot << 1] = -1;
            touchHistory[( touchHistorySlot << 1 ) + 1] = -1;
        }
        boolean consumed = false;
        boolean hasAction = false;
        boolean touchHandled = false;
        boolean confirmed = false;
        int pressedFlags = 0;
        int outcome;
        scan:{
            if ( !MultiTapInput.isActive() ) {
                if ( menuGroup == 1 && currentScreen == 54 ) {
                    int swipe = -1;
                    if ( GameMain.pointerActive ) {
                        if ( dragging ) {
                            dragDx += touchPointX - lastTouchX;
                            dragDy += touchPointY - lastTouchY;
                            lastTouchX = touchPointX;
                            lastTouchY = touchPointY;
                        } else {
                            dragging = true;
                            dragDx = 0;
                            dragDy = 0;
                            lastTouchX = touchPointX;
                            lastTouchY = touchPointY;
                        }
                    } else {
                        dragging = false;
                    }
                    if ( dragDx > swipeThreshold ) {
                        swipe = 1;
                        dragDx = 0;
                    }
                    if ( dragDx < -swipeThreshold ) {
                        swipe = 2;
                        dragDx = 0;
                    }
                    if ( dragDy > swipeThreshold ) {
                        swipe = 4;
                        dragDy = 0;
                    }
                    if ( dragDy < -swipeThreshold ) {
                        swipe = 8;
                        dragDy = 0;
                    }
                    if ( swipe != -1 ) {
                        applyKeyFlags( swipe );
                    }
                }
                if ( menuGroup == 3 && MatchEngine.phase == 15 && isOnLeftSoftKey( touchPointX, touchPointY ) ) {
                    MatchEngine.actors[MatchEngine.getHumanSide()].checkTimeout();
                    outcome = 64;
                    break scan;
                }
                boolean touchEnabled;
                switch ( menuGroup ) {
                    case 1:
                        switch ( currentScreen ) {
                            case 18:
                            case 29:
                            case 30:
                            case 32:
                            case 34:
                            case 35:
                            case 37:
                            case 38:
                            case 56:
                            case 69:
                                touchEnabled = false;
                                break;
                            default:
                                touchEnabled = true;
                        }
                        break;
                    case 3:
                        switch ( currentScreen ) {
                            case 5:
                            case 6:
                                touchEnabled = false;
                                break;
                            default:
                                touchEnabled = true;
                        }
                        break;
                    default:
                        touchEnabled = true;
                        break;
                }
                if ( touchEnabled ) {
                    boolean pressed = GameMain.pointerActive && !GameMain.pointerEnabled;
                    boolean released = !GameMain.pointerActive && GameMain.pendingTap;
                    if ( blockOffset >= 0 && touchPointX > 0 && ( pressed || released ) ) {
                        if( pressed ) {
                            if ( menuGroup == 1 && ( currentScreen == 2 || currentScreen == 3 || currentScreen == 4 || currentScreen == 30 || currentScreen == -45 ) && isOnRightSoftKey( touchPointX, touchPointY ) ) {
                                GameMain.pointerEnabled = false;
                            } else {
                                GameMain.pointerEnabled = true;
                            }
                        } else {
                            GameMain.pendingTap = false;
                        }
                        if ( menuGroup == 3 && MatchEngine.phase == 19 ) {
                            MatchEngine.actors[0].skipRequested = true;
                            MatchEngine.actors[1].skipRequested = true;
                            touchPointX = -1;
                            touchPointY = -1;
                            outcome = -1;
                            break scan;
                        }
                        // skip the block header to reach the button table
                        dataReadPos = blockOffset;
                        readByte();
                        dataReadPos += 8;
                        int firstLength = readByte();
                        dataReadPos += firstLength;
                        dataReadPos += 2;
                        int secondLength = readByte();
                        dataReadPos += secondLength;
                        int itemIndex = readByte();
                        dataReadPos += itemIndex;
                        int itemTotal = parseCommands( 0, 0, 0, 0 );
                        if ( menuGroup == 1 && ( currentScreen == 0 || 48 == currentScreen ) ) {
                            hasAction = true;
                            if ( flags[144] == 1 ) {
                                if ( currentScreen == 48 ) {
                                    itemTotal = squadLastBenchItem + 1;
                                } else {
                                    itemTotal = lineupLastBenchItem + 1;
                                }
                            }
                        }
                        int first;
                        int last;
                        if ( menuGroup == 1 && currentScreen == 0 ) {
                            first = 0;
                            last = itemTotal;
                        } else {
                            first = scrollState[5];
                            last = first + ( itemTotal - MathUtils.max( scrollState[7], 0 ) );
                        }
                        if ( currentScreen == 51 && !GameMain.pointerActive && touchPointX >= buttonRects[0][1] && touchPointX < buttonRects[itemIndex][1] + buttonRects[itemIndex][3] && touchPointY >= buttonRects[itemIndex][2] - buttonRects[itemIndex][4] && touchPointY < buttonRects[itemIndex][2] ) {
                            if ( focusedItem < 8 ) {
                                if ( touchPointX < buttonRects[itemIndex][1] + ( buttonRects[itemIndex][3] >> 1 ) ) {
                                    applyKeyFlags( 1 );
                                } else if ( touchPointX > buttonRects[itemIndex][1] + buttonRects[itemIndex][3] - ( buttonRects[itemIndex][3] >> 1 ) ) {
                                    applyKeyFlags( 2 );
                                }
                            } else {
                                focusedItem = 0;
                            }
                        }
                        for ( int item = first; item < last; item++ ) {
                            if ( touchPointX >= buttonRects[item][1] && touchPointX < buttonRects[item][1] + buttonRects[item][3] && touchPointY >= buttonRects[item][2] && touchPointY < buttonRects[item][2] + buttonRects[item][4] ) {
                                if ( item == focusedItem && hasEndCommand() && released ) {
                                    if ( currentScreen == 0 && item >= lineupFirstPlayerItem ) {
                                        applyKeyFlags( 64 );
                                        updateSlots( false );
                                        confirmed = true;
                                    } else if ( touchPointX < buttonRects[item][1] + ( buttonRects[item][3] >> 1 ) ) {
                                        if ( menuGroup == 1 && currentScreen == 8 ) {
                                            if ( touchPointY > buttonRects[item][2] && touchPointY <= buttonRects[item][2] + ( sprites[15].getHeight( 0 ) << 1 ) ) {
                                                applyKeyFlags( 1 );
                                            }
                                        } else {
                                            applyKeyFlags( 1 );
                                        }
                                    } else if ( menuGroup == 1 && currentScreen == 8 ) {
                                        if ( touchPointY > buttonRects[item][2] && touchPointY <= buttonRects[item][2] + ( sprites[15].getHeight( 1 ) << 1 ) ) {
                                            applyKeyFlags( 2 );
                                        }
                                    } else {
                                        applyKeyFlags( 2 );
                                    }
                                    consumed = true;
                                    break;
                                }
                                if ( MatchEngine.matchMode == 5 && !GameMain.pointerActive && hasAction && ( item < 2 || item == 3 ) ) {
                                    outcome = -1;
                                    break scan;
                                }
                                int previous = focusedItem;
                                if ( pressed ) {
                                    focusedItem = item;
                                }
                                redrawFrames = 3;
                                focusedCommandPos = buttonRects[item][0];
                                touchHandled = true;
                                if ( !GameMain.pointerActive ) {
                                    if ( menuGroup == 1 && ( currentScreen == 64 || currentScreen == 65 ) ) {
                                        if ( touchPointX < 60 ) {
                                            applyKeyFlags( 1 );
                                            break;
                                        }
                                        if ( touchPointX > 180 ) {
                                            applyKeyFlags( 2 );
                                            break;
                                        }
                                    }
                                    if ( hasAction ) {
                                        if ( currentScreen == 48 ) {
                                            updateSlots( true );
                                        } else {
                                            updateSlots( false );
                                        }
                                    }
                                }
                                if ( menuGroup == 1 && currentScreen == 0 && item == 2 && released ) {
                                    if ( flags[144] == 1 ) {
                                        flags[144] = 0;
                                        flags[145] = 1;
                                        flags[160] = 0;
                                        if ( MatchEngine.matchMode == 5 ) {
                                            focusedItem = lineupFirstPlayerItem + 1;
                                        } else {
                                            focusedItem = lineupFirstPlayerItem;
                                        }
                                        loadLineupPage( false );
                                        updateSlots( false );
                                        for ( int slot = 0; slot < 11; slot++ ) {
                                            flags[slot + 11] = FormationTable.table[flags[1]][slot];
                                        }
                                    } else {
                                        flags[144] = 1;
                                        flags[145] = 0;
                                        flags[160] = 1;
                                        focusedItem = lineupFirstPlayerItem;
                                        loadLineupPage( false );
                                        updateSlots( false );
                                    }
                                }
                                if ( menuGroup == 1 && currentScreen == 48 && item == 1 && released ) {
                                    if ( flags[144] == 1 ) {
                                        flags[144] = 0;
                                        flags[145] = 1;
                                        flags[160] = 0;
                                        focusedItem = squadFirstPlayerItem;
                                        loadCustomTeamPage();
                                        updateSlots( true );
                                    } else {
                                        flags[144] = 1;
                                        flags[145] = 0;
                                        flags[160] = 1;
                                        focusedItem = squadFirstPlayerItem;
                                        loadCustomTeamPage();
                                        updateSlots( true );
                                    }
                                }
                                if ( item == previous ) {
                                    if ( menuGroup == 1 && currentScreen == 57 && released ) {
                                        if ( touchPointX < 120 && touchPointX > 80 ) {
                                            applyKeyFlags( 1 );
                                            break;
                                        }
                                        if ( touchPointX > 180 ) {
                                            applyKeyFlags( 2 );
                                            break;
                                        }
                                    } else if ( menuGroup == 1 && currentScreen == 51 && released ) {
                                        applyKeyFlags( 16 );
                                    } else if ( ( menuGroup != 1 || currentScreen != 64 ) && released && !hasEndCommand() ) {
                                        applyKeyFlags( 64 );
                                    }
                                }
                            }
                        }
                    }
                }
                if ( !touchHandled && !GameMain.pointerActive ) {
                    if ( menuGroup != 3 ) {
                        if ( flags[251] == 1 && MathUtils.isInsideRect( touchPointX, touchPointY, softKeyWidth, H - softKeyBarHeight, 40, softKeyBarHeight ) ) {
                            applyKeyFlags( 1 );
                        } else if ( flags[253] == 1 && MathUtils.isInsideRect( touchPointX, touchPointY, 80, H - softKeyBarHeight, 40, softKeyBarHeight ) ) {
                            applyKeyFlags( 4 );
                        } else if ( flags[254] == 1 && MathUtils.isInsideRect( touchPointX, touchPointY, 120, H - softKeyBarHeight, 40, softKeyBarHeight ) ) {
                            applyKeyFlags( 8 );
                        } else if ( flags[252] == 1 && MathUtils.isInsideRect( touchPointX, touchPointY, softKeyWidth + 120, H - softKeyBarHeight, 40, softKeyBarHeight ) ) {
                            applyKeyFlags( 2 );
                        }
                    }
                    if ( hasAction && !confirmed && touchPointY > 50 && touchPointY < 160 && focusedItem > 1 ) {
                        if ( touchPointX < 120 ) {
                            applyKeyFlags( 1 );
                        } else if ( touchPointX >= 120 ) {
                            applyKeyFlags( 2 );
                        }
                    }
                }
                if ( isOnLeftSoftKey( touchPointX, touchPointY ) ) {
                    if ( !GameMain.pointerActive ) {
                        applyKeyFlags( 64 );
                        consumed = false;
                        pressedFlags = 64;
                    }
                } else if ( isOnRightSoftKey( touchPointX, touchPointY ) ) {
                    boolean doTap = false;
                    if ( menuGroup == 1 && ( currentScreen == 2 || currentScreen == 3 || currentScreen == 4 || currentScreen == 30 || currentScreen == -45 ) ) {
                        if ( GameMain.pointerActive && !GameMain.pointerEnabled && !rightSoftKeyHandled ) {
                            doTap = true;
                            rightSoftKeyHandled = true;
                        }
                    } else if ( !GameMain.pointerActive ) {
                        doTap = true;
                    }
                    if ( doTap ) {
                        applyKeyFlags( 32 );
                        consumed = false;
                        pressedFlags = 32;
                    }
                }
                touchPointX = -1;
                touchPointY = -1;
            } else {
                if ( isOnLeftSoftKey( touchPointX, touchPointY ) ) {
                    if ( !GameMain.pointerActive ) {
                        applyKeyFlags( 64 );
                        consumed = false;
                        pressedFlags = 64;
                    }
                } else if ( isOnRightSoftKey( touchPointX, touchPointY ) && !GameMain.pointerActive ) {
                    applyKeyFlags( 32 );
                    consumed = false;
                    pressedFlags = 32;
                }
                touchPointX = -1;
                touchPointY = -1;
            }
            if ( hasAction ) {
                if ( currentScreen == 48 ) {
                    updateSlots( true );
                } else if ( mode != 2 || currentScreen == 0 ) {
                    updateSlots( false );
                }
            }
            if ( !consumed ) {
                outcome = pressedFlags;
            } else {
                outcome = -1;
            }
        }
        if ( outcome != -1 ) {
            keyFlags |= nextCycle();
            if ( GameMain.gameState == 6 ) {
                keyFlags |= outcome;
                switch ( MatchEngine.phase ) {
                    case 13: {
                        if ( ( keyFlags & 64 ) != 0 ) {
                            MatchEngine.actors[MatchEngine.getHumanSide()].overlayClosed = true;
                        }
                        break;
                    }
                    case 16:
                        if ((keyFlags & 64) != 0) {
                            MatchEngine.actors[MatchEngine.getHumanSide()].armored = true;
                        } else if ((keyFlags & 32) != 0) {
                            MatchEngine.actors[MatchEngine.getHumanSide()].burning = true;
                        }
                }
            }
        }
        if ( ( logoScalePercent += fadeStep * fadeDirection ) >= 100 ) {
            if ( System.currentTimeMillis() - lastFadeTime >= fadeInterval << 1 ) {
                logoScalePercent = 100;
                lastFadeTime = System.currentTimeMillis();
                fadeDirection = -1;
                fadeTarget = 0;
            }
        } else if ( logoScalePercent <= 0 ) {
            fadeDirection = 1;
            fadeTarget = fadeMax - 1;
        }
        applyKeyFlags( keyFlags );
        if ( keyFlags != 0 ) {
            redrawFrames = 3;
            if ( menuGroup == 1 && currentScreen == 0 ) {
                updateSlots( false );
            }
            if ( menuGroup == 1 && currentScreen == 48 ) {
                updateSlots( true );
            }
        }
    }

    public static void render(GameGraphics target) {
        if (menuGroup != 1 && menuGroup != 2) {
            graphics = target;
        } else {
            graphics = backBufferGraphics;
        }

        FontManager.setGraphics(graphics);
        if (redrawFrames > 0 || menuGroup == 3) {
            if (redrawFrames > 0) {
                dataLoaded = false;
            } else {
                dataLoaded = true;
            }

            if ((menuGroup != 3 || currentScreen != 28 || MatchEngine.phase == 13) && (MatchView.panelState == 5 || GameMain.gameState != 6) && blockOffset >= 0) {
                scriptPos = blockOffset;
                int fontIndex = readScriptByte();
                readScriptByte();
                readScriptByte();
                readScriptByte();
                readScriptByte();
                readScriptByte();
                int panelId = readScriptByte();
                int textPosition = readScriptByte();
                readScriptByte();
                int skip = readScriptByte();
                scriptPos += skip;
                scriptPos += 2;
                skip = readScriptByte();
                scriptPos += skip;
                skip = readScriptByte();
                scriptPos += skip;
                copyScript();
                if (menuGroup == 3 && currentScreen == 2 && GameMain.gameState != 7) {
                    return;
                }

                int offsetY = 0;
                if (menuGroup == 3 && currentScreen == 18) {
                    offsetY = -12;
                }

                renderNode(0, 0, 0, offsetY);
                if (MultiTapInput.isActive()) {
                    graphics.setClip(0, 0, W, H);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, W, H);
                }

                if (menuGroup != 3) {
                    drawSoftKeys(fontIndex, 0, panelId, textPosition);
                }
            }
        }

        if (menuGroup == 3) {
            drawSoftKeys(0, 1, 255, 2);
        } else if (menuGroup == 1 && MultiTapInput.isActive()) {
            // on-screen keyboard: a title row followed by 7 rows of 4 keys
            graphics.setClip(0, 0, W, H);
            int left = cellX(0);
            int top = cellY(0);
            int titleY = top + (cellHeight - measureHeight(0)) / 2;
            graphics.setColor(0);
            graphics.fillRect(left, top, cellWidth << 2, cellHeight);
            graphics.setColor(3947339);
            graphics.drawRect(left, top, cellWidth << 2, cellHeight);
            drawTextInternal(120, titleY, 0, labels[0][15], 0, labels[0][15].length(), 1, 17);
            int keyIndex = 0;

            for (int row = 1; row < 8; ++row) {
                int rowY = cellY(row);
                int rowTextY = rowY + (cellHeight - measureHeight(0)) / 2;

                for (int col = 0; col < 4; ++col) {
                    boolean selected = keyIndex == touchedKey;
                    int keyX = cellX(col);
                    graphics.setColor(selected ? 16777215 : 0);
                    graphics.fillRect(keyX, rowY, cellWidth, cellHeight);
                    graphics.setColor(3947339);
                    graphics.drawRect(keyX, rowY, cellWidth, cellHeight);
                    char key;
                    if ((key = "ABCDEFGHIJKLMNOPQRSTUVWXYZ $".charAt(keyIndex)) == '$') {
                        textBuilder.setLength(0);
                        textBuilder.append("del");
                        drawTextInternal(keyX + cellWidth / 2, rowTextY, 0, textBuilder, 0, textBuilder.length(), selected ? 0 : 1, 17);
                    } else {
                        textBuilder.setLength(1);
                        textBuilder.setCharAt(0, key);
                        drawTextInternal(keyX + cellWidth / 2, rowTextY, 0, textBuilder, 0, 1, selected ? 0 : 1, 17);
                    }

                    ++keyIndex;
                }
            }

            overlayKind = -1;
            secondOverlayKind = -1;
        }

        if (overlayKind > 0 && overlayKind == 5) {
            int panelX = overlayLeft;
            int panelY = overlayTop;
            int panelWidth = sprites[31].getWidth(0);
            int panelHeight = sprites[30].getHeight(0);
            graphics.setClip(panelX, panelY, panelWidth, panelHeight);

            for (int x = panelX; x < panelX + panelWidth; x += sprites[30].getWidth(0)) {
                sprites[30].draw(graphics, x, panelY, 0, 0, 20, 0);
            }

            for (int x = panelX; x < panelX + panelWidth; x += 16) {
                Sprite.drawRgb(graphics, borderTop, x, panelY, 16, 8, true);
                Sprite.drawRgb(graphics, borderBottom, x, panelY + panelHeight - 3, 16, 3, true);
            }

            for (int y = panelY + 3; y < panelY + panelHeight; y += 16) {
                Sprite.drawRgb(graphics, borderSide, panelX, y, 3, 16, true);
                Sprite.drawRgb(graphics, borderSide, panelX + panelWidth - 3, y, 3, 16, true);
            }

            // pack the layer selections into one bit field, then split it per layer
            int layers = (flags[2] & 3) << 9 | (flags[0] & 3) << 3 | (flags[1] & 3) << 1;
            int figureY = panelY + (panelHeight >> 1) + (figureHeight >> 1) - 48;
            int figureX = panelX + (panelWidth >> 1) - 24;
            int topLayer = layers >> 9 & 3;
            int baseLayer = layers >> 8 & 1;
            int middleLayer = layers >> 3 & 3;
            int lowerLayer = layers >> 1 & 3;
            figureLayers[0].draw(graphics, figureX, figureY, animFrame, baseLayer, 20, 0);
            figureLayers[1].draw(graphics, figureX, figureY, animFrame, lowerLayer, 20, 0);
            figureLayers[2].draw(graphics, figureX, figureY, animFrame, lowerLayer, 20, 0);
            figureLayers[3].draw(graphics, figureX, figureY, animFrame, middleLayer, 20, 0);
            figureLayers[4].draw(graphics, figureX, figureY, animFrame, topLayer, 20, 0);
            int now;
            if ((now = (int) System.currentTimeMillis()) - lastFrameTime > 1000 / frameRate) {
                if (++animFrame == figureFrameCount) {
                    animFrame = 0;
                }

                lastFrameTime = now;
            }
        }

        if (overlayKind > 0 && overlayKind == 26) {
            drawPlayerPreview(true, false, overlayLeft, overlayTop, overlayWidth, overlayHeight);
        }

        if (overlayKind > 0 && overlayKind == 24) {
            drawPlayerPreview(true, false, overlayLeft, overlayTop, overlayWidth, overlayHeight);
        }

        if (secondOverlayKind > 0 && secondOverlayKind == 25) {
            drawPlayerPreview(false, false, secondOverlayLeft, secondOverlayTop, overlayWidth, overlayHeight);
        }

        if (overlayKind > 0 && overlayKind == 29) {
            drawPlayerPreview(true, true, overlayLeft, overlayTop, overlayWidth, overlayHeight);
        }

        if (menuGroup == 1 || menuGroup == 2) {
            target.drawImage(backBufferImage, 0, 0, 20);
        }

        if (redrawFrames > 0) {
            --redrawFrames;
        }

        if (!MultiTapInput.isActive() && (GameMain.gameState != 4 || currentScreen != 46) && (GameMain.gameState != 4 || currentScreen != 58) && (GameMain.gameState != 4 || currentScreen != 65) && GameMain.gameState == 4 && currentScreen != 0 && currentScreen != -36 && currentScreen != 38 && currentScreen != 48 && currentScreen != 69 && currentScreen != 21) {
            if (logoScalePercent >= 100) {
                target.setClip(0, 0, W, H);
                Sprite.drawImage(target, logoSprite.images[0][0], logoX, logoY);
            } else {
                int percent;
                if ((percent = MathUtils.max(logoScalePercent, 1)) % 12 == 0) {
                    if (fadeTarget < fadeMax - 1 & fadeDirection < 0) {
                        ++fadeTarget;
                    } else if (fadeTarget > 0 & fadeDirection > 0) {
                        --fadeTarget;
                    }
                }

                int scaledWidth = MathUtils.max(logoSprite.getWidth(0) * 1000 * percent / 100000, 1);
                GameImage image = logoSprite.images[fadeTarget][0];
                int offsetX = (image.getWidth() >> 1) - (scaledWidth >> 1);
                int step = image.getWidth() * 1000 / scaledWidth;
                target.setClip(0, 0, W, H);

                // draw the image one column at a time, scaled horizontally around its centre
                for (int column = 0; column < scaledWidth; ++column) {
                    int sourceX = step * column / 1000;
                    Sprite.drawRegion(target, image, logoX + column + offsetX, logoY, 1, image.getHeight(), sourceX, 0, 0);
                }
            }

            topBar.draw(target, (W - topBar.getWidth(0)) / 2, 10, 0, 0, 0, 0);
        }

    }

    private static void drawSoftKeys(int fontIndex, int fontStyle, int panelId, int position) {
        if (softKeyTextIds[0] != 0 || softKeyTextIds[1] != 0) {
            if (GameMain.gameState != 3 && GameMain.gameState != 5) {
                if (softKeyTextIds[0] == 10 && softKeyTextIds[1] == 10 && (GameMain.isStateDone() || GameMain.gameState == 6) && (GameMain.gameState != 6 || MatchEngine.phase != 1 || MatchEngine.subPhase != 11 && MatchEngine.subPhase != 1 && MatchEngine.subPhase != 2)) {
                    return;
                }

                graphics.setClip(0, 0, W, H);
                if (panelId != 255) {
                    copyScript();
                    int panelPos;
                    int panelHeight = measureItemHeight(panelPos = dataBlock[panelId << 1] & 255 | (dataBlock[(panelId << 1) + 1] & 255) << 8);
                    nodeRectBuffer[7] = panelPos;
                    drawItem(panelPos, true, 0, H - panelHeight, W, panelHeight, 0);
                    if (menuGroup == 1) {
                        int outerArrowWidth = sprites[15].getWidth(0);
                        int innerArrowWidth = sprites[16].getWidth(0);
                        int innerRightWidth = sprites[16].getWidth(1);
                        graphics.setClip(0, 0, W, H);
                        if (flags[251] == 1) {
                            sprites[15].draw(graphics, 120 - outerArrowWidth - innerArrowWidth - 1 - 60, H - (panelHeight >> 1), 0, 0, 2, 0);
                        }

                        if (flags[253] == 1) {
                            sprites[16].draw(graphics, 120 - innerArrowWidth - 20, H - (panelHeight >> 1), 0, 0, 2, 0);
                        }

                        if (flags[254] == 1) {
                            sprites[16].draw(graphics, 140, H - (panelHeight >> 1), 1, 0, 2, 0);
                        }

                        if (flags[252] == 1) {
                            sprites[15].draw(graphics, innerRightWidth + 120 + 1 + 60, H - (panelHeight >> 1), 1, 0, 2, 0);
                        }
                    }
                } else if (currentScreen == 2 || currentScreen == 9 || currentScreen == 3 || currentScreen == 4 || currentScreen == 8 || currentScreen == 6 || currentScreen == 5 || currentScreen == 0 || currentScreen == 1 || currentScreen == 7 || currentScreen == -29 || currentScreen == -30 || currentScreen == 18 || currentScreen == 19 || currentScreen == 17 || MatchEngine.phase == 15 || MatchEngine.phase == 13 || MatchEngine.phase == 16 || MatchEngine.phase == 7) {
                    graphics.setColor(0);
                    graphics.fillRect(0, H - softKeyBarHeight, W, H);
                }

                graphics.setClip(0, 0, W, H);
                int length = loadString(scratchText, softKeyTextIds[0], 0);
                if (Sprite.orientation != 0) {
                    drawTextInternal((currentScreen == 16 ? 74 : 91) / 2, 7, fontIndex, scratchText, 0, length, fontStyle, 17);
                } else {
                    drawTextInternal(position & 15, H - (position >> 4), fontIndex, scratchText, 0, length, fontStyle, 36);
                }

                length = loadString(scratchText, softKeyTextIds[1], 0);
                if (Sprite.orientation != 0) {
                    drawTextInternal((currentScreen == 16 ? 74 : 91) / 2, 240 - softKeyBarHeight + 7, fontIndex, scratchText, 0, length, fontStyle, 17);
                    return;
                }

                drawTextInternal(W - (position & 15), H - (position >> 4), fontIndex, scratchText, 0, length, fontStyle, 40);
            } else if (GameMain.isStateDone()) {
                return;
            }
        }
    }

    private static String readString(StringBuffer buffer) {
        buffer.setLength(0);
        int index = 0;
        char ch;
        while ((ch = (char) readScriptByte()) != '\0') {
            buffer.insert(index, ch);
            ++index;
        }

        return buffer.toString();
    }

    private static int readByte() {
        int value = packedData[dataReadPos] & 255;
        ++dataReadPos;
        return value;
    }

    private static int readShort() {
        int value = packedData[dataReadPos] & 255 | (packedData[dataReadPos + 1] & 255) << 8;
        dataReadPos += 2;
        return value;
    }

    private static int readInt() {
        int value = packedData[dataReadPos] & 255 | (packedData[dataReadPos + 1] & 255) << 8 | (packedData[dataReadPos + 2] & 255) << 16 | (packedData[dataReadPos + 3] & 255) << 24;
        dataReadPos += 4;
        return value;
    }

    private static int readScriptByte() {
        int value = packedData[scriptPos] & 255;
        ++scriptPos;
        return value;
    }

    public static int loadString(PackedString text, int stringId, int offset) {
        FontManager.getString(stringId + offset, text);
        return text.length();
    }

    public static PackedString formatLabel(PackedString text, int stringId, int index) {
        PackedString result;
        if ((stringId & 32768) != 0) {
            // high bit selects a label from the label table instead of the string table
            int bank = stringId & 32767;
            int length = labels[bank][index].length();
            result = labels[bank][index].substring(0, length);
        } else {
            FontManager.getString(stringId + index, text);
            result = text.format(labels[0]);
        }

        return result;
    }

    public static void drawTextAt(GameGraphics target, int x, int y, int fontIndex, PackedString text, int start, int length, int fontStyle, int ignored, int anchor) {
        graphics = target;
        FontManager.setGraphics(target);
        drawTextInternal(x, y, fontIndex, text, start, length, fontStyle, anchor);
    }

    private static void drawTextInternal(int x, int y, int fontIndex, PackedString text, int start, int length, int fontStyle, int anchor) {
        int drawX;
        int drawY;
        if (Sprite.orientation != 0) {
            drawX = y;
            drawY = 320 - x;
        } else {
            drawX = x;
            drawY = y;
        }

        if (selectedFontIndex != fontIndex || selectedFontStyle != fontStyle) {
            sprites[packedData[dataEnd + fontIndex * 6] & 255].selectFont(fontStyle);
            selectedFontStyle = fontStyle;
            selectedFontIndex = fontIndex;
        }

        FontManager.drawText(text, start, length, drawX, drawY, anchor);
    }

    private static int measureLabel(int fontIndex, PackedString text, int offset, int length, int maxWidth, int maxHeight) {
        sprites[packedData[dataEnd + fontIndex * 6] & 255].selectFont(0);
        selectedFontIndex = -1;
        FontManager.wrapText(text, 0, length, lineBreakTable, maxWidth, (short) 92);
        int lineHeight = FontManager.lineHeight();
        linesPerPage = maxHeight / lineHeight;
        textLineCount = lineBreakTable[0];
        if ((menuGroup != 1 || currentScreen != 15) && currentScreen != 43 && currentScreen != 42 && currentScreen != 62) {
            if (firstShownLine <= 0) {
                flags[253] = 0;
            } else {
                flags[253] = 1;
            }

            if (firstShownLine + linesPerPage >= textLineCount) {
                flags[254] = 0;
            } else {
                flags[254] = 1;
            }
        }

        return textLineCount * lineHeight;
    }

    private static int measureHeight(int fontIndex) {
        sprites[packedData[dataEnd + fontIndex * 6] & 255].selectFont(0);
        selectedFontIndex = -1;
        return FontManager.lineHeight();
    }

    public static void drawTextLines(GameGraphics target, int firstLine, int x, int y, int fontIndex, PackedString text, int fontStyle, int anchor) {
        FontManager.setGraphics(target);
        if (selectedFontIndex != fontIndex || selectedFontStyle != fontStyle) {
            sprites[packedData[dataEnd + fontIndex * 6] & 255].selectFont(fontStyle);
            selectedFontStyle = fontStyle;
            selectedFontIndex = fontIndex;
        }

        int lineCount = linesPerPage;
        if (textLineCount - firstLine <= lineCount) {
            lineCount = textLineCount - firstLine;
        }

        if (firstLine <= 0) {
            firstLine = 1;
        }

        if (firstLine != 1) {
            ++firstLine;
        }

        if (firstLine > textLineCount) {
            firstLine = 1;
            lineCount = textLineCount;
        }

        FontManager.drawLines(text, lineBreakTable, firstLine, lineCount, x, y, anchor);
    }

    private static int writeNumber(byte[] out, int offset, int value, int digits, int started) {
        int pos = 0;
        if (value < 0) {
            out[0] = 45;
            value = -value;
            pos = 1;
        }

        int divisor = 1;
        for (int i = digits - 1; i > 0; --i) {
            divisor *= 10;
        }

        for (int i = digits; i > 0; --i) {
            int digit = value / divisor % 10;
            if (i == 1 || started != 0 || digit != 0) {
                out[pos + 0] = (byte) (digit + 48);
                started = 1;
                ++pos;
            }

            divisor /= 10;
        }

        return pos;
    }

    // draws a panel from a grid of pieces; the middle row and column are repeated to fill the size
    private static void drawPanel(int pos, int x, int y, int width, int height, int columns, int rows) {
        int pieceHeight = 0;
        int[] columnWidths = new int[]{0, 0, 0};
        int[] rowHeights = new int[]{0, 0, 0};
        pos += 2;
        int firstPos = pos;

        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < columns; ++col) {
                if (row == 0) {
                    columnWidths[col] = measureWidth(pos);
                }

                if (col == 0) {
                    rowHeights[row] = measureItemHeight(pos);
                }

                pos += itemByteLength(pos);
            }
        }

        int itemPos = firstPos;
        int drawY = y;

        for (int row = 0; row < rows; ++row) {
            int repeatY = 1;
            if (row == 1) {
                repeatY = (height - (rowHeights[0] + rowHeights[2])) / rowHeights[1] + 1;
            }

            int rowPos = itemPos;
            for (; repeatY > 0; --repeatY) {
                int drawX = x;
                itemPos = rowPos;

                for (int col = 0; col < columns; ++col) {
                    int repeatX = 1;
                    if (col == 1) {
                        repeatX = (width - (columnWidths[0] + columnWidths[2])) / columnWidths[1] + 1;
                    }

                    int pieceWidth = columnWidths[col];
                    if (row == 1 && drawY + rowHeights[row] > y + height - rowHeights[2]) {
                        pieceHeight = MathUtils.min(y + height - rowHeights[2] - drawY, nodeRectBuffer[7]);
                    } else {
                        pieceHeight = MathUtils.min(rowHeights[row], nodeRectBuffer[7]);
                    }

                    for (; repeatX > 0; --repeatX) {
                        if (col == 1 && drawX + columnWidths[col] >= x + width - columnWidths[2]) {
                            pieceWidth = x + width - columnWidths[2] - drawX;
                        }

                        drawItem(itemPos, false, drawX, drawY, pieceWidth, pieceHeight, 0);
                        drawX += columnWidths[col];
                    }

                    if (col == 1) {
                        drawX = x + width - columnWidths[2];
                    }

                    itemPos += itemByteLength(itemPos);
                }

                drawY += pieceHeight;
            }

            if (row == 1) {
                drawY = y + height - rowHeights[2];
            }
        }
    }

    private static int measureWidth(int pos) {
        int width = 0;
        switch (dataBlock[pos] & 255) {
        case 1:
            width = sprites[dataBlock[pos + 2] & 255].getWidth(dataBlock[pos + 3] & 255);
            break;
        case 2:
        case 9:
        case 13:
        case 14:
        case 15:
        default:
            break;
        case 3:
            width = sprites[dataBlock[pos + 2] & 255].getWidth(0);
            break;
        case 4:
        case 10:
            pos += 2;

            for (int i = 0; i < 3; ++i) {
                width += measureWidth(pos);
                pos += itemByteLength(pos);
            }
            break;
        case 5:
            width = dataBlock[pos + 2] & 255;
            break;
        case 6:
            width = sprites[dataBlock[pos + 2] & 255].getWidth(0) * (dataBlock[pos + 3] & 255);
            break;
        case 7:
        case 8:
        case 12:
            width = dataBlock[pos + 2] & 255;
            break;
        case 11:
            pos += 2;
            width = 0 + measureWidth(pos);
            break;
        case 16:
            width = dataBlock[pos + 3] & 255;
        }

        return width;
    }

    private static int measureItemHeight(int pos) {
        int height = 0;
        switch (dataBlock[pos] & 255) {
        case 1:
            height = sprites[dataBlock[pos + 2] & 255].getHeight(dataBlock[pos + 3] & 255);
            break;
        case 2:
        case 9:
        case 13:
        case 14:
        case 15:
        default:
            break;
        case 3:
            height = sprites[dataBlock[pos + 2] & 255].getHeight(0);
            break;
        case 4:
            pos += 2;

            for (int i = 0; i < 3; ++i) {
                height += measureItemHeight(pos);

                for (int j = 0; j < 3; ++j) {
                    pos += itemByteLength(pos);
                }
            }
            break;
        case 5:
            height = dataBlock[pos + 3] & 255;
            break;
        case 6:
            height = sprites[dataBlock[pos + 2] & 255].getHeight(0);
            break;
        case 7:
        case 8:
        case 12:
            height = dataBlock[pos + 3] & 255;
            break;
        case 10:
            pos += 2;
            height = 0 + measureItemHeight(pos);
            break;
        case 11:
            pos += 2;

            for (int i = 0; i < 3; ++i) {
                height += measureItemHeight(pos);
                pos += itemByteLength(pos);
            }
            break;
        case 16:
            height = dataBlock[pos + 5] & 255;
        }

        return height;
    }

    private static void drawItem(int itemAddr, boolean inverted, int x, int y, int width, int height, int align) {
        if (dataLoaded && menuGroup == 1 && y > 50) {
            return;
        }
        if (dataLoaded && menuGroup == 1) {
            graphics.setClip(0, 0, W, 50);
        } else {
            graphics.setClip(0, 0, W, H);
        }
        int anchor = 4;

        if (align == 1) {
            anchor = 8;
            x += width;
        } else if (align == 2) {
            anchor = 1;
            x += width / 2;
        }

        switch (dataBlock[itemAddr] & 0xff) {
            case 0x01: // sprite tile
                if ((dataBlock[itemAddr + 2] & 0xff) == 41) {
                    dataBlock[itemAddr + 4] = (byte) lastSelection;
                }
                if (Sprite.orientation != 0) {
                    x += 40;
                    y -= 40;
                }
                Sprite.setClip(graphics, x, y, width, height);
                if (dataBlock[itemAddr + 1] != 0) {
                    sprites[dataBlock[itemAddr + 2] & 0xff].draw(graphics, x, y, dataBlock[itemAddr + 3] & 0xff, dataBlock[itemAddr + 4] & 0xff, anchor, 0);
                }
                break;
            case 0x03: // sprite single cell
                if (Sprite.orientation != 0) {
                    x += 40;
                    y -= 40;
                }
                if (dataBlock[itemAddr + 1] != 0) {
                    sprites[dataBlock[itemAddr + 2] & 0xff].draw(graphics, x, y, 0, dataBlock[itemAddr + 3] & 0xff, anchor, 0);
                }
                break;
            case 0x04: // panel of 3 x 3 parts
                if (dataBlock[itemAddr + 1] != 0) {
                    drawPanel(itemAddr, x, y, width, height, 3, 3);
                }
                break;
            case 0x05: // filled rect
                if (Sprite.orientation != 0) {
                    if (width == W) {
                        width = H;
                    } else {
                        x += 40;
                        y -= 40;
                    }
                }
                if (dataBlock[itemAddr + 1] != 0) {
                    if (!inverted) {
                        width = dataBlock[itemAddr + 2] & 0xff;
                        height = dataBlock[itemAddr + 3] & 0xff;
                    }
                    graphics.setClip(0, 0, W, H);
                    if ((dataBlock[itemAddr + 13]) < 0) {
                        graphics.setColor(((dataBlock[itemAddr + 10] & 255) << 16) | ((dataBlock[itemAddr + 11] & 255) << 8) | (dataBlock[itemAddr + 12] & 255));
                        Sprite.fillRect(graphics, x + 1, y + 1, width, height);
                    }
                    if (useTranslucentFill && (dataBlock[itemAddr + 14] & 0xff) != 0xff) {
                        int pattern = ((dataBlock[itemAddr + 14] & 0xff) << 24) | ((dataBlock[itemAddr + 4] & 0xff) << 16)
                                | ((dataBlock[itemAddr + 5] & 0xff) << 8) | (dataBlock[itemAddr + 6] & 0xff);
                        if (translucentTileColor != pattern) {
                            for (int j = 0; j < 1024; j++) {
                                translucentTile[j] = pattern;
                            }
                            translucentTileColor = pattern;
                        }
                        Sprite.setClip(graphics, x, y, width, height);
                        for (int j = x; j < x + width; j += 32) {
                            for (int k = y; k < y + height; k += 32) {
                                Sprite.drawRgb(graphics, translucentTile, j, k, 32, 32, true);
                            }
                        }
                    } else if (!useTranslucentFill && (dataBlock[itemAddr + 14] & 0xff) != 0xff) {
                        drawShadedArea(graphics, x, y, width, height);
                    } else {
                        graphics.setColor(((dataBlock[itemAddr + 4] & 255) << 16) | ((dataBlock[itemAddr + 5] & 255) << 8)
                                | (dataBlock[itemAddr + 6] & 255));
                        Sprite.fillRect(graphics, x, y, width, height);
                        graphics.setColor(((dataBlock[itemAddr + 7] & 255) << 16) | ((dataBlock[itemAddr + 8] & 255) << 8)
                                | (dataBlock[itemAddr + 9] & 255));
                        Sprite.drawRect(graphics, x, y, width - 1, height - 1);
                    }
                }
                break;
            case 0x10: // screen
                if (dataBlock[itemAddr + 1] != 0) {
                    if (menuGroup != 3 || currentScreen != 20) {
                        width = dataBlock[itemAddr + 2] & 0xff;
                    }
                    int itemHeight = dataBlock[itemAddr + 3] & 0xff;
                    paintScreen(dataBlock[itemAddr + 4] & 0xff, x, y, width, itemHeight, (dataBlock[itemAddr + 5] & 0xff) << 24
                            | (dataBlock[itemAddr + 6] & 0xff) << 16 | (dataBlock[itemAddr + 7] & 0xff) << 8 | (dataBlock[itemAddr + 8] & 0xff),
                            (dataBlock[itemAddr + 9] & 0xff) << 24 | (dataBlock[itemAddr + 10] & 0xff) << 16 | (dataBlock[itemAddr + 11] & 0xff) << 8
                            | (dataBlock[itemAddr + 12] & 0xff));
                }
                break;
            case 0x0a: // panel of 3 x 1 parts
                if (dataBlock[itemAddr + 1] != 0) {
                    drawPanel(itemAddr, x, y, width, height, 3, 1);
                }
                break;
            case 0x0b: // panel of 1 x 3 parts
                if (dataBlock[itemAddr + 1] != 0) {
                    drawPanel(itemAddr, x, y, width, height, 1, 3);
                }
                break;
            case 0x06: // meter fill
                if (dataBlock[itemAddr + 1] != 0) {
                    int filled;
                    if ((filled = ((dataBlock[itemAddr + 5] & 0xff) << 24) | ((dataBlock[itemAddr + 6] & 0xff) << 16)
                            | ((dataBlock[itemAddr + 7] & 0xff) << 8) | (dataBlock[itemAddr + 8] & 0xff)) < dataBlock[itemAddr + 4]) {
                        width = filled * width / dataBlock[itemAddr + 4];
                    }
                    Sprite.setClip(graphics, x, y, width, height);
                    for (int remaining = dataBlock[itemAddr + 3] & 0xff; remaining > 0; remaining--) {
                        sprites[dataBlock[itemAddr + 2] & 0xff].draw(graphics, x, y, 0, dataBlock[itemAddr + 9] & 0xff, anchor, 0);
                        x += sprites[dataBlock[itemAddr + 2] & 0xff].getWidth(0);
                    }
                }
                break;
            case 0x0c: // number
                if (Sprite.orientation != 0) {
                    x += 40;
                    y -= 40;
                }
                if (dataBlock[itemAddr + 1] != 0) {
                    int value;
                    if ((value = ((dataBlock[itemAddr + 6] & 0xff) << 24) | ((dataBlock[itemAddr + 7] & 0xff) << 16)
                            | ((dataBlock[itemAddr + 8] & 0xff) << 8) | (dataBlock[itemAddr + 9] & 0xff)) < 1000) {
                        int pos = 0;
                        if (value < 0) {
                            shortNumberText.setCharAt(0, '-');
                            pos = 1;
                            value = -value;
                        }
                        int digits;
                        if (value < 10) {
                            digits = pos + 1;
                            shortNumberText.setCharAt(pos, (char) (48 + value));
                        } else if (value < 100) {
                            digits = pos + 2;
                            shortNumberText.setCharAt(pos, (char) (48 + value / 10));
                            shortNumberText.setCharAt(pos + 1, (char) (48 + (value % 10)));
                        } else {
                            digits = pos + 3;
                            int remainder = value % 100;
                            shortNumberText.setCharAt(pos, (char) (48 + value / 100));
                            shortNumberText.setCharAt(pos + 1, (char) (48 + remainder / 10));
                            shortNumberText.setCharAt(pos + 2, (char) (48 + (value % 10)));
                        }
                        drawTextInternal(x, y, dataBlock[itemAddr + 4] & 0xff, shortNumberText, 0, digits, dataBlock[itemAddr + 5] & 0xff, 16 | anchor);
                        break;
                    } else {
                        if (currentLocale == 3 && menuGroup == 1 && (currentScreen == 68 || currentScreen == 67)) {
                            int ones = value / 1000;
                            int frac;
                            if ((frac = value - (ones * 1000)) == 0) {
                                labels[1][28] = toText(ones + "." + "000");
                            } else if (frac < 10) {
                                labels[1][28] = toText(ones + "." + "00" + frac);
                            } else if (frac < 100) {
                                labels[1][28] = toText(ones + "." + '0' + frac);
                            } else {
                                labels[1][28] = toText(ones + "." + frac);
                            }
                            int len = writeNumber(numberBytes, 0, value, dataBlock[itemAddr + 2], dataBlock[itemAddr + 3]);
                            drawTextInternal(x, y, dataBlock[itemAddr + 4] & 0xff, labels[1][28], 0, len + 1, dataBlock[itemAddr + 5] & 0xff, 16 | anchor);
                            break;
                        } else {
                            int digits = writeNumber(numberBytes, 0, value, dataBlock[itemAddr + 2], dataBlock[itemAddr + 3]);
                            longNumberText = decodeLatinText(numberBytes, 0, digits);
                            drawTextInternal(x, y, dataBlock[itemAddr + 4] & 0xff, longNumberText, 0, digits, dataBlock[itemAddr + 5] & 0xff, 16 | anchor);
                        }
                    }
                }
                break;
            case 0x07: { // formatted text
                if (Sprite.orientation != 0) {
                    x += 40;
                    y -= 40;
                }
                if (dataBlock[itemAddr + 1] != 0) {
                    scratchText = formatLabel(scratchText, ((dataBlock[itemAddr + 4] & 0xff) << 8) | (dataBlock[itemAddr + 5] & 0xff), dataBlock[itemAddr + 6] & 0xff);
                    drawTextInternal(x, y, dataBlock[itemAddr + 7] & 0xff, scratchText, 0, scratchText.length(), dataBlock[itemAddr + 8] & 0xff, 16 | anchor);
                }
                break;
            }
            case 0x08: { // wrapping text
                if (Sprite.orientation != 0) {
                    x += 40;
                    y -= 40;
                }
                if (dataBlock[itemAddr + 1] != 0) {
                    scratchText = formatLabel(scratchText, ((dataBlock[itemAddr + 4] & 0xff) << 8) | (dataBlock[itemAddr + 5] & 0xff), dataBlock[itemAddr + 6] & 0xff);
                    int measured;
                    if ((measured = measureLabel(dataBlock[itemAddr + 7] & 0xff, scratchText, 0, scratchText.length(), width, height)) < height
                            && ((menuGroup == 1 && (currentScreen == 7 || currentScreen == 8 || currentScreen == 9))
                            || (menuGroup == 3 && (currentScreen == 10 || currentScreen == 11)))) {
                        if (textLineCount <= 3) {
                            int narrow = 3 * width / 4;
                            int altHeight;
                            if ((altHeight = measureLabel(dataBlock[itemAddr + 7] & 0xff, scratchText, 0, scratchText.length(), narrow, height)) < height) {
                                if (Sprite.orientation == 0) {
                                    x += width / 8;
                                }
                                measured = altHeight;
                                width = narrow;
                            }
                        }
                        y += (height - measured) / 2;
                    }
                    if (dataBlock[itemAddr + 9] == 0) {
                        if (measured < height) {
                            y += (height - measured) / 2;
                            height = measured;
                        }
                        graphics.setClip(0, 0, W, H);
                        graphics.setColor((dataBlock[itemAddr + 10] & 255) << 16 | (dataBlock[itemAddr + 11] & 255) << 8 | (dataBlock[itemAddr + 12] & 255));
                        if ((((dataBlock[itemAddr + 10] & 255) << 16) | ((dataBlock[itemAddr + 11] & 255) << 8) | (dataBlock[itemAddr + 12] & 255)) != 0xfffffe) {
                            Sprite.fillRect(graphics, x - 1, y, width + 4, height);
                        }
                    }
                    if (Sprite.orientation == 0) {
                        x += width / 2;
                    }
                    drawTextLines(graphics, firstShownLine, x, y, dataBlock[itemAddr + 7] & 0xff, scratchText, dataBlock[itemAddr + 8] & 0xff, 16 | anchor | 1);
                }
                break;
            }
        }
    }

    // Byte size of the item at addr; a panel counts its first part once for each of its parts.
    private static int itemByteLength(int addr) {
        switch (dataBlock[addr] & 0xff) {
            case 0x01:
                return 5;
            case 0x03:
                return 4;
            case 0x04: {
                addr += 2;
                int total = 2;
                for (int i = 0; i < 9; i++) {
                    total += itemByteLength(addr);
                }
                return total;
            }
            case 0x05:
                return 15;
            case 0x06:
                return 10;
            case 0x07:
                return 9;
            case 0x08:
                return 13;
            case 0x0a:
            case 0x0b: {
                addr += 2;
                int total = 2;
                for (int i = 0; i < 3; i++) {
                    total += itemByteLength(addr);
                }
                return total;
            }
            case 0x10:
                return 21;
        }
        return 0;
    }

    private static void copyScript() {
        int length = dataEnd - dataStart;
        System.arraycopy(packedData, dataStart, dataBlock, 0, length);
    }

    // Patches bytes of items in dataBlock; the low three bits of each run's mode give its length,
    // bit 0x40 writes a 0/1 state, bit 0x80 the bytes of a flag word, otherwise script bytes follow.
    private static void decodeRuns(boolean write) {
        int runCount = readScriptByte();
        for (int i = 0; i < runCount; i++) {
            int item = readScriptByte();
            int pos = (readScriptByte() + 1) + (dataBlock[item << 1] & 0xff | (dataBlock[(item << 1) + 1] & 0xff) << 8);
            int mode = readScriptByte();
            int flagIndex = 0;
            if ((mode & 0xc0) != 0) {
                flagIndex = readScriptByte();
            }
            int k = 0;
            while (k < (mode & 0x7)) {
                int value;
                if ((mode & 0x40) != 0) {
                    value = 0;
                    if (scrollState[7] > 0 || textLineCount > linesPerPage) {
                        value = 1;
                    }
                } else if ((mode & 0x80) != 0) {
                    value = flags[flagIndex] >> ((((mode & 0x7) - 1 - k) << 3)) & 0xff;
                } else {
                    value = readScriptByte();
                }
                if (write) {
                    dataBlock[pos] = (byte) value;
                }
                k++;
                pos++;
            }
        }
    }

    private static int renderNode(int nodeId, int boundsMode, int offsetX, int offsetY) {
        int overlayItemId = 255;
        int[] clipRect = nodeRectBuffer;

        int nodeFlags = readScriptByte();
        for (int i = 0; i < 4; i++) {
            int value = packedData[scriptPos] & 255 | (packedData[scriptPos + 1] & 255) << 8;
            scriptPos += 2;
            clipRect[i] = value;
        }
        if ((boundsMode & 1) != 0) {
            boundsMode = 0;
            clipRect[0] -= scrollState[1];
            clipRect[1] -= scrollState[6];
            if (scrollState[7] > 0 && (clipRect[1] < 0 || clipRect[1] >= scrollState[8])) {
                boundsMode = 2;
            }
        }
        clipRect[0] += offsetX;
        clipRect[1] += offsetY;

        int baseX = clipRect[0];
        int baseY = clipRect[1];
        int childNodeCount;
        int selectedItemId;
        int itemId;
        int drawFlags;
        if ((nodeFlags & 3) < 2) {
            selectedItemId = 255;
            itemId = 255;
            childNodeCount = readScriptByte();
            if ((nodeFlags & 128) != 0) {
                itemId = readScriptByte();
            }
            if ((nodeFlags & 64) != 0) {
                selectedItemId = readScriptByte();
            }
            if (drawingFocusedItem && selectedItemId != 255) {
                itemId = selectedItemId;
            }
            if ((nodeFlags & 32) != 0) {
                readScriptByte();
                boundsMode = 1;
            }
            if ((nodeFlags & 16) != 0) {
                baseX -= scrollState[1];
            }
            if ((nodeFlags & 8) != 0) {
                overlayItemId = readScriptByte();
            }
            System.arraycopy(clipRect, 0, clipRect, 4, 4);
            drawFlags = 0;
        } else if ((nodeFlags & 3) == 3) {
            // jump through the table to a shared node, render it here, then resume
            int jumpIndex = readScriptByte();
            copyScript();
            decodeRuns(true);
            if ((nodeFlags & 128) != 0) {
                if (focusableItemCount == 0 || focusedItem == nodeId) {
                    drawingFocusedItem = true;
                    focusedCommandPos = scriptPos;
                }
                scriptPos += 4;
                int skip = readScriptByte();
                scriptPos += skip;
                ++nodeId;
            }
            int returnTo = scriptPos;
            scriptPos = (packedData[jumpTableBase + (jumpIndex << 1)] & 255)
                    | ((packedData[(jumpTableBase + (jumpIndex << 1)) + 1] & 255) << 8);
            readScriptByte();
            decodeRuns(drawingFocusedItem);
            renderNode(nodeId, boundsMode, baseX, baseY);
            drawingFocusedItem = false;
            copyScript();
            scriptPos = returnTo;
            return nodeId;
        } else {
            itemId = readScriptByte();
            drawFlags = readScriptByte();
            childNodeCount = 0;
        }

        if ((boundsMode & 2) != 0) {
            itemId = 255;
            overlayItemId = 255;
        }

        if (itemId != 255 && (boundsMode & 2) == 0) {
            int dataOffset = dataBlock[itemId << 1] & 255 | (dataBlock[1 + (itemId << 1)] & 255) << 8;
            int nodeKind = drawFlags >> 2;
            int initialNodeKind = nodeKind;
            int viewportX = clipRect[0];
            int viewportY = clipRect[1];
            int viewportWidth = clipRect[2];
            int viewportHeight = clipRect[3];
            switch (menuGroup) {
                case 1:
                    if (nodeKind == 46 || nodeKind == 43 || nodeKind == 44) {
                        int[] points = new int[12];
                        int centerX = viewportX + (viewportWidth >> 1) - 1;
                        int centerY = viewportY + (viewportHeight >> 1) - 1;
                        int[] xIdx = new int[]{3, 0, 4, 1, 5, 2};
                        int[] yIdx = new int[]{5, 0, 4, 1, 2, 3};
                        int pointIndex = 0;
                        graphics.setClip(0, 0, W, H);
                        sprites[27].draw(graphics, viewportX, viewportY, 0, 0, 20, 0);
                        sprites[27].draw(graphics, viewportX, viewportY, currentLocale + 1, 0, 20, 0);
                        int barCount;
                        if (nodeKind != 46 && nodeKind != 43) {
                            if (currentScreen != 23 && currentScreen != 64) {
                                barCount = 1;
                            } else {
                                barCount = 2;
                            }
                            int[] radii = teamChartValues[0];
                            if (currentScreen == 0 && focusedItem >= lineupFirstPlayerItem) {
                                playerChartValues[0] = flags[33 + (focusedItem - lineupFirstPlayerItem)];
                                playerChartValues[1] = flags[44 + (focusedItem - lineupFirstPlayerItem)];
                                playerChartValues[2] = flags[181 + (focusedItem - lineupFirstPlayerItem)];
                                playerChartValues[3] = flags[66 + (focusedItem - lineupFirstPlayerItem)];
                                playerChartValues[4] = flags[55 + (focusedItem - lineupFirstPlayerItem)];
                                playerChartValues[5] = flags[170 + (focusedItem - lineupFirstPlayerItem)];
                                radii = playerChartValues;
                            } else if (currentScreen == 48 && focusedItem > 0) {
                                playerChartValues[0] = flags[33 + (focusedItem - (lineupFirstPlayerItem - 1))];
                                playerChartValues[1] = flags[44 + (focusedItem - (lineupFirstPlayerItem - 1))];
                                playerChartValues[2] = flags[181 + (focusedItem - (lineupFirstPlayerItem - 1))];
                                playerChartValues[3] = flags[66 + (focusedItem - (lineupFirstPlayerItem - 1))];
                                playerChartValues[4] = flags[55 + (focusedItem - (lineupFirstPlayerItem - 1))];
                                playerChartValues[5] = flags[170 + (focusedItem - (lineupFirstPlayerItem - 1))];
                                radii = playerChartValues;
                            }
                            for (int ring = 0; ring < barCount; ring++) {
                                if (currentScreen == 48 ? focusedItem <= 0 : currentScreen != 0 || focusedItem <= 1) {
                                    radii = teamChartValues[ring];
                                }
                                if ((shirtColors[ring << 1] >> 16 & 255) <= 128
                                        && (shirtColors[ring << 1] >> 8 & 255) <= 128
                                        && (shirtColors[ring << 1] & 255) <= 128) {
                                    if ((shirtColors[(ring << 1) + 1] >> 16 & 255) <= 128
                                            && (shirtColors[(ring << 1) + 1] >> 8 & 255) <= 128
                                            && (shirtColors[(ring << 1) + 1] & 255) <= 128) {
                                        graphics.setColor(12583104);
                                    } else {
                                        graphics.setColor(shirtColors[(ring << 1) + 1]);
                                    }
                                } else {
                                    graphics.setColor(shirtColors[ring << 1]);
                                }
                                int radiusIndex = 0;
                                for (int cellOffset = 0; cellOffset < 3; cellOffset++) {
                                    for (int side = 0; side < 2; side++) {
                                        int index = xIdx[radiusIndex];
                                        int mapIndex = radii[radiusIndex];
                                        int radius = 28 * mapIndex / 90;
                                        int sign = side == 0 ? 1 : -1;
                                        points[index << 1] = centerX + sign * (radius * MathUtils.sin(cellOffset * 42) >> 16);
                                        points[(index << 1) + 1] = centerY + sign * (radius * MathUtils.cos(cellOffset * 42) >> 16);
                                        ++radiusIndex;
                                    }
                                }
                                for (int edge = 0; edge < 6; edge++) {
                                    int x0 = points[edge << 1];
                                    int y0 = points[(edge << 1) + 1];
                                    int x1 = edge == 5 ? points[0] : points[edge + 1 << 1];
                                    int y1 = edge == 5 ? points[1] : points[(edge + 1 << 1) + 1];
                                    int sin0 = (MathUtils.sin(edge * 42) >> 16);
                                    int cos0 = (MathUtils.cos(edge * 42) >> 16);
                                    int sin1 = edge == 5 ? (MathUtils.sin(0) >> 16) : (MathUtils.sin(edge * 42) >> 16);
                                    int cos1 = edge == 5 ? (MathUtils.cos(0) >> 16) : (MathUtils.cos(edge * 42) >> 16);

                                    graphics.drawLine(x0, y0, x1, y1);
                                    graphics.drawLine(x0 + sin0, y0 + cos0, x1 + sin1, y1 + cos1);
                                }
                            }
                        } else {
                            graphics.setColor(15391244);
                            int rangeOffset;
                            if (nodeKind == 46) {
                                rangeOffset = 56;
                            } else {
                                rangeOffset = 62;
                            }
                            for (int cellOffset = 0; cellOffset < 3; cellOffset++) {
                                for (int side = 0; side < 2; side++) {
                                    int index = xIdx[pointIndex];
                                    int mapIndex = yIdx[pointIndex];
                                    int value = MathUtils.min(settings[rangeOffset + mapIndex], 100);
                                    int clamped = MathUtils.max(value, 40);
                                    int radius = 28 * (clamped - 40) / 60;
                                    int sign = side == 0 ? 1 : -1;
                                    points[index << 1] = centerX + sign * (radius * MathUtils.sin(cellOffset * 42) >> 16);
                                    points[(index << 1) + 1] = centerY + sign * (radius * MathUtils.cos(cellOffset * 42) >> 16);
                                    ++pointIndex;
                                }
                            }

                            for (int edge = 0; edge < 6; edge++) {
                                int x0 = points[edge << 1];
                                int y0 = points[(edge << 1) + 1];
                                int x1 = edge == 5 ? points[0] : points[edge + 1 << 1];
                                int y1 = edge == 5 ? points[1] : points[(edge + 1 << 1) + 1];
                                graphics.drawLine(x0, y0, x1, y1);
                            }
                            graphics.setColor(783090);

                            pointIndex = 0;
                            for (int cellOffset = 0; cellOffset < 3; cellOffset++) {
                                for (int side = 0; side < 2; side++) {
                                    int index = xIdx[pointIndex];
                                    int mapIndex = yIdx[pointIndex];
                                    int value = MathUtils.min(settings[33 + mapIndex], 100);
                                    int clamped = MathUtils.max(value, 40);
                                    int radius = 28 * (clamped - 40) / 60;
                                    int sign = side == 0 ? 1 : -1;
                                    points[index << 1] = centerX + sign * (radius * MathUtils.sin(cellOffset * 42) >> 16);
                                    points[(index << 1) + 1] = centerY + sign * (radius * MathUtils.cos(cellOffset * 42) >> 16);
                                    ++pointIndex;
                                }
                            }

                            for (int edge = 0; edge < 6; edge++) {
                                int x0 = points[edge << 1];
                                int y0 = points[(edge << 1) + 1];
                                int x1 = edge == 5 ? points[0] : points[edge + 1 << 1];
                                int y1 = edge == 5 ? points[1] : points[(edge + 1 << 1) + 1];
                                graphics.drawLine(x0, y0, x1, y1);
                            }
                        }
                    }
                    if (nodeKind == 42) {
                        int maxValue;
                        graphics.setClip(0, 0, W, H);
                        if (state[207] == 2) {
                            maxValue = 3;
                        } else {
                            maxValue = state[3] - 1;
                        }
                        if (state[207] != 2) {
                            graphics.setColor(3115577);
                            if (settings[71] == 1) {
                                int x1 = viewportX + ((state[3] - 1 >> 1) - 1) * viewportWidth / (state[3] - 1);
                                int x2 = viewportX + ((state[3] - 1 >> 1) - 1 + 3) * viewportWidth / (state[3] - 1);
                                graphics.fillRect(x1, viewportY + 1, x2 - x1 + 1, viewportHeight - 1);
                            }
                        }
                        if (state[207] == 1 && settings[72] == 1) {
                            graphics.setColor(3115577);
                            graphics.fillRect(viewportX, viewportY, viewportWidth, viewportHeight);
                        }
                        graphics.setColor(16765440);
                        int fillWidth = state[201] * viewportWidth / maxValue;
                        graphics.fillRect(viewportX, viewportY + 3 + 1, fillWidth + 1, viewportHeight - 6 - 1);
                        graphics.setColor(12567496);
                        graphics.drawRoundRect(viewportX, viewportY, viewportWidth, viewportHeight, 5, 5);
                        graphics.setColor(12567496);
                        for (int index = 0; index < maxValue - 1; ++index) {
                            int x = viewportX + (index + 1) * viewportWidth / maxValue;
                            graphics.drawLine(x, viewportY, x, viewportY + 3);
                            graphics.drawLine(x, viewportY + viewportHeight, x, viewportY + viewportHeight - 3);
                        }
                    }
                    if (nodeKind == 41) {
                        graphics.setClip(viewportX, viewportY, viewportWidth, viewportHeight);
                        sprites[31].draw(graphics, viewportX, viewportY, 0, 0, 20, 0);
                        for (int index = 1; index < 11; ++index) {
                            int frame = 0;
                            if (FormationTable.codeOf[flags[3]]
                                    == FormationTable.table[FormationTable.templates[flags[3]]][index]) {
                                frame = 1;
                            }
                            sprites[32].draw(graphics, viewportX + formationCells[index][0],
                                    viewportY + formationCells[index][1],
                                    (formationCells[index][2] << 1) + frame, 0, 3, 0);
                        }
                    }
                    if (nodeKind == 40) {
                        // knockout bracket: one column of boxes per round, filled from both sides
                        int round = 0;
                        int bracketHeight = 0;
                        int depth = 0;
                        int rowY = 0;
                        int textInset = sprites[24].getHeight(0) - measureHeight(1) >> 1;
                        int rowHeight = sprites[24].getHeight(0) << 1;
                        int columnX = 0;
                        int rowTop = 0;
                        graphics.setClip(0, 46, W, 258);
                        int gap = 40;
                        for (int count = cupState[4] >> 1; count > 1; count >>= 1) {
                            depth++;
                        }
                        int remaining = cupState[4] >> 1;
                        while (remaining > 0) {
                            int matches;
                            if ((matches = remaining >> 1) > 0) {
                                int firstRowTop = rowTop;
                                int entry = 0;
                                for (int pair = 0; pair < matches; pair++) {
                                    for (int side = 0; side < 2; side++) {
                                        graphics.setColor(0);
                                        int columnOffset = side * ((depth - 1 << 1) * 210 + 120 + 230 + 180);
                                        if (side == 0) {
                                            if (matches > 1) {
                                                if ((pair & 1) == 0) {
                                                    drawBevelLine(graphics, currentX + columnX + 120,
                                                            currentY + rowTop + (rowHeight >> 1),
                                                            currentX + columnX + 120 + 90 + 60, currentX + columnX + 120,
                                                            currentY + rowTop + (rowHeight >> 1) + rowHeight + gap);
                                                }
                                            } else {
                                                drawBevelLine(graphics, currentX + columnX + 120,
                                                        currentY + rowTop + (rowHeight >> 1),
                                                        currentX + columnX + 120 + 90 + 60,
                                                        currentX + columnX + 120 + 90 + 60,
                                                        currentY + rowTop + (rowHeight >> 1));
                                            }
                                        } else if (matches > 1) {
                                            if ((pair & 1) == 0) {
                                                drawBevelLine(graphics, currentX + columnOffset + columnX,
                                                        currentY + rowTop + (rowHeight >> 1),
                                                        currentX + columnOffset + columnX - 90 - 60,
                                                        currentX + columnOffset + columnX,
                                                        currentY + rowTop + (rowHeight >> 1) + rowHeight + gap);
                                            }
                                        } else {
                                            drawBevelLine(graphics, currentX + columnOffset + columnX - 90 - 60,
                                                    currentY + rowTop + (rowHeight >> 1),
                                                    currentX + columnOffset + columnX - 2,
                                                    currentX + columnOffset + columnX - 2,
                                                    currentY + rowTop + (rowHeight >> 1));
                                        }
                                        drawTiledRow(graphics, sprites[24], 0, 0,
                                                currentX + columnOffset + columnX - 1, currentY + rowTop - 1, 121);
                                        drawTiledRow(graphics, sprites[24], 0, 0,
                                                currentX + columnOffset + columnX - 1,
                                                currentY + rowTop - 1 + (rowHeight >> 1), 121);
                                        graphics.setClip(0, 46, W, 258);
                                    }
                                    rowTop += rowHeight + gap;
                                }
                                for (int slot = 0; slot < matches << 1; slot++) {
                                    int slotX;
                                    if (slot >= matches) {
                                        slotX = (depth - 1 << 1) * 210 + 120 + 230 + 180;
                                    } else {
                                        slotX = 0;
                                    }
                                    if (slot == 0 || slot == matches) {
                                        rowY = firstRowTop;
                                    }
                                    if (round <= cupState[26]) {
                                        if (round == 0) {
                                            for (int line = 0; line < 2; line++) {
                                                int lineY = line * (rowHeight - measureHeight(1) - (textInset << 1)) + textInset;
                                                int fontStyle = 1;
                                                if (cupBracket[entry][0] == cupState[1]
                                                        && cupBracket[entry][1] == cupState[0]) {
                                                    fontStyle = 4;
                                                }
                                                drawTextInternal(currentX + slotX + columnX + 5, currentY + lineY + rowY,
                                                        1, slotLabels[entry], 0, slotLabels[entry].length(),
                                                        fontStyle, 20);
                                                if (round < cupState[26]) {
                                                    textBuilder.setLength(0);
                                                    textBuilder.appendInt(cupBracket[entry][round + 3]);
                                                    drawTextInternal(currentX + 120 - 10 + slotX + columnX - 5,
                                                            currentY + lineY + rowY,
                                                            1, textBuilder.copy(), 0, textBuilder.copy().length(),
                                                            fontStyle, 20);
                                                }
                                                entry++;
                                            }
                                        } else if (round == cupState[26]) {
                                            for (int line = 0; line < 2; line++) {
                                                int lineY = line * (rowHeight - measureHeight(1) - (textInset << 1)) + textInset;
                                                entry = findTeamStillIn(entry);
                                                int fontStyle = 1;
                                                if (cupBracket[entry][0] == cupState[1]
                                                        && cupBracket[entry][1] == cupState[0]) {
                                                    fontStyle = 4;
                                                }
                                                drawTextInternal(currentX + slotX + columnX + 5, currentY + lineY + rowY,
                                                        1, slotLabels[entry], 0, slotLabels[entry].length(),
                                                        fontStyle, 20);
                                                entry++;
                                            }
                                        } else {
                                            for (int line = 0; line < 2; line++) {
                                                int lineY = line * (rowHeight - measureHeight(1) - (textInset << 1)) + textInset;
                                                // next entry that has a score for this round
                                                int scan = entry;
                                                int found;
                                                while (true) {
                                                    if (scan >= cupState[4]) {
                                                        found = -1;
                                                        break;
                                                    }
                                                    if (cupBracket[scan][round + 3] != -1) {
                                                        found = scan;
                                                        break;
                                                    }
                                                    scan++;
                                                }
                                                entry = found;
                                                int fontStyle = 1;
                                                if (cupBracket[entry][0] == cupState[1]
                                                        && cupBracket[entry][1] == cupState[0]) {
                                                    fontStyle = 4;
                                                }
                                                drawTextInternal(currentX + slotX + columnX + 5, currentY + lineY + rowY,
                                                        1, slotLabels[entry], 0, slotLabels[entry].length(),
                                                        fontStyle, 20);
                                                textBuilder.setLength(0);
                                                textBuilder.appendInt(cupBracket[entry][round + 3]);
                                                drawTextInternal(currentX + 120 - 10 + slotX + columnX - 5,
                                                        currentY + lineY + rowY,
                                                        1, textBuilder.copy(), 0, textBuilder.copy().length(),
                                                        fontStyle, 20);
                                                entry++;
                                            }
                                        }
                                    }
                                    rowY += rowHeight + gap;
                                }
                                columnX += 210;
                                int lastRowEnd = rowTop - gap;
                                if (round == 0) {
                                    bracketHeight = lastRowEnd;
                                }
                                rowTop = firstRowTop + (rowHeight + gap >> 1);
                                int nextMatches;
                                if ((nextMatches = matches >> 1) - 2 >= 0) {
                                    gap = (bracketHeight - (rowTop + rowHeight << 1) - (nextMatches - 2) * rowHeight)
                                            / (nextMatches - 1);
                                }
                            } else {
                                // final: a single box in the middle
                                drawTiledRow(graphics, sprites[24], 0, 0, currentX + columnX,
                                        currentY - 1 + (bracketHeight - rowHeight >> 1), 231);
                                drawTiledRow(graphics, sprites[24], 0, 0, currentX + columnX,
                                        currentY - 1 + (bracketHeight - rowHeight >> 1) + (rowHeight >> 1), 231);
                                drawFramedBox(graphics, sprites[8], currentX + columnX - 1,
                                        currentY - 1 + (bracketHeight - rowHeight >> 1) - 1, 233, rowHeight + 1 + 2 - 2, 3, 3);
                                if (cupState[30] == 2) {
                                    int finalist = 0;
                                    for (int line = 0; line < 2; line++) {
                                        finalist = findTeamStillIn(finalist);
                                        int fontStyle = 1;
                                        if (cupBracket[finalist][0] == cupState[1]
                                                && cupBracket[finalist][1] == cupState[0]) {
                                            fontStyle = 4;
                                        }
                                        int lineY = line * (rowHeight - measureHeight(1) - (textInset << 1)) + textInset;
                                        graphics.setClip(currentX + columnX, currentY - 1 + (bracketHeight - rowHeight >> 1),
                                                230, rowHeight);
                                        drawTextInternal(currentX + columnX + 115,
                                                currentY + lineY + (bracketHeight - rowHeight >> 1),
                                                1, slotLabels[finalist], 0, slotLabels[finalist].length(),
                                                fontStyle, 17);
                                        finalist++;
                                    }
                                }
                            }
                            depth--;
                            remaining >>= 1;
                            round++;
                        }
                    }
                    if (nodeKind == 1) {
                        clipRect[0] = (short) clipRect[4];
                        clipRect[1] = (short) (clipRect[5] + clipRect[7] / 2 - clipRect[3] / 2);
                    }
                    if (nodeKind >= 2 && nodeKind <= 11) {
                        // split the slot number into a line of the formation and a place in that line
                        int placeInLine = 0;
                        int lineSize = 0;
                        int lineCount = FormationTable.lineSizes[flags[1]][0];
                        int lineIndex = 0;
                        nodeKind--;
                        for (int line = 0; line < lineCount; line++) {
                            if (nodeKind <= FormationTable.lineSizes[flags[1]][line + 1]) {
                                placeInLine = nodeKind;
                                lineSize = FormationTable.lineSizes[flags[1]][line + 1];
                                break;
                            }
                            nodeKind -= FormationTable.lineSizes[flags[1]][line + 1];
                            lineIndex++;
                        }
                        clipRect[0] = (short) (clipRect[4] + MatchEngine.LENGTH * (lineIndex + 1) / (lineCount + 1) * clipRect[6] / MatchEngine.LENGTH);
                        clipRect[1] = (short) (clipRect[5] + placeInLine * MatchEngine.WIDTH / (lineSize + 1) * clipRect[7] / MatchEngine.WIDTH);
                        graphics.setClip(0, 0, W, H);
                        graphics.setColor(16711680);
                        graphics.drawRect(clipRect[0], clipRect[1], 1, 1);
                        clipRect[1] -= clipRect[3] / 2 - 1;
                    }
                    if (nodeKind == 30) {
                        clipRect[0] = (short) (clipRect[4] + (clipRect[6] - clipRect[2]) / 2);
                        clipRect[1] = (short) (clipRect[5] + (clipRect[7] - clipRect[3]) / 4);
                        if (flags[1] == 4) {
                            clipRect[1] -= (short) ((clipRect[7] - clipRect[3]) / 6);
                        }
                        if (flags[1] == 3) {
                            clipRect[1] -= (short) ((clipRect[7] - clipRect[3]) / 8);
                        }
                    } else if (nodeKind == 31) {
                        clipRect[0] = (short) (clipRect[4] + (clipRect[6] - clipRect[2]) / 2);
                        clipRect[1] = (short) (clipRect[5] + (clipRect[7] - clipRect[3]) * 3 / 4);
                        if (flags[1] == 4) {
                            clipRect[1] += (short) ((clipRect[7] - clipRect[3]) / 4);
                        }
                        if (flags[1] == 3) {
                            clipRect[1] += (short) ((clipRect[7] - clipRect[3]) / 8);
                        }
                    } else if (nodeKind == 32) {
                        clipRect[0] = (short) (clipRect[4] + (clipRect[6] - clipRect[2]) * 3 / 4);
                        clipRect[1] = (short) (clipRect[5] + (clipRect[7] - clipRect[3]) / 2);
                        if (flags[1] == 3) {
                            clipRect[0] -= (short) ((clipRect[6] - clipRect[2]) / 8);
                        }
                    }
                    if (flags[1] == 1 && nodeKind >= 30 && nodeKind <= 32) {
                        clipRect[0] -= (short) ((clipRect[6] - clipRect[2]) / 8);
                    }
                    break;
                case 3:
                    if (initialNodeKind == 10) {
                        int[] slotStats = BoardStats.players[MatchEngine.getHumanSide()][BoardStats.slotIndex];
                        int code = ((slotStats[50] >> 5) & 3) << 9 | MatchEngine.getHumanSide() << 8 | ((slotStats[50] >> 3) & 3) << 3 | ((slotStats[50] >> 1) & 3) << 1 | slotStats[50] & 1;
                        MatchView.drawPlayerPicture(graphics, viewportX - MatchView.pictureHalfWidth + viewportWidth / 2, viewportY, 131, code, false);
                    }
                    break;
                default:
                    break;
            }
            if (frameIndex < 0) {
                ++frameIndex;
                redrawFrames = 3;
            }
            drawItem(dataOffset, drawFlags != 2, clipRect[0], clipRect[1], clipRect[2], clipRect[3], drawFlags & 3);
        }
        if (overlayItemId != 255 && nodeRectDepth < 8) {
            System.arraycopy(clipRect, 0, nodeRectStack[nodeRectDepth++], 0, 4);
        } else {
            overlayItemId = 255;
        }
        for (int i = 0; i < childNodeCount; ++i) {
            nodeId = renderNode(nodeId, boundsMode, baseX, baseY);
        }
        if (overlayItemId != 255) {
            int[] clip = nodeRectStack[--nodeRectDepth];
            int overlayItemOffset = dataBlock[overlayItemId << 1] & 255 | (dataBlock[1 + (overlayItemId << 1)] & 255) << 8;
            drawItem(overlayItemOffset, drawFlags != 2, clip[0], clip[1], clip[2], clip[3], drawFlags & 3);
        }
        return nodeId;
    }

    private static void drawFrameAtOffset(int x, int y, int w, int h) {
        if(Sprite.orientation != 0) {
            x += 40;
            y -= 40;
        }

        drawFrame(x, y, w, h);
    }

    public static void drawFrame(int x, int y, int w, int h) {
        Sprite.fillRect(graphics, x, y, w, h);
        int k = x;

        while(k < x + w) {
            Sprite.drawRgb(graphics, borderTop, k, y, 16, 8, true);
            Sprite.drawRgb(graphics, borderBottom, k, y + h - 3, 16, 3, true);
            k += 16;
        }

        k = y + 3;

        while(k < y + h) {
            Sprite.drawRgb(graphics, borderSide, x, k, 3, 16, true);
            Sprite.drawRgb(graphics, borderSide, x + w - 3, k, 3, 16, true);
            k += 16;
        }

    }

    private static void syncScreenFlags(boolean saving) {
        if(blockOffset >= 0) {
            int savedPos = scriptPos;
            scriptPos = blockOffset;
            scriptPos += 9;
            int count = readScriptByte() / 6;

            for(int n = 0; n < count; ++n) {
                int reg = readScriptByte();
                int packed = readScriptByte();
                flagBytes[reg] = (byte)(packed & 63 | 128);
                // little-endian 32-bit value
                int value = packedData[scriptPos] & 255 | (packedData[scriptPos + 1] & 255) << 8 | (packedData[scriptPos + 2] & 255) << 16 | (packedData[scriptPos + 3] & 255) << 24;
                scriptPos += 4;
                if((packed & 64) != 0) {
                    if(saving) {
                        settings[value] = flags[reg];
                    } else {
                        flags[reg] = settings[value];
                    }
                } else if(!saving) {
                    flags[reg] = value;
                }
            }

            scriptPos = savedPos;
        }

    }

    public static void setSoftKeys(int leftTextId, int rightTextId) {
        if(GameMain.gameState == 6) {
            if(leftTextId == 0) {
                leftTextId = 10;
            }

            if(rightTextId == 0) {
                rightTextId = 10;
            }
        }

        if(GameMain.gameState == 6 && MatchEngine.phase == 1 && (MatchEngine.subPhase == 11 || MatchEngine.subPhase == 1) && leftTextId == 10 && rightTextId == 10) {
            softKeyTextIds[1] = softKeyTextIds[0] = 10;
        } else {
            softKeyTextIds[0] = leftTextId;
            softKeyTextIds[1] = rightTextId;
        }

    }

    public static void advanceState(int action) {
        while(true) {
            if(menuGroup == 3 && MatchEngine.phase == 4 && action == 8) {
                action = 4;
            }

            if(GameMain.gameState == 4 || GameMain.gameState == 8) {
                if(!GameMain.isChannelReady(0)) {
                    GameMain.initSoundChannels();
                    MatchEngine.playMusic(0);
                } else if(GameMain.resumed) {
                    GameMain.resumed = false;
                    MatchEngine.playMusic(0);
                }
            }

            if(action == currentScreen && action == 34 && !GameMain.keepCount && subMode != 2) {
                state[201]--;
            }

            // leaving the previous action: run its exit handler
            if(lastMenuGroup == menuGroup) {
                if(menuGroup == 1 || menuGroup == 3 && MatchView.panelState == 5) {
                    textLineCount = 0;
                }

                firstShownLine = 0;
                switch(menuGroup) {
                case 1:
                    switch(currentScreen) {
                    case 0:
                        if(mode == 1 && !lineupFromMatch) {
                            for(int i = 0; i < 18; ++i) {
                                state[i + 5] = lineupOrder[0][i];
                            }
                        }

                        if(mode == 1 && !matchStarted) {
                            writeTable(buttonData, 256, subMode == 1 ? 10 : 14, false);
                            writeTable(squadFitness, 18, subMode == 1 ? 11 : 15, false);
                            if(subMode == 1) {
                                writeTable(squadFormDeltas, 18, 12, false);
                            }
                        } else if(mode == 5 && !matchStarted) {
                            writeTable(buttonData, 256, 6, false);
                            writeTable(squadFitness, 18, 7, false);
                            writeTable(squadFormDeltas, 18, 8, false);
                        }
                        break;
                    case 11:
                        if(currentLocale != settings[2]) {
                            FontManager.setLocale(FontManager.selectLocale(currentLocale = settings[2]));
                            FontManager.getString(currentLocale, 7, blankPanel);
                            initLabels();
                            textPanelImage = null;
                        }

                        state[271] = settings[192];
                        cupState[48] = (byte)settings[192];
                        matchDefending = settings[192];
                        doneCount = settings[10];
                        saveSettings(1);
                        break;
                    case 13:
                        nameEntered = false;
                        break;
                    case 20:
                        returnToScreen = 0;
                        swapQueued(0);
                        break;
                    case 28:
                        settings[197] = flags[3];
                        MatchView.kickOffTime = flags[3];
                        saveSettings(1);
                        break;
                    case 40: {
                        int idx = 0;
                        boolean hasName = false;

                        for(int i = 0; i < 12; ++i) {
                            if(nameBuffer[i] != 0) {
                                hasName = true;
                                break;
                            }
                        }

                        if(!hasName) {
                            int len = loadString(scratchText, 74, 0);

                            for(int i = 0; i < len && i < nameBuffer.length; ++i) {
                                nameBuffer[i] = (byte)scratchText.charAt(i);
                            }
                        }

                        for(int i = 0; i < 12; i += 4) {
                            settings[idx + 18] = (nameBuffer[i] & 255) << 24 | (nameBuffer[i + 1] & 255) << 16 | (nameBuffer[i + 2] & 255) << 8 | nameBuffer[i + 3] & 255;
                            ++idx;
                        }

                        int group = FormationTable.templates[flags[3]];
                        int code = FormationTable.codeOf[flags[3]];
                        int found;
                        int k = 0;

                        while(true) {
                            if(k >= 11) {
                                found = -1;
                                break;
                            }

                            if(code == FormationTable.table[group][k]) {
                                found = k;
                                break;
                            }

                            ++k;
                        }

                        settings[22] = found;
                        state[205] = FormationTable.templates[flags[3]];
                        switch(FormationTable.positionKind(FormationTable.codeOf[flags[3]])) {
                        case 1:
                            settings[33] = 42;
                            settings[34] = 60;
                            settings[35] = 59;
                            settings[37] = 60;
                            settings[38] = 59;
                            settings[36] = 55;
                            break;
                        case 2:
                            settings[33] = 54;
                            settings[34] = 50;
                            settings[35] = 59;
                            settings[37] = 58;
                            settings[38] = 59;
                            settings[36] = 55;
                            break;
                        case 3:
                            settings[33] = 63;
                            settings[34] = 41;
                            settings[35] = 58;
                            settings[37] = 55;
                            settings[38] = 64;
                            settings[36] = 55;
                            break;
                        default:
                            break;
                        }

                        for(int i = 0; i < 6; ++i) {
                            settings[i + 56] = settings[i + 62] = settings[i + 33];
                        }

                        settings[39] = 0;
                        settings[40] = 0;
                        saveSettings(menuGroup);
                        break;
                    }
                    case 46:
                        customTeamRecord[0] = 1;
                        customTeamRecord[3] = (byte)typedNameLength;
                        customTeamRecord[4] = (byte)abbreviationLength;
                        customTeamRecord[34] = (byte)flags[0];
                        customTeamRecord[35] = (byte)flags[3];

                        for(int i = 0; i < 16; ++i) {
                            customTeamRecord[i + 5] = nameBuffer[i];
                        }

                        for(int i = 0; i < 3; ++i) {
                            customTeamRecord[i + 21] = abbreviationBuffer[i];
                        }

                        saveCustomTeam();
                        break;
                    case 47:
                        if(editingHomeKit) {
                            customTeamRecord[26] = (byte)flags[0];
                            customTeamRecord[24] = (byte)flags[1];
                            customTeamRecord[25] = (byte)flags[2];
                            customTeamRecord[27] = (byte)flags[3];
                            customTeamRecord[28] = (byte)flags[4];
                        } else {
                            customTeamRecord[31] = (byte)flags[0];
                            customTeamRecord[29] = (byte)flags[1];
                            customTeamRecord[30] = (byte)flags[2];
                            customTeamRecord[32] = (byte)flags[3];
                            customTeamRecord[33] = (byte)flags[4];
                        }
                        break;
                    case 48:
                        saveCustomTeam();
                        break;
                    case 49: {
                        int base = 342 + 4 * slotIndex;
                        customTeamRecord[base] = (byte)flags[0];
                        customTeamRecord[base + 1] = (byte)flags[1];
                        customTeamRecord[base + 2] = (byte)flags[2];
                        customTeamRecord[base + 3] = (byte)flags[3];
                        break;
                    }
                    case 50:
                        nameEntered = true;
                        break;
                    case 52: {
                        boolean hasName = false;

                        for(int i = 0; i < 16; ++i) {
                            if(nameBuffer[i] != 0) {
                                hasName = true;
                                break;
                            }
                        }

                        if(!hasName) {
                            int len = loadString(scratchText, 75, 0);

                            for(int i = 0; i < len && i < nameBuffer.length; ++i) {
                                nameBuffer[i] = (byte)scratchText.charAt(i);
                            }
                        }

                        for(int i = 0; i < 16; ++i) {
                            cupState[i + 31] = nameBuffer[i];
                        }
                        break;
                    }
                    case 56:
                        state[200] = 0;
                        writeLineupToSave();
                        break;
                    case 57: {
                        int sum = 0;

                        for(int i = 0; i < 6; ++i) {
                            sum += settings[i + 33];
                        }

                        int average = sum / 6;
                        int symbol = -1;
                        if(average >= 71 && !isAchievementUnlocked(8)) {
                            unlockAchievement(8);
                            symbol = achievementTextId(8);
                        } else if(average >= 85 && !isAchievementUnlocked(9)) {
                            unlockAchievement(9);
                            symbol = achievementTextId(9);
                        } else if(average >= 91 && !isAchievementUnlocked(10)) {
                            unlockAchievement(10);
                            symbol = achievementTextId(10);
                        }

                        if(symbol != -1) {
                            labels[0][0] = formatLabel(labels[0][0], symbol, 0);
                            nextScreen = 16;
                            saveAchievements();
                        }

                        saveSettings(1);
                        break;
                    }
                    case 66:
                        returnToScreen = 66;
                        break;
                    case 69:
                        animator = null;
                        break;
                    default:
                        break;
                    }
                    break;
                case 2:
                    switch(currentScreen) {
                    case 1:
                        savedLocale = currentLocale = settings[2];
                        saveSettings(2);
                        loadSettings(1);
                        currentLocale = settings[2] = savedLocale;
                        readTable(buttonData, 256, 10, false);
                        readTable(squadFitness, 18, 11, false);
                        GameMain.loadStage = 2;
                        FontManager.setLocale(FontManager.selectLocale(currentLocale));
                        break;
                    default:
                        break;
                    }
                    break;
                case 3:
                    switch(currentScreen) {
                    case 0:
                        lastItem = flags[6];
                        matchDefending = flags[8];
                        GameMain.setSoundEnabled(settings[0] == 1);
                        GameMain.setVibrationEnabled(settings[16] == 1);
                        break;
                    case 1:
                        saveTeamSelection();
                        break;
                    case 17:
                        MatchEngine.takerChanged = BoardStats.takerChoice[1] != flags[2] + 1;
                        BoardStats.takerChoice[1] = flags[2] + 1;
                        if(MatchEngine.takerChanged && MatchEngine.phase == 9 && (MatchEngine.subPhase == 26 || MatchEngine.subPhase == 27)) {
                            MatchEngine.clearSelection();
                            if(MatchEngine.placedTakerSlot == BoardStats.takerChoice[1]) {
                                MatchEngine.placedTakerSlot = -1;
                            }

                            MatchEngine.setPhase(9, 25, -1, -1);
                        } else if(MatchEngine.takerChanged && MatchEngine.phase == 6 && MatchEngine.subPhase == 17) {
                            MatchEngine.clearSelection();
                            if(MatchEngine.placedTakerSlot == BoardStats.takerChoice[1]) {
                                MatchEngine.placedTakerSlot = -1;
                            }

                            MatchEngine.setPhase(6, 16, -1, -1);
                        }
                        break;
                    case 18:
                    case 19:
                        GameMain.promptShown = false;
                        break;
                    default:
                        setSoftKeys(10, 10);
                        break;
                    }
                    break;
                default:
                    break;
                }
            }

            lastMenuGroup = menuGroup;
            // redirect to another action and run the checks again
            if(menuGroup == 1 && action == 25 && state[268] == 0) {
                action = 29;
                continue;
            }

            if(menuGroup == 1 && action == 59) {
                if(state[207] == 2) {
                    action = 61;
                    continue;
                }

                if(state[268] == 1) {
                    action = 60;
                    continue;
                }
            }

            if(menuGroup != 1 || action != 24 || state[201] < state[3] - 1) {
                break;
            }

            action = 26;
        }

        firstShownLine = 0;
        if(menuGroup == 1) {
            linesPerPage = 0;
        }

        focusedItem = 0;
        drawingFocusedItem = false;
        focusedCommandPos = -1;
        currentScreen = action;
        redrawFrames = 3;
        dataStart = packedData[4] & 255 | (packedData[5] & 255) << 8;
        dataEnd = packedData[6] & 255 | (packedData[7] & 255) << 8;
        jumpTableBase = packedData[8] & 255 | (packedData[9] & 255) << 8;
        dataReadPos = packedData[2] & 255 | (packedData[3] & 255) << 8;
        if(currentScreen < (packedData[dataReadPos] & 255)) {
            ++dataReadPos;
            int offset = packedData[dataReadPos + (currentScreen << 1)] & 255 | (packedData[dataReadPos + (currentScreen << 1) + 1] & 255) << 8;
            blockOffset = offset;
            dataReadPos = offset;
            dataReadPos = offset + 8;
            focusableItemCount = readByte();
            int skip = readByte();
            dataReadPos += skip;
            dataReadPos += 2;
            setSoftKeys((packedData[blockOffset + 2] & 255) << 8 | packedData[blockOffset + 3] & 255, (packedData[blockOffset + 4] & 255) << 8 | packedData[blockOffset + 5] & 255);
            int i = 0;

            int len;
            for(int pageIndex = 0; i < 2; pageIndex += 5) {
                scrollState[pageIndex] = 0;
                scrollState[pageIndex + 1] = 0;
                scrollState[pageIndex + 2] = -1;
                if((len = readByte()) > 0) {
                    scrollState[pageIndex + 2] = readByte();
                    scrollState[pageIndex + 3] = readShort();
                    scrollState[pageIndex + 4] = dataReadPos;
                    dataReadPos += len - 3;
                }

                ++i;
            }
        } else {
            blockOffset = -1;
        }

        for(int k = 0; k < 256; ++k) {
            flags[k] = 0;
            flagBytes[k] = 0;
        }

        syncScreenFlags(false);
        if(savedLocale >= 0 && menuGroup == 1) {
            settings[2] = currentLocale = savedLocale;
            savedLocale = -1;
        }

        setupScreen(menuGroup, currentScreen);
        overlayKind = -1;
        secondOverlayKind = -1;
        redrawFrames = 3;
    }

    private static int applyKeyFlags(int keyFlags){
        if ((keyFlags & 1 << 6) != 0)
            keyFlags &= ~(1 << 5);
        if (focusedCommandPos > 0){
            dataReadPos = focusedCommandPos;
            int commandRequested = 0, commandId = 0, advanceTargetId = -1, handledFlags = 0;
            int commandHeader = readInt();
            int menuActionId = commandHeader >>> 24;
            for (int pos = readByte(); pos > 0; pos -= 2){
                int currentEvent = readByte();
                int targetFlag = readByte();
                int extraOperand = 0;
                if ((currentEvent & (1 << 7)) != 0){
                    int conditionFlag = readByte();
                    extraOperand = readByte();
                    pos -= 2;
                    if (flags[conditionFlag] == 0)
                        targetFlag = extraOperand;
                }
                int event = currentEvent & 15;
                int flag = (currentEvent >> 4) & 7;
                if (event == 7 || event == 9 || event == 8){
                    extraOperand = readByte();
                    --pos;
                }
                if ((keyFlags & (1 << flag)) != 0){
                    switch (event) {
                        case 0 :
                            syncScreenFlags(true);
                            /* fall through */
                        case 1 :
                            returnToScreen = currentScreen;
                            advanceTargetId = targetFlag;
                            MultiTapInput.commit();
                            break;
                        case 2 :
                            syncScreenFlags(true);
                            /* fall through */
                        case 3 :
                            advanceTargetId = returnToScreen;
                            MultiTapInput.commit();
                            break;
                        case 4 :
                            ++flags[targetFlag];
                            if (flags[targetFlag] >= (flagBytes[targetFlag] & 63)){
                                if ((flagBytes[targetFlag] & (1 << 7)) == 0){
                                    flags[targetFlag] = (flagBytes[targetFlag] & 63) - 1;
                                }else {
                                    flags[targetFlag] -= (flagBytes[targetFlag] & 63);
                                }
                            }
                            break;
                        case 5 :
                            --flags[targetFlag];
                            if (flags[targetFlag] < 0){
                                if ((flagBytes[targetFlag] & (1 << 7)) == 0){
                                    flags[targetFlag] = 0;
                                }else {
                                    flags[targetFlag] = (flagBytes[targetFlag] & 63) - 1;
                                }
                            }
                            break;
                        case 6 :
                            commandRequested = 1;
                            commandId = targetFlag;
                            syncScreenFlags(true);
                            break;
                        case 7 :
                            /* fall through */
                        case 8 :
                            /* fall through */
                        case 9 :
                            settings[extraOperand] = targetFlag;
                            break;
                        default :
                            break;
                    }
                    handledFlags |= (1 << flag);
                }
            }
            if (menuActionId != 255)
                keyFlags = handleMenuAction(menuGroup, currentScreen, keyFlags, menuActionId);
            keyFlags &= ~handledFlags;
            if (advanceTargetId >= 0)
                advanceState(advanceTargetId);
            if (commandRequested != 0){
                processCommand(menuGroup, commandId);
                return keyFlags;
            }
            int previous = focusedItem;
            if (focusableItemCount != 0){
                if ((keyFlags & 1) != 0)
                    focusedItem += (commandHeader << 14) >> 26;
                if ((keyFlags & 2) != 0)
                    focusedItem += (commandHeader << 8) >> 26;
                if ((keyFlags & 4) != 0){
                    if (focusedItem > 0){
                        --focusedItem;
                    }else {
                        focusedItem = focusableItemCount - 1;
                    }
                    frameIndex = 0;
                }
                if ((keyFlags & 8) != 0){
                    if (focusedItem < focusableItemCount - 1){
                        ++focusedItem;
                    }else {
                        focusedItem = 0;
                    }
                    frameIndex = 0;
                }
                int selection = focusedItem;
                switch (menuGroup) {
                    case 1 :
                        switch (currentScreen) {
                            case 0 :
                                if ((keyFlags & 4) != 0){
                                    if (previous == 3)
                                        selection = 1;
                                    if (previous == 0){
                                        selection = 0;
                                        flags[143] = 0;
                                    }else if (previous == lineupFirstPlayerItem + 1 && MatchEngine.matchMode == 5){
                                        if (flags[144] == 1){
                                            flags[144] = 0;
                                            selection = lineupLastStarterItem;
                                            flags[145] = 1;
                                            flags[160] = 0;
                                            loadLineupPage(false);
                                            for (int i = 0; i < 11; ++i)
                                                flags[i + 11] = FormationTable.table[flags[1]][i];
                                        }else {
                                            selection = lineupFirstPlayerItem + 1;
                                        }
                                    }
                                }
                                if (((keyFlags & 8) != 0) && (previous == 1)){
                                    selection = 3;
                                }
                                if (((keyFlags & 8) != 0) && (flags[144] == 0) && (previous == lineupLastStarterItem)){
                                    flags[143] = 1;
                                    flags[144] = 1;
                                    flags[145] = 0;
                                    flags[160] = 1;
                                    if (MatchEngine.matchMode == 5){
                                        selection = lineupFirstPlayerItem + 1;
                                    }else {
                                        selection = lineupFirstPlayerItem;
                                    }
                                    loadLineupPage(false);
                                }
                                if (((keyFlags & 4) != 0) && (flags[144] == 1) && (previous == lineupFirstPlayerItem)){
                                    flags[145] = 1;
                                    flags[143] = 1;
                                    flags[144] = 0;
                                    flags[160] = 0;
                                    selection = lineupLastStarterItem;
                                    loadLineupPage(false);
                                    for (int i = 0; i < 11; ++i)
                                        flags[i + 11] = FormationTable.table[flags[1]][i];
                                }
                                if (((keyFlags & 8) != 0) && (flags[144] == 1) && (previous == lineupLastBenchItem)){
                                    flags[143] = 1;
                                    selection = lineupLastBenchItem;
                                }
                                if (selection > lineupFirstPlayerItem - 1){
                                    setSoftKeys(8, 9);
                                    flags[143] = 1;
                                }else {
                                    setSoftKeys(24, 9);
                                    flags[143] = 0;
                                }
                                break;
                            case 40 :
                                if (selection == 0){
                                    if (MultiTapInput.isActive()){
                                        setSoftKeys(24, 9);
                                    }else {
                                        setSoftKeys('o', 9);
                                    }
                                }else {
                                    setSoftKeys('p', 9);
                                }
                                break;
                            case 46 :
                                if ((selection > 0) && (selection <= 4)){
                                    if (MultiTapInput.isActive()){
                                        setSoftKeys(24, 9);
                                    }else {
                                        setSoftKeys('o', 9);
                                    }
                                }else {
                                    setSoftKeys('p', 9);
                                }
                                break;
                            case 48 :
                                if ((keyFlags & 4) != 0){
                                    if (previous == 2){
                                        selection = 0;
                                    }
                                    if (previous == 0)
                                        selection = 0;
                                }
                                if (((keyFlags & 8) != 0) && (previous == 0)){
                                    selection = 2;
                                }
                                if (((keyFlags & 8) != 0) && (flags[144] == 0) && (previous == 12)){
                                    flags[144] = 1;
                                    flags[145] = 0;
                                    flags[160] = 1;
                                    selection = 2;
                                    loadCustomTeamPage();
                                }
                                if (((keyFlags & 4) != 0) && (flags[144] == 1) && (previous == 2)){
                                    flags[145] = 1;
                                    flags[144] = 0;
                                    flags[160] = 0;
                                    selection = 12;
                                    loadCustomTeamPage();
                                    for (int i = 0; i < 11; ++i)
                                        flags[i + 11] = FormationTable.table[flags[1]][i];
                                }
                                if (((keyFlags & 8) != 0) && (flags[144] == 1) && (previous == 8)){
                                    selection = 8;
                                }
                                if (selection > 0){
                                    setSoftKeys(8, 9);
                                }else {
                                    setSoftKeys(24, 10);
                                }
                                break;
                            case 49 :
                                if (selection == 0){
                                    if (MultiTapInput.isActive()){
                                        setSoftKeys(24, 9);
                                    }else {
                                        setSoftKeys('o', 9);
                                    }
                                }else {
                                    setSoftKeys('p', 9);
                                }
                                break;
                            case 51 :
                                if (ignoreNextKey){
                                    ignoreNextKey = false;
                                    GameMain.mappedKeys = 0;
                                    GameMain.heldKeys = 0;
                                    break;
                                }
                                if ((keyFlags & 4) != 0){
                                    if (previous == 8){
                                        selection = 9;
                                    }else if (previous == 0)
                                        selection = 7;
                                }else if ((keyFlags & 8) != 0){
                                    if (previous == 7){
                                        selection = 0;
                                    }else if (previous == 9)
                                        selection = 8;
                                }else if ((keyFlags & 16) != 0){
                                    if (previous < 8){
                                        targetSlot = previous;
                                        selection = 8;
                                    }else if (!isInCupDraw(flags[0], flags[1])){
                                        if (slotTeams[((pageNumber - 1) << 3) + targetSlot] == -1){
                                            ++filledSlots;
                                            if (filledSlots == cupState[4]){
                                                setSoftKeys(24, 9);
                                            }
                                        }
                                        slotTeams[((pageNumber - 1) << 3) + targetSlot] = (flags[0] << 8) |
                                        flags[1];
                                        labels[1][10 + targetSlot] = labels[0][flags[1]].copy();
                                        slotLabels[((pageNumber - 1) << 3) + targetSlot] = labels[0][flags[1]].copy();
                                        selection = targetSlot;
                                        labels[1][8] = new PackedString(new StringBuffer().append(filledSlots)
                                        .append("/").append(cupState[4]).toString());
                                        redrawFrames = 3;
                                    }else if (indexInCupDraw(flags[0], flags[1]) == targetSlot){
                                        selection = targetSlot;
                                    }
                                }else if ((keyFlags & 64) != 0){
                                    if (selection <= 7){
                                        if (filledSlots != cupState[4]){
                                            completeCupDraw();
                                            setSoftKeys(24, 9);
                                        }else {
                                            initCupBracket(slotTeams, cupState[4], false);
                                            advanceState(53);
                                            selection = 0;
                                        }
                                    }else if (!isInCupDraw(flags[0], flags[1])){
                                        if (slotTeams[((pageNumber - 1) << 3) + targetSlot] == -1){
                                            ++filledSlots;
                                            if (filledSlots == cupState[4]){
                                                setSoftKeys(24, 9);
                                            }
                                        }
                                        slotTeams[((pageNumber - 1) << 3) + targetSlot] = (flags[0] << 8) |
                                        flags[1];
                                        labels[1][10 + targetSlot] = labels[0][flags[1]].copy();
                                        slotLabels[((pageNumber - 1) << 3) + targetSlot] = labels[0][flags[1]].copy();
                                        selection = targetSlot;
                                        labels[1][8] = new PackedString(new StringBuffer().append(filledSlots)
                                        .append("/").append(cupState[4]).toString());
                                        redrawFrames = 3;
                                    }else if (indexInCupDraw(flags[0], flags[1]) == targetSlot){
                                        selection = targetSlot;
                                    }
                                }
                                if ((selection <= 7) && ((keyFlags != 0) || (selection != lastSelection))
                                && (slotTeams[((pageNumber - 1) << 3) + selection] != -1)){
                                    // each slot stores the group in the high byte and the entry in the low byte
                                    int chosenTeam = slotTeams[((pageNumber - 1) << 3) + selection] & 255;
                                    int chosenLeague = slotTeams[((pageNumber - 1) << 3) + selection] >> 8;
                                    flags[1] = chosenTeam;
                                    flags[0] = chosenLeague;
                                    fillNameRow(0, flags[0], false);
                                    loadColors(chosenLeague, chosenTeam, -1, -1, false, true, false);
                                    sprites[1] = Sprite.load("/mshirt.png", shirtPalettes[0], 0, 17, 1, false);
                                    loadLogo(0, chosenLeague);
                                    teamChartValues[0] = computeTeamRatings(chosenLeague, chosenTeam);
                                    setCustomTeamFlags(true, flags[0], flags[1]);
                                }
                                if ((lastSelection > 7) && (selection <= 7)){
                                    if (filledSlots == cupState[4]){
                                        setSoftKeys(24, 9);
                                    }else {
                                        setSoftKeys('i', 9);
                                    }
                                }else if ((lastSelection <= 7) && (selection > 7)){
                                    targetSlot = lastSelection;
                                    if (isInCupDraw(flags[0], flags[1]) && (indexInCupDraw(flags[0], flags[1]) !=
                                    targetSlot)){
                                        setSoftKeys(10, 9);
                                    }else {
                                        setSoftKeys(8, 9);
                                    }
                                }
                                lastSelection = selection;
                                break;
                            case 52 :
                                if (selection == 0){
                                    if (MultiTapInput.isActive()){
                                        setSoftKeys(24, 9);
                                    }else {
                                        setSoftKeys('o', 9);
                                    }
                                }else {
                                    setSoftKeys('p', 9);
                                }
                                break;
                            default :
                                break;
                        }
                        break;
                    case 3 :
                        switch (currentScreen) {
                            case 1 :
                                if (selection == 0){
                                    setSoftKeys(8, 9);
                                }else {
                                    setSoftKeys('\n', 9);
                                }
                                break;
                            default :
                                break;
                        }
                        break;
                    default :
                        break;
                }
                focusedItem = selection;
                if (scrollState[7] > 0){
                    // 16-bit little-endian offsets stored in packedData
                    int selectedLineOffset = packedData[scrollState[9] + (focusedItem << 1)] & 255 | (packedData[scrollState[9] +
                    (focusedItem << 1) + 1] & 255) << 8;
                    for (; (selectedLineOffset < scrollState[6]) && (scrollState[5] > 0);){
                        --scrollState[5];
                        scrollState[6] = packedData[scrollState[9] + (scrollState[5] << 1)] & 255 | (packedData[scrollState[9] + (scrollState[5] << 1) + 1] & 255) << 8;
                    }
                    for (; (selectedLineOffset > (scrollState[6] + scrollState[8])) && (scrollState[5] < scrollState[7]);){
                        ++scrollState[5];
                        scrollState[6] = packedData[scrollState[9] + (scrollState[5] << 1)] & 255 | (packedData[scrollState[9] + (scrollState[5] << 1) + 1] & 255) << 8;
                    }
                }
            }
        }else if (menuGroup == 1 && (currentScreen == 34 || currentScreen == 37)){
            keyFlags = handleMenuAction(menuGroup, currentScreen, keyFlags, -1);
        }
        if (menuGroup == 1 && currentScreen == 54)
            updateScroll(keyFlags); // the bracket: the arrows move the view, which slides there
        if (scrollState[7] < 0){
            if ((keyFlags & 4) != 0){
                if (firstShownLine > 0){
                    firstShownLine -= linesPerPage;
                    GameMain.mappedKeys = 0;
                }
                if (firstShownLine < 0)
                    firstShownLine = 0;
            }
            if (((keyFlags & 8) != 0) && ((firstShownLine + linesPerPage) < textLineCount)){
                firstShownLine += linesPerPage;
                GameMain.mappedKeys = 0;
            }
        }
        updateCounter(keyFlags, 1, 0);
        if (focusableItemCount == 0)
            updateCounter(keyFlags, 4, 5);
        updateStatusFlags();
        return keyFlags;
    }

    private static void updateCounter(int keyFlags, int decreaseKey, int counterBase){
        if (scrollState[counterBase + 2] > 0){
            if ((keyFlags & decreaseKey) != 0){
                --scrollState[counterBase];
                if (scrollState[counterBase] < 0)
                    scrollState[counterBase] = 0;
            }
            if ((keyFlags & (decreaseKey + decreaseKey)) != 0){
                ++scrollState[counterBase];
                if (scrollState[counterBase] > scrollState[counterBase + 2])
                    scrollState[counterBase] = scrollState[counterBase + 2];
            }
            scrollState[counterBase + 1] = packedData[scrollState[counterBase + 4] + (scrollState[counterBase] << 1)] & 255 |
            (packedData[scrollState[counterBase + 4] + (scrollState[counterBase] << 1) + 1] & 255) << 8;
        }
    }

    private static int readTable(int[] table, int size, int id, boolean withHeader){
        int offset = 0;
        int failed = 0;
        try {
            byte[] buffer = FontManager.loadRecord(id);
            if (buffer != null){
                if (withHeader && (menuGroup != 3)){
                    currentLocale = buffer[offset++];
                    headerByte1 = buffer[offset++];
                }
                for (int i = 0; i < size; ++i, offset += 4)
                    table[i] = ((buffer[offset] & 255) << 24) | ((buffer[offset + 1] & 255) << 16) |
                    ((buffer[offset + 2] & 255) << 8) | (buffer[offset + 3] & 255);
            }else {
                failed = 1;
            }
        }catch (Exception e){
            failed = 1;
        }
        return failed;
    }

    private static int saveSettings(int slot){
        return writeTable(settings, 256, slot + 1, true);
    }

    private static int loadSettings(int slot){
        return readTable(settings, 256, slot + 1, true);
    }

    public static int writeTable(int[] src, int size, int id, boolean withHeader){
        int offset = 0;
        byte[] buffer = new byte[withHeader ? (size << 2) + 2 : (size << 2)];
        if (withHeader && (menuGroup != 3)){
            buffer[offset++] = (byte) currentLocale;
            buffer[offset++] = (byte) headerByte1;
        }
        for (int i = 0; i < size; ++i, offset += 4){
            buffer[offset] = (byte) (src[i] >>> 24);
            buffer[offset + 1] = (byte) (src[i] >> 16);
            buffer[offset + 2] = (byte) (src[i] >> 8);
            buffer[offset + 3] = (byte) src[i];
        }
        FontManager.saveRecord(id, buffer);
        return 0;
    }

    public static void drawLoadingBar(GameGraphics g, int cur, int max){
        int[] colours = {0, 255, 16711680, 16711935, 65280, 65535, 16776960, 16777215, 0, 255, 16711680, 16711935,
        65280, 65535, 16776960, 16777215};
        g.setColor(2444922);
        g.setClip(0, 0, W, H);
        if (GameMain.logoImage != null){
            GameMain.drawLogo(g);
        }else {
            g.fillRect(0, 0, W, H);
        }
        if ((GameMain.gameState == 3) || (GameMain.gameState == 5)){
            if (GameMain.gameState == 5)
                setSoftKeys(10, 10);
            int x = 59;
            if (GameMain.logoImage != null){
                x = 14;
            }
            g.setColor(16777215);
            g.fillRect(x, 310, 123, 5);
            g.setColor(0);
            g.drawRect(x, 310, 123, 5);
            if (cur > 0){
                if (cur > max)
                    cur = max;
                g.setColor(3775190);
                g.setClip(x + 1, 311, 122, 4);
                if (cur == max)
                    cur += 128;
                g.fillRect(x + 1, 311, (cur * 120 / max), 4);
            }
            g.setClip(0, 0, W, H);
            if (textPanelImage != null){
                if (GameMain.logoImage != null){
                    g.drawImage(textPanelImage, 15, (308 - overlayOffset), 20);
                }else
                    g.drawImage(textPanelImage, 120, (308 - overlayOffset), 17);
            }
        }
    }

    private static int initModeData(int screenType, int startScreen) {
        try {
            switch (screenType) {
                case 1:
                    try {
                        int i = 0;

                        String s;

                        if ((s = SDKMIDlet.a("MIDlet-Version")) != null) {
                            {
                                i = s.indexOf('.');
                                versionParts[0] = Integer.parseInt(s.substring(0, i));
                                i++;
                            }

                            {
                                int k = i;
                                i = s.indexOf('.', i);
                                versionParts[1] = Integer.parseInt(s.substring(k, i));
                                i++;
                            }

                            versionParts[2] = Integer.parseInt(s.substring(i, s.length()));
                        }

                        // the property is checked but its value is not used
                        if (SDKMIDlet.a("MATCHPREDICTOR").endsWith("true")) {
                        }
                    } catch (Exception ex) {
                    }

                    try {
                        roundPairings = new byte[15][2];

                        colorTable = new int[2][10];
                        shirtPalettes = new byte[2][17 * 3];

                        teamSelectShirtPalette = new byte[13 * 3];

                        formationCells = new int[11][2];

                        try {
                            byte[] a;
                            int i;

                            customTeamRecord = new byte[138 * 3];

                            if ((a = FontManager.loadRecord(22)) != null) {
                                for (i = 0; i < 138 * 3; i++) {
                                    customTeamRecord[i] = a[i];
                                }
                            } else {
                                customTeamRecord[0] = 0;
                            }
                        } catch (Exception ex) {
                        }

                        applyCustomTeam();

                        loadGenericSprite();
                    } catch (Exception ex) {
                    }

                    for (int i = 0; i < 2; i++) {
                        loadedLogos[i] = -1;
                    }

                    settings[0] = 0;
                    settings[1] = 0;

                    settings[3] = 1;

                    settings[195] = 0;

                    settings[4] = 0;

                    settings[2] = currentLocale;

                    settings[10] = 1;
                    settings[15] = 6;

                    loadSettings(1);

                    if (lastItem == -1) {
                        lastItem = settings[236];
                    }

                    settings[236] = lastItem;

                    if (matchDefending == -1) {
                        matchDefending = settings[192];
                    }

                    settings[192] = matchDefending;

                    if (GameMain.soundsAvailable()) {
                        settings[0] = 0;
                    } else {
                        settings[0] = 1;
                    }

                    if (lastSound == 1) {
                        settings[1] = 0;
                    } else if (lastSound == 0) {
                        settings[1] = 1;
                    }

                    saveSettings(1);

                    if (settings[205] == 1) {
                    }
                    break;
                case 2:
                    loadSettings(1);
                    break;
                case 3:
                    loadSettings(3);
                    // the in-match tactics (which Subs reads back) are the match's, not the last match's
                    settings[20] = matchMentality;
                    settings[21] = matchPassing;

                    if (GameMain.soundsAvailable()) {
                        settings[0] = 1;
                    } else {
                        settings[0] = 0;
                    }

                    if (lastSound == 0) {
                        settings[16] = 1;
                    } else {
                        settings[16] = 0;
                    }

                    settings[236] = lastItem;
                    settings[192] = matchDefending;

                    sprites[9] = null;

                    int len = ResourceLookup.getLength("/theader.png");
                    byte[] theader = ResourceLookup.readBytes("/theader.png");

                    byte[] a;

                    if (menuGroup == 1) {
                        a = new byte[3];

                        int c = getEntryOffset(settings[242], settings[241]);

                        int sd = (teamDatabase[c + 5 * 4] >> 6) & 3;

                        byte side1 = teamDatabase[teamDatabase[0] * 4 + 1 + 3 + (teamDatabase[c + 5 * 4] & 0x3f) * 4];
                        byte side2 = teamDatabase[teamDatabase[0] * 4 + 1 + 3 + (teamDatabase[c + 5 * 4 + 1] & 0x3f) * 4];

                        short tx = 5 * 4;

                        if (sd == 1) {
                            if (side1 == 0) {
                                if (side2 == 1) {
                                } else {
                                    tx += 1;
                                    side1 = side2;
                                }
                            } else if (side1 == 1) {
                                tx += 1;
                                side1 = side2;
                            }
                        }

                        int d = readInt(teamDatabase[0] * 4 + 1 + ((teamDatabase[c + tx] & 0x3f) * 4)) & 0x00ffffff;

                        for (int i = 0; i < 3; i++) {
                            a[i] = (byte) (d >> ((2 - i) * 8));

                            if (side1 == 8) {
                                a[i] += 0x28;
                            }
                        }

                        headerTintColor = a;
                    } else {
                        a = headerTintColor;
                    }

                    int d = Sprite.findPaletteOffset(theader, len);

                    int c, colorCount = ((theader[d - 6] & 255) << 8 | theader[d - 5] & 255) / 3;

                    // tint each palette entry towards the header colour
                    for (int i = 0; i < colorCount; i++) {
                        if ((theader[d] & 255) <= 128) {
                            for (int b = 0; b < 3; b++) {
                                int paletteComponent = theader[d + b] & 255;
                                int tintComponent = a[b] & 255;

                                int f = paletteComponent * tintComponent / 128;

                                theader[d + b] = (byte) f;
                            }
                        } else {
                            for (int b = 0; b < 3; b++) {
                                int paletteComponent = theader[d + b] & 255;
                                int tintComponent = a[b] & 255;

                                int f = ((255 - tintComponent) << 8) / 128;

                                paletteComponent = (paletteComponent - 128) * f >> 8;
                                paletteComponent += (a[b] & 255);

                                theader[d + b] = (byte) paletteComponent;
                            }
                        }

                        d += 3;
                    }

                    // store the recomputed checksum behind the palette
                    c = Sprite.computeCrc(theader, 41);

                    theader[41 + colorCount * 3] = (byte) (c >>> 24);
                    theader[41 + colorCount * 3 + 1] = (byte) (c >> 16);
                    theader[41 + colorCount * 3 + 2] = (byte) (c >> 8);
                    theader[41 + colorCount * 3 + 3] = (byte) c;

                    sprites[9] = Sprite.create("/theader.png", theader, null, 1, colorCount, 1, false);

                    buildGreyFontStyle(true);
                    break;
                default:
                    break;
            }
        } catch (Exception | OutOfMemoryError ex) {
            GameMain.loadError = 1;
        } catch (Error err) {
            GameMain.loadError = 1;
        }

        return startScreen;
    }

    private static void pickRandomNewsStory() {
        int group, offset, range;

        if ((MathUtils.nextPositiveRandom() % 4 == 0) || state[207] == 2) {
            group = 5;
        } else if (optionL) {
            group = 0;
        } else if (gameWeek >= 2) {
            group = 1;
        } else {
            int rating = MatchEngine.rating;

            if (rating >= 750) {
                group = 2;
            } else if (rating >= 450) {
                group = 3;
            } else {
                group = 4;
            }
        }

        if (optionM) {
            if (!layoutBReady) {
                layoutB[0][0][0] = 51;
                layoutB[0][0][1] = 3;
                layoutB[0][1][0] = 54;
                layoutB[0][1][1] = 4;
                layoutB[0][2][0] = 58;
                layoutB[0][2][1] = 3;
                layoutB[0][3][0] = 61;
                layoutB[0][3][1] = 3;
                layoutB[0][4][0] = 64;
                layoutB[0][4][1] = 3;

                layoutB[1][0][0] = 67;
                layoutB[1][0][1] = 3;
                layoutB[1][1][0] = 70;
                layoutB[1][1][1] = 3;
                layoutB[1][2][0] = 73;
                layoutB[1][2][1] = 3;
                layoutB[1][3][0] = 76;
                layoutB[1][3][1] = 2;
                layoutB[1][4][0] = 78;
                layoutB[1][4][1] = 2;

                layoutB[2][0][0] = 80;
                layoutB[2][0][1] = 0;
                layoutB[2][1][0] = 80;
                layoutB[2][1][1] = 3;
                layoutB[2][2][0] = 83;
                layoutB[2][2][1] = 2;
                layoutB[2][3][0] = 85;
                layoutB[2][3][1] = 2;
                layoutB[2][4][0] = 87;
                layoutB[2][4][1] = 2;

                layoutB[3][0][0] = 89;
                layoutB[3][0][1] = 1;
                layoutB[3][1][0] = 90;
                layoutB[3][1][1] = 2;
                layoutB[3][2][0] = 92;
                layoutB[3][2][1] = 1;
                layoutB[3][3][0] = 93;
                layoutB[3][3][1] = 1;
                layoutB[3][4][0] = 94;
                layoutB[3][4][1] = 1;

                layoutBReady = true;
            }

            offset = layoutB[newsMatchResult][group][0];
            range = layoutB[newsMatchResult][group][1];

            if (forceMaxLayout) {
                offset = range = 95;
            }

            int week = cupState[26] + 1;

            if (week == 0) {
                setLabelNumber(0, 20, week + 2);

                labels[0][4] = formatLabel(labels[0][4], 386, 0);
            } else if (week == 1) {
                labels[0][4] = formatLabel(labels[0][4], 390, 0);
            } else {
                labels[0][4] = formatLabel(labels[0][4], 386, week - 1);
            }

        } else {
            if (!layoutAReady) {
                layoutA[0][0][0] = 0;
                layoutA[0][0][1] = 3;
                layoutA[0][1][0] = 3;
                layoutA[0][1][1] = 4;
                layoutA[0][2][0] = 7;
                layoutA[0][2][1] = 3;
                layoutA[0][3][0] = 10;
                layoutA[0][3][1] = 3;
                layoutA[0][4][0] = 13;
                layoutA[0][4][1] = 3;
                layoutA[0][5][0] = 16;
                layoutA[0][5][1] = 3;

                layoutA[1][0][0] = 34;
                layoutA[1][0][1] = 3;
                layoutA[1][1][0] = 37;
                layoutA[1][1][1] = 3;
                layoutA[1][2][0] = 40;
                layoutA[1][2][1] = 3;
                layoutA[1][3][0] = 43;
                layoutA[1][3][1] = 3;
                layoutA[1][4][0] = 46;
                layoutA[1][4][1] = 2;
                layoutA[1][5][0] = 48;
                layoutA[1][5][1] = 3;

                layoutA[2][0][0] = 19;
                layoutA[2][0][1] = 2;
                layoutA[2][1][0] = 21;
                layoutA[2][1][1] = 2;
                layoutA[2][2][0] = 23;
                layoutA[2][2][1] = 3;
                layoutA[2][3][0] = 26;
                layoutA[2][3][1] = 3;
                layoutA[2][4][0] = 29;
                layoutA[2][4][1] = 2;
                layoutA[2][5][0] = 31;
                layoutA[2][5][1] = 3;

                layoutAReady = true;
            }

            offset = layoutA[newsMatchResult][group][0];
            range = layoutA[newsMatchResult][group][1];
        }

        if (newsStoryText == null) {
            newsStoryText = new PackedString();
        }

        int pick = offset + (MathUtils.nextPositiveRandom() % range);

        newsStoryTextId = 510;
        newsStoryText = formatLabel(newsStoryText, newsStoryTextId, pick);

        gameWeek = 0;

        optionL = false;
        forceMaxLayout = false;
    }

    private static void showSigningStory() {
        if (newsStoryText == null) {
            newsStoryText = new PackedString();
        }

        newsStoryTextId = 608;
        newsStoryText = formatLabel(newsStoryText, newsStoryTextId, 0);
    }

    private static void buildNewsPlayer() {
        byte[] bytes;

        int len = ResourceLookup.getLength("/news_player.png");
        bytes = ResourceLookup.readBytes("/news_player.png");

        int offset = Sprite.findPaletteOffset(bytes, len);
        int size = (bytes[offset - 5] & 255) / 3;

        kitPaletteColors[7] = settings[14] & 0x3;
        kitPaletteColors[8] = hairColors[settings[12] & 0x3];

        kitPaletteColors[5] = kitPaletteColors[6] = skinColors[settings[13] & 0x3];

        byte[] palette = MatchView.buildPalette(kitPaletteColors);

        System.arraycopy(palette, 0, bytes, offset, palette.length);

        // store the recomputed checksum behind the palette
        int crc = Sprite.computeCrc(bytes, 41);

        bytes[41 + size * 3] = (byte) (crc >>> 24);
        bytes[41 + size * 3 + 1] = (byte) (crc >> 16);
        bytes[41 + size * 3 + 2] = (byte) (crc >> 8);
        bytes[41 + size * 3 + 3] = (byte) crc;

        animator = Sprite.create("/news_player.png", bytes, null, 0, size, 1, true);
    }

    private static void setTabParams() {
        switch (settings[238]) {
            case 0:
            case 10:
                lastSelection = 0;
                flags[0] = 18;
                flags[1] = 2;
                break;
            case 1:
            case 9:
                flags[0] = 17;
                flags[1] = 3;

                lastSelection = 1;
                break;
            case 2:
            case 8:
                flags[0] = 17;
                flags[1] = 4;

                lastSelection = 2;
                break;
            case 3:
            case 7:
                flags[0] = 19;
                flags[1] = 5;

                lastSelection = 3;
                break;
            case 4:
            case 6:
                flags[0] = 19;
                flags[1] = 6;

                lastSelection = 4;
                break;
            default:
                break;
        }
    }

    // Screen painting for the game's panels, bars, icons and labels.

    private static void paintScreen(int kind, int x, int y, int width, int height, int sub, int slot) {
        int centerX = x + width / 2;
        int rowBase = flags[144] * 11;
        if (Sprite.orientation != 0) {
            x += 40;
            y -= 40;
        }
        switch (menuGroup) {
            case 1:
                switch (kind) {
                    case 1:
                        switch (sub) {
                            case 0: // score and bonus text
                                {
                                    int lastSlot = focusedItem - lineupFirstPlayerItem;
                                    int score = rowScore(slot, flags[1]);
                                    int fontStyle = flags[slot + 88];
                                    textBuilder.setLength(0);
                                    textBuilder.appendInt(score);
                                    labels[1][0] = textBuilder.copy();
                                    drawTextInternal(centerX - 1, y - 1, 1, labels[1][0], 0, textBuilder.length(), fontStyle, 17);
                                    textBuilder.setLength(0);
                                    if (mode == 1 || mode == 5) {
                                        if (slot + rowBase < 18) {
                                            int bonus = squadFormDeltas[slot + rowBase];
                                            if (bonus < 0) {
                                                if (slot != lastSlot) {
                                                    fontStyle = 3;
                                                }
                                                textBuilder.append(new StringBuffer().append(" (").append(bonus).append(")").toString());
                                            } else {
                                                if (slot != lastSlot && bonus != 0) {
                                                    fontStyle = 2;
                                                }
                                                textBuilder.append(new StringBuffer().append(" (+").append(bonus).append(")").toString());
                                            }
                                        }
                                        flags[161] = 1;
                                        labels[1][0] = textBuilder.copy();
                                        drawTextInternal(centerX + 17, y - 1, 1, labels[1][0], 0, textBuilder.length(), fontStyle, 17);
                                        return;
                                    }
                                    flags[161] = 0;
                                    return;
                                }
                            case 1: // filled bar, full at 25600
                                {
                                    int px = x + (width - sprites[11].getWidth(0)) / 2;
                                    int py = y + (height - sprites[11].getHeight(0)) / 2;
                                    sprites[11].draw(graphics, px, py, 0, 0, 20, 0);
                                    py += 2;
                                    px += 2;
                                    int barW = squadFitness[slot + rowBase] * (sprites[11].getWidth(0) - 4) / 25600;
                                    int totalH = sprites[11].getHeight(0) - 4;
                                    graphics.setColor(4109637);
                                    graphics.fillRect(px, py, barW, totalH);
                                    flags[161] = 0;
                                    return;
                                }
                            case 2: // row of four icons, three of them with a value beside them
                                {
                                    int iconGap = (width - sprites[9].getWidth(0) - sprites[9].getWidth(1) - sprites[9].getWidth(2) - sprites[9].getWidth(7)) / 3;
                                    int valueFontStyle = flags[slot + 88];
                                    int secondFrame;
                                    int secondValue;
                                    if (flags[slot + 121] == 0) {
                                        if (slot == focusedItem - lineupFirstPlayerItem) {
                                            secondFrame = 5;
                                        } else {
                                            secondFrame = 3;
                                        }
                                        secondValue = 0;
                                    } else {
                                        secondValue = flags[slot + 121];
                                        secondFrame = 0;
                                    }
                                    int thirdFrame;
                                    int thirdValue;
                                    if (flags[slot + 132] == 0) {
                                        if (slot == focusedItem - lineupFirstPlayerItem) {
                                            thirdFrame = 5;
                                        } else {
                                            thirdFrame = 3;
                                        }
                                        thirdValue = 0;
                                    } else {
                                        thirdValue = flags[slot + 132];
                                        thirdFrame = 1;
                                    }
                                    int firstFrame;
                                    int firstValue;
                                    if (flags[slot + 110] == 0) {
                                        if (slot == focusedItem - lineupFirstPlayerItem) {
                                            firstFrame = 9;
                                        } else {
                                            firstFrame = 8;
                                        }
                                        firstValue = 0;
                                    } else {
                                        firstValue = flags[slot + 110];
                                        firstFrame = 7;
                                    }
                                    int lastFrame;
                                    if ((buttonData[lineupOrder[0][slot + rowBase]] & 448) == 0) {
                                        if (slot == focusedItem - lineupFirstPlayerItem) {
                                            lastFrame = 6;
                                        } else {
                                            lastFrame = 4;
                                        }
                                    } else {
                                        lastFrame = 2;
                                    }
                                    int iconY = y + (height - sprites[9].getHeight(0)) / 2;
                                    sprites[9].draw(graphics, x, iconY, firstFrame, 0, 20, 0);
                                    if (firstValue != 0) {
                                        textBuilder.setLength(0);
                                        textBuilder.appendInt(firstValue);
                                        labels[1][0] = textBuilder.copy();
                                        drawTextInternal(x + sprites[9].getWidth(firstFrame) + 2, iconY, 1, labels[1][0], 0, textBuilder.length(), valueFontStyle, 20);
                                    }
                                    int secondX = 0 + (sprites[9].getWidth(firstFrame) + iconGap);
                                    sprites[9].draw(graphics, x + secondX, iconY, secondFrame, 0, 20, 0);
                                    if (secondValue != 0) {
                                        textBuilder.setLength(0);
                                        textBuilder.appendInt(secondValue);
                                        labels[1][0] = textBuilder.copy();
                                        drawTextInternal(x + secondX + sprites[9].getWidth(0) + 2, iconY, 1, labels[1][0], 0, textBuilder.length(), valueFontStyle, 20);
                                    }
                                    int thirdX = secondX + (sprites[9].getWidth(0) + iconGap);
                                    sprites[9].draw(graphics, x + thirdX, iconY, thirdFrame, 0, 20, 0);
                                    if (thirdValue != 0) {
                                        textBuilder.setLength(0);
                                        textBuilder.appendInt(thirdValue);
                                        labels[1][0] = textBuilder.copy();
                                        drawTextInternal(x + thirdX + sprites[9].getWidth(0) + 2, iconY, 1, labels[1][0], 0, textBuilder.length(), valueFontStyle, 20);
                                    }
                                    int lastX = thirdX + (sprites[9].getWidth(1) + iconGap);
                                    sprites[9].draw(graphics, x + lastX, iconY, lastFrame, 0, 20, 0);
                                    flags[161] = 0;
                                    return;
                                }
                            default:
                                return;
                        }
                    case 2:
                    case 28:
                        {
                            int labelBoxHeight = measureHeight(1) + 4;
                            int stage;
                            if (kind == 2) {
                                stage = 2;
                            } else {
                                stage = 1;
                            }
                            if (focusedItem < stage) {
                                int px = x + (width - sprites[3].getWidth(0)) / 2;
                                int py = y + (height - sprites[3].getWidth(0) - (labelBoxHeight << 1) - 4) / 2;
                                py += sprites[27].getHeight(1) / 2 - sprites[3].getHeight(0) / 2;
                                if (kind == 2 && !firstTeamIsCustom) {
                                    sprites[3].draw(graphics, px, py, flags[4], 0, 20, 0);
                                    return;
                                }
                                sprites[33].draw(graphics, px, py, customTeamRecord[34], 0, 20, 0);
                                return;
                            }
                            int px = x + (width - sprites[12].getWidth(0)) / 2;
                            int py = y + (height - sprites[12].getHeight(0) - (labelBoxHeight << 1) - 4) / 2;
                            sprites[12].draw(graphics, px, py, 0, 0, 20, 0);
                            int typedDigitIdx = focusedItem - stage;
                            int digit = flags[typedDigitIdx + 77];
                            int shift = shirtIsLight ? 1 : 0;
                            if (digit < 10) {
                                sprites[13].draw(graphics, px + sprites[12].getWidth(0) / 2, py + sprites[12].getHeight(0) / 2, digit, shift, 3, 0);
                            } else {
                                int spaceLeft = sprites[12].getWidth(0) - (sprites[13].getWidth(digit / 10) + sprites[13].getWidth(digit % 10));
                                sprites[13].draw(graphics, px + spaceLeft / 2 - 1, py + sprites[12].getHeight(0) / 2, digit / 10, shift, 6, 0);
                                sprites[13].draw(graphics, px + sprites[13].getWidth(digit / 10) + spaceLeft / 2, py + sprites[12].getHeight(0) / 2, digit % 10,
                                        shift, 6, 0);
                            }
                            int spellScore = rowScore(typedDigitIdx, flags[1]);
                            int labelBoxColor = flags[157];
                            textBuilder.setLength(0);
                            textBuilder.appendInt(spellScore);
                            labels[1][0] = textBuilder.copy();
                            int halfBar = y + height - labelBoxHeight;
                            x--;
                            width++;
                            graphics.setColor(labelBoxColor);
                            graphics.fillRect(x, halfBar, width, labelBoxHeight);
                            loadString(labels[1][1], 44, flags[typedDigitIdx + 146]);
                            drawTextInternal(x + width / 2, halfBar + 2, 1, labels[1][1], 0, labels[1][1].length(), 1, 17);
                            halfBar -= labelBoxHeight + 4;
                            graphics.setColor(13750496);
                            graphics.fillRect(x, halfBar, width, labelBoxHeight);
                            drawTextInternal(x + width / 2, halfBar + 2, 1, labels[1][0], 0, labels[1][0].length(), 0, 17);
                            return;
                        }
                    case 3:
                        if (MatchEngine.finalScoreScroller[4] == 0) {
                            initScroller(MatchEngine.finalScoreScroller, 3, x, y, width, height, MatchEngine.finalScoreText, 1, false, 1, 0);
                        }
                        drawScroller(graphics, x, y, width, height, MatchEngine.finalScoreText, 1, 1, MatchEngine.finalScoreScroller, 1, 0);
                        return;
                    case 4:
                        redrawFrames = 3;
                        return;
                    case 5:
                        overlayLeft = x;
                        overlayTop = y;
                        if (overlayKind == -1) {
                            overlayKind = 5;
                            return;
                        }
                        return;
                    case 6:
                    case 27:
                        {
                            graphics.setClip(x, y, width, height);
                            sprites[29].draw(graphics, x, y, 0, 0, 20, 0);
                            int[][] positions = FormationTable.buildFormation(flags[1], flags[2], width, height, 10, 1);
                            int selIdx = 0;
                            for (int px = 0; px < 11; px++) {
                                switch (positions[px][2]) {
                                    case 0:
                                        selIdx = 8;
                                        break;
                                    case 1:
                                        selIdx = 10;
                                        break;
                                    case 2:
                                        selIdx = 12;
                                        break;
                                    case 3:
                                        selIdx = 14;
                                        break;
                                    default:
                                        break;
                                }
                                if (kind == 6 && focusedItem >= lineupFirstPlayerItem && flags[144] == 0 && px == focusedItem - lineupFirstPlayerItem) {
                                    selIdx++;
                                }
                                if (kind == 27 && focusedItem >= lineupFirstPlayerItem - 1 && flags[144] == 0 && px == focusedItem - (lineupFirstPlayerItem - 1)) {
                                    selIdx++;
                                }
                                if (positions[px][1] <= height / 2 && positions[px][1] <= height / 2) {
                                    positions[px][1]--;
                                }
                                sprites[32].draw(graphics, x + positions[px][0], y + positions[px][1], selIdx, 0, 3, 0);
                            }
                            return;
                        }
                    case 7: // five tiles, the filled ones clipped to the level percentage
                        {
                            graphics.setClip(x, y, width, height);
                            int px = x;
                            for (int col = 0; col < 5; col++) {
                                sprites[14].draw(graphics, px, y, 1, 0, 20, 0);
                                px += sprites[14].getWidth(0);
                            }
                            int slotWidth = width * getLevelPercent(sub, slot) / 100;
                            int curW = MathUtils.max(slotWidth, sprites[14].getWidth(0));
                            graphics.setClip(x, y, curW, height);
                            int px2 = x;
                            for (int col = 0; col < 5; col++) {
                                sprites[14].draw(graphics, px2, y, 0, 0, 20, 0);
                                px2 += sprites[14].getWidth(0);
                            }
                            return;
                        }
                    case 8: // five tiles, the filled ones clipped to the range 45..100
                        {
                            graphics.setClip(x, y, width, height);
                            int px = x;
                            for (int col = 0; col < 5; col++) {
                                sprites[14].draw(graphics, px, y, 1, 0, 20, 0);
                                px += sprites[14].getWidth(0);
                            }
                            int slotWidth = width * (averageAttribute() - 45) / 55;
                            int curW = MathUtils.max(slotWidth, sprites[14].getWidth(0));
                            graphics.setClip(x, y, curW, height);
                            int px2 = x;
                            for (int col = 0; col < 5; col++) {
                                sprites[14].draw(graphics, px2, y, 0, 0, 20, 0);
                                px2 += sprites[14].getWidth(0);
                            }
                            return;
                        }
                    case 9:
                        drawFrameAtOffset(nodeRectStack[nodeRectDepth][0], nodeRectStack[nodeRectDepth][1], nodeRectStack[nodeRectDepth][2], nodeRectStack[nodeRectDepth][3]);
                        return;
                    case 11: // menu bar icons
                        {
                            bottomY = y + height;
                            graphics.setClip(x, y, width, height);
                            int innerH = height - sprites[41].getHeight(2);
                            Sprite curIcon = sprites[40];
                            switch (lastSelection) {
                                case 0:
                                    {
                                        int lift = (innerH - curIcon.getHeight(7)) / 2 - sprites[41].getHeight(2);
                                        int frameH = sprites[41].getHeight(2);
                                        int menuIconGap = (width - curIcon.getWidth(12) - curIcon.getWidth(11) - curIcon.getWidth(7)) / 2;
                                        graphics.setColor(15263723);
                                        graphics.fillRect(x, y, width, curIcon.getHeight(7) + frameH);
                                        int leftY = (innerH - curIcon.getHeight(12)) / 2 - lift;
                                        curIcon.draw(graphics, x, y + leftY, 12, 0, 20, 0);
                                        int middleY = sprites[41].getHeight(2);
                                        int middleX = 0 + (curIcon.getWidth(12) + menuIconGap);
                                        curIcon.draw(graphics, x + middleX, y + middleY, 7, 0, 20, 0);
                                        int rightY = (innerH - curIcon.getHeight(11)) / 2 - lift;
                                        int rightX = middleX + (curIcon.getWidth(7) + menuIconGap);
                                        curIcon.draw(graphics, x + rightX, y + rightY, 11, 0, 20, 0);
                                        return;
                                    }
                                case 1:
                                    {
                                        int halfBar = (width - curIcon.getWidth(13)) / 2;
                                        int stage = (innerH - curIcon.getHeight(13)) / 2;
                                        curIcon.draw(graphics, x + halfBar, y + stage, 13, 0, 20, 0);
                                        return;
                                    }
                                case 2:
                                    {
                                        int halfBar = (innerH - curIcon.getHeight(14)) / 2;
                                        curIcon.draw(graphics, x, y + halfBar, 14, 0, 20, 0);
                                        int stage = width - curIcon.getWidth(0);
                                        curIcon.draw(graphics, x + stage, y + halfBar, 0, 0, 20, 0);
                                        return;
                                    }
                                case 3:
                                    {
                                        int halfBar = (width - curIcon.getWidth(15)) / 2;
                                        int stage = (innerH - curIcon.getHeight(15)) / 2;
                                        curIcon.draw(graphics, x + halfBar, y + stage, 15, 0, 20, 0);
                                        return;
                                    }
                                case 4:
                                    {
                                        int halfBar = (innerH - curIcon.getHeight(16)) / 2;
                                        curIcon.draw(graphics, x, y + halfBar, 16, 0, 20, 0);
                                        int stage = width - curIcon.getWidth(1);
                                        curIcon.draw(graphics, x + stage, y + halfBar, 1, 0, 20, 0);
                                        return;
                                    }
                                default:
                                    return;
                            }
                        }
                    case 12: // text for the menu bar
                        {
                            int py = bottomY - sprites[40].getHeight(19);
                            graphics.setClip(0, 0, W, H);
                            int bold = 0;
                            int boxColor = 16382455;
                            int slotWidth = 216 - sprites[41].getWidth(3);
                            switch (lastSelection) {
                                case 0:
                                    boxColor = 1579032;
                                    bold = 1;
                                    break;
                                default:
                                    break;
                            }
                            int textHeight = measureLabel(3, newsStoryText, 0, newsStoryText.length(), slotWidth - 8, H - py);
                            graphics.setColor(16382455);
                            graphics.fillRect(x, py, slotWidth, textHeight + 6);
                            graphics.setColor(boxColor);
                            graphics.fillRect(x, py, slotWidth, textHeight + 4);
                            drawTextLines(graphics, 0, x + 4, py, 3, newsStoryText, bold, 20);
                            return;
                        }
                    case 13:
                        animator.draw(graphics, x, y, 0, 0, 20, 0);
                        return;
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        {
                            int index;
                            if (kind == 14) {
                                index = 0;
                            } else if (kind == 15) {
                                index = 1;
                            } else if (kind == 16) {
                                index = 2;
                            } else if (kind == 17) {
                                index = 3;
                            } else if (kind == 18) {
                                index = 4;
                            } else {
                                index = 5;
                            }
                            int fill = settings[index + 33] * 55 / 100;
                            if (fill > 55) {
                                fill = 55;
                            }
                            graphics.setClip(0, 0, W, H);
                            int selIdx;
                            if (index == focusedItem) {
                                selIdx = 0;
                            } else {
                                selIdx = 1;
                            }
                            sprites[36].draw(graphics, x, y, 0, selIdx, 20, 0);
                            drawTiledRow(graphics, sprites[36], 1, selIdx, x + 2, y + 2, fill);
                            return;
                        }
                    case 20:
                        {
                            graphics.setClip(0, 0, W, H);
                            int hour;
                            int min;
                            if (currentScreen == 28) {
                                hour = flags[1];
                                min = flags[3];
                                if (hour == 2) {
                                    hour = 0;
                                } else if (hour != 0) {
                                    hour = 2;
                                }
                            } else {
                                hour = MatchView.matchTimeOfDay;
                                min = MatchView.kickOffTime;
                            }
                            int flip;
                            if (hour != 0 && hour != 2) {
                                flip = 1;
                            } else {
                                flip = 0;
                            }
                            int frame;
                            if (hour != 0 && hour != 1) {
                                frame = min + 3;
                            } else {
                                frame = min;
                            }
                            sprites[28].draw(graphics, x, y, frame, flip, 20, 0);
                            if (flip == 1) {
                                int slotWidth = sprites[37].getWidth(0);
                                sprites[37].draw(graphics, x, y, 0, 0, 20, 0);
                                sprites[37].draw(graphics, x + slotWidth, y, 0, 0, 20, 0);
                                return;
                            }
                            return;
                        }
                    case 21:
                        {
                            int labelBoxHeight = measureHeight(1) + 4;
                            int px = x + (width - sprites[3].getWidth(0)) / 2;
                            int py = y + (height - sprites[3].getWidth(0) - (labelBoxHeight << 1) - 4) / 2;
                            py += sprites[27].getHeight(1) / 2 - sprites[3].getHeight(0) / 2;
                            if (firstTeamIsCustom) {
                                sprites[33].draw(graphics, px, py, customTeamRecord[34], 0, 20, 0);
                                return;
                            }
                            sprites[3].draw(graphics, px, py, flags[4], 0, 20, 0);
                            return;
                        }
                    case 22: // like 6 and 27, shifted 14 pixels right
                        {
                            graphics.setClip(x + 14, y, width, height);
                            sprites[29].draw(graphics, x + 14, y, 0, 0, 20, 0);
                            int[][] positions = FormationTable.buildFormation(flags[1], flags[2], width, height, 10, 1);
                            int selIdx = 0;
                            for (int px = 0; px < 11; px++) {
                                switch (positions[px][2]) {
                                    case 0:
                                        selIdx = 8;
                                        break;
                                    case 1:
                                        selIdx = 10;
                                        break;
                                    case 2:
                                        selIdx = 12;
                                        break;
                                    case 3:
                                        selIdx = 14;
                                        break;
                                    default:
                                        break;
                                }
                                if (kind == 6 && focusedItem >= lineupFirstPlayerItem && flags[144] == 0 && px == focusedItem - lineupFirstPlayerItem) {
                                    selIdx++;
                                }
                                if (kind == 27 && focusedItem >= lineupFirstPlayerItem - 1 && flags[144] == 0 && px == focusedItem - (lineupFirstPlayerItem - 1)) {
                                    selIdx++;
                                }
                                if (positions[px][1] <= height / 2) {
                                    positions[px][1]--;
                                }
                                sprites[32].draw(graphics, x + 14 + positions[px][0], y + positions[px][1], selIdx, 0, 3, 0);
                            }
                            return;
                        }
                    case 23:
                        {
                            int labelBoxHeight = measureHeight(1) + 4;
                            int px = x - 8 + (width - sprites[3].getWidth(0)) / 2;
                            int py = y + (height - sprites[3].getWidth(0) - (labelBoxHeight << 1) - 4) / 2;
                            py += sprites[27].getHeight(1) / 2 - sprites[3].getHeight(0) / 2;
                            if (secondTeamIsCustom) {
                                sprites[33].draw(graphics, px, py, customTeamRecord[34], 0, 20, 0);
                                return;
                            }
                            sprites[4].draw(graphics, px, py, flags[5], 0, 20, 0);
                            return;
                        }
                    case 24:
                        overlayLeft = x;
                        overlayTop = y;
                        overlayWidth = width;
                        overlayHeight = height;
                        if (overlayKind == -1) {
                            overlayKind = 24;
                            return;
                        }
                        return;
                    case 25:
                        secondOverlayLeft = x;
                        secondOverlayTop = y;
                        overlayWidth = width;
                        overlayHeight = height;
                        if (secondOverlayKind == -1) {
                            secondOverlayKind = 25;
                            return;
                        }
                        return;
                    case 26:
                        overlayLeft = x;
                        overlayTop = y;
                        overlayWidth = width;
                        overlayHeight = height;
                        if (overlayKind == -1) {
                            overlayKind = 26;
                            return;
                        }
                        return;
                    case 29:
                        overlayLeft = x;
                        overlayTop = y;
                        overlayWidth = width;
                        overlayHeight = height;
                        if (overlayKind == -1) {
                            overlayKind = 29;
                            return;
                        }
                        return;
                    case 30:
                        {
                            int px = x + (width - sprites[12].getWidth(0)) / 2;
                            int py = y - sprites[12].getHeight(0) / 2;
                            sprites[12].draw(graphics, px - 2, py, 0, 0, 20, 0);
                            int shift = shirtIsLight ? 1 : 0;
                            sprites[13].draw(graphics, px - 2 + sprites[12].getWidth(0) / 2, py - 1 + sprites[12].getHeight(0) / 2, 9, shift, 3, 0);
                            return;
                        }
                    case 31:
                    case 32:
                        {
                            int px = x - sprites[3].getWidth(0) / 2;
                            sprites[33].draw(graphics, px, y, customTeamRecord[34], 0, 20, 0);
                            return;
                        }
                    default:
                        return;
                }
            case 3:
                switch (kind) {
                    case 1:
                        Sprite.drawRgb(graphics, teamLogoPixels[sub], x, y, width, height, true);
                        return;
                    case 2:
                        if (scorerScrollDirty[sub]) {
                            if (MatchEngine.lastScorerBanner == 0) {
                                initScroller(scorerScrollers[sub], 3, x, y, width, height, scorerLines[sub], 1, false, 1, 0);
                                scorerScrollDirty[sub] = false;
                                scorerScrollers[sub][2] = 0;
                            } else {
                                initScroller(scorerScrollers[sub], 3, x, y, width, height, lastScorerLines[sub], 1, false, 1, 0);
                                scorerScrollDirty[sub] = false;
                                scorerScrollers[sub][2] = 0;
                            }
                        }
                        if (MatchEngine.lastScorerBanner == 0) {
                            drawScroller(graphics, x, y, width, height, scorerLines[sub], 1, 0, scorerScrollers[sub], 1, 0);
                            return;
                        }
                        drawScroller(graphics, x, y, width, height, lastScorerLines[sub], 1, 0, scorerScrollers[sub], 1, 0);
                        return;
                    case 3:
                        {
                            int barLen = MatchEngine.barValue * 173 / 1000;
                            sprites[11].draw(graphics, x, y, 0, 0, 20, 0);
                            drawTiledRow(graphics, sprites[11], 1, 0, x + 5, y + 3, barLen);
                            return;
                        }
                    case 4:
                        drawFrameAtOffset(nodeRectStack[nodeRectDepth][0], nodeRectStack[nodeRectDepth][1], nodeRectStack[nodeRectDepth][2], nodeRectStack[nodeRectDepth][3]);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    // Screen setup: fills the flag, label and sprite tables for each screen and game-state code.

    private static void setupScreen(int group, int screen) {
        updateStatusFlags();
        // carries the draw position across the bracket loops below
        int cellCursor = 0;
        done: switch (group) {
            case 1:
                switch (screen) {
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
                                    flags[1] = cupState[2];
                                    flags[2] = cupState[3];
                                    flags[161] = 1;
                                    break;
                                default:
                                    break;
                            }
                            int leagueId;
                            if (matchStarted) {
                                flags[1] = settings[202];
                                flags[2] = settings[203];
                                if (MatchEngine.getHumanSide() == 1) {
                                    flags[4] = settings[201];
                                    loadLogo(0, settings[232]);
                                    leagueId = settings[232];
                                } else {
                                    leagueId = settings[230];
                                    loadLogo(0, settings[230]);
                                }
                                flags[3] = 138;
                                loadColors(leagueId, flags[4], -1, -1, false, true, true);
                                sprites[12] = Sprite.load("/teamselshirt.png", teamSelectShirtPalette, 0, 13, 1, false);
                            } else {
                                setupMatch();
                                leagueId = userIsHome ? settings[230] : settings[232];
                                flags[4] = userIsHome ? settings[200] : settings[201];
                                loadLogo(0, leagueId);
                                flags[3] = 21;
                                if (MatchEngine.matchMode == 5) {
                                    focusedItem = lineupFirstPlayerItem + 1;
                                }
                                kitChoices[1] = 0;
                                kitChoices[0] = 0;
                                loadColors(leagueId, flags[4], -1, -1, false, true, true);
                                sprites[12] = Sprite.load("/teamselshirt.png", teamSelectShirtPalette, 0, 13, 1, false);
                                focusedItem = 1;
                            }
                            if (averageShade(colorTable[0][0] >> 16 & 0xff, colorTable[0][0] >> 8 & 0xff, colorTable[0][0] & 0xff) >= 285) {
                                shirtIsLight = true;
                            } else {
                                shirtIsLight = false;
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
                            loadLineupPage(false);
                            if (hasExtendedData() && BoardStats.injuredPlayer != null) {
                                MatchView.ticking = true;
                                flags[9] = BoardStats.injuredPlayer[9];
                                flags[10] = 2;
                            }
                            if (mode != 4 && customTeamRecord[0] != 0) {
                                if (customTeamRecord[1] == leagueId && customTeamRecord[2] == flags[4]) {
                                    firstTeamIsCustom = true;
                                    break done;
                                }
                                firstTeamIsCustom = false;
                                break done;
                            }
                            firstTeamIsCustom = false;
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
                                    flags[1] = cupState[2];
                                    flags[2] = cupState[3];
                                    flags[50] = cupState[47];
                                    break;
                                default:
                                    break;
                            }
                            settings[191] = flags[50];
                            setupMatch();
                            int homeLeague = userIsHome ? settings[230] : settings[232];
                            int homeTeamIndex = userIsHome ? settings[200] : settings[201];
                            int awayLeague = userIsHome ? settings[232] : settings[230];
                            int awayTeamIndex = userIsHome ? settings[201] : settings[200];
                            flags[4] = homeTeamIndex;
                            flags[5] = awayTeamIndex;
                            loadLogo(0, homeLeague);
                            loadLogo(1, awayLeague);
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
                                if (settings[200] == cupState[0] && settings[230] == cupState[1]) {
                                    swapped = 1;
                                }
                            } else if (settings[194] == 1) {
                                swapped = 1;
                            }
                            int entryOffset;
                            if (swapped != 0) {
                                entryOffset = getEntryOffset(settings[232], settings[201]);
                                storeLabel(1, entryOffset, 14);
                                computeTrend(settings[230], settings[232], settings[200], settings[201]);
                            } else {
                                entryOffset = getEntryOffset(settings[230], settings[200]);
                                storeLabel(1, entryOffset, 14);
                                computeTrend(settings[232], settings[230], settings[201], settings[200]);
                            }
                            int level = teamDatabase[entryOffset + 27] >> 4 & 0xf;
                            labels[1][15] = formatLabel(labels[1][15], 178, level);
                            labels[1][16] = formatLabel(labels[1][16], 41, getLevel(MatchEngine.getOpponentSide()));
                            labels[1][17] = formatLabel(labels[1][17], 95, getValue(MatchEngine.getOpponentSide()));
                            labels[1][18] = formatLabel(labels[1][18], 98, isEnabled(MatchEngine.getOpponentSide()) ? 1 : 0);
                            if (mode != 4 && customTeamRecord[0] != 0) {
                                if (customTeamRecord[1] == homeLeague && customTeamRecord[2] == homeTeamIndex) {
                                    firstTeamIsCustom = true;
                                } else {
                                    firstTeamIsCustom = false;
                                }
                                if (customTeamRecord[1] == awayLeague && customTeamRecord[2] == awayTeamIndex) {
                                    secondTeamIsCustom = true;
                                } else {
                                    secondTeamIsCustom = false;
                                }
                            } else {
                                firstTeamIsCustom = false;
                                secondTeamIsCustom = false;
                            }
                            flags[15] = 1;
                            flags[16] = 0;
                            if (firstTeamIsCustom) {
                                flags[15] = 0;
                                flags[16] = 1;
                                break done;
                            }
                            break;
                        }
                    case 2:
                        if (ready) {
                            sprites[6].images[0][0] = null;
                            sprites[6].images[0][0] = loadTexture("/fullheaderbar.png");
                            sprites[22] = null;
                            sprites[22] = loadSprite("/theader2.png", false);
                            sprites[21] = null;
                            sprites[21] = loadSprite("/theader.png", false);
                            break done;
                        }
                        break;
                    case 7:
                        {
                            textBuilder.setLength(0);
                            textBuilder.append(new StringBuffer().append(versionParts[0]).append(".").append(versionParts[1]).append(".").append(versionParts[2])
                                    .toString());
                            labels[0][0] = textBuilder.copy();
                        }
                    case 9:
                        flags[0] = helpTitleId;
                        flags[3] = helpTextId;
                        helpPageCount = 0;
                        break done;
                    case 8:
                        flags[0] = helpTitleId;
                        flags[1] = helpFirstPageId;
                        flags[2] = 0;
                        flagBytes[2] = (byte) (helpPageCount | 0x80);
                        flags[3] = helpTextId;
                        break done;
                    case 12:
                        buildGreyFontStyle(true);
                        break done;
                    case 13:
                        returnToScreen = currentScreen;
                        subMode = 0;
                        flags[1] = 0;
                        if (!headerBuilt && customTeamRecord[0] == 1) {
                            applyCustomTeam();
                            break done;
                        }
                        break;
                    case 15:
                        loadAchievements();
                        flags[0] = isAchievementUnlocked(0) ? 1 : 0;
                        flags[1] = isAchievementUnlocked(1) ? 1 : 0;
                        flags[2] = isAchievementUnlocked(2) ? 1 : 0;
                        flags[3] = isAchievementUnlocked(3) ? 1 : 0;
                        flags[4] = isAchievementUnlocked(4) ? 1 : 0;
                        flags[5] = isAchievementUnlocked(5) ? 1 : 0;
                        flags[6] = isAchievementUnlocked(6) ? 1 : 0;
                        flags[7] = isAchievementUnlocked(7) ? 1 : 0;
                        flags[8] = isAchievementUnlocked(8) ? 1 : 0;
                        flags[9] = isAchievementUnlocked(9) ? 1 : 0;
                        flags[10] = isAchievementUnlocked(10) ? 1 : 0;
                        flags[11] = isAchievementUnlocked(11) ? 1 : 0;
                        flags[12] = isAchievementUnlocked(12) ? 1 : 0;
                        flags[13] = isAchievementUnlocked(13) ? 1 : 0;
                        flags[14] = isAchievementUnlocked(14) ? 1 : 0;
                        break done;
                    case 17:
                    case 18:
                        switch (mode) {
                            case 1:
                                {
                                    if (subMode == 1) {
                                        loadString(labels[0][0], 19, 0);
                                        loadString(labels[0][1], 133, 0);
                                        return;
                                    }
                                    loadString(labels[0][0], 74, 0);
                                    loadString(labels[0][1], 135, 0);
                                    return;
                                }
                            case 5:
                                {
                                    loadString(labels[0][0], 75, 0);
                                    loadString(labels[0][1], 134, 0);
                                    break;
                                }
                            default:
                                break;
                        }
                        break done;
                    case 20:
                        labels[0][0] = labelAt(getIncomingSlot(MatchEngine.getHumanSide(), substitutionCount[MatchEngine.getHumanSide()]), true);
                        labels[0][1] = labelAt(getOutgoingSlot(MatchEngine.getHumanSide(), substitutionCount[MatchEngine.getHumanSide()]), true);
                        break done;
                    case 23:
                        kitChoices[0] = 0;
                        kitChoices[1] = 0;
                    case 22:
                        {
                            random.nextInt();
                            if (settings[205] == 1) {
                                flags[0] = settings[242];
                                flags[1] = settings[241];
                                if (screen == 22 && flags[0] == 10) {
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
                                squadFitness[slot] = 25600;
                            }
                            if (mode == 4) {
                                flags[15] = 1;
                                flags[16] = 0;
                                flags[17] = 1;
                                flags[18] = 0;
                            } else {
                                setCustomTeamFlags(true, flags[0], flags[1]);
                                setCustomTeamFlags(false, flags[2], flags[3]);
                            }
                        }
                    case 21:
                        if (settings[205] == 0 && currentScreen == 21) {
                            setSoftKeys(24, 10);
                        }
                        try {
                            loadShirtImages(screen == 23);
                        } catch (Exception ignored) {}
                        if (screen == 21) {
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
                        setCustomTeamFlags(true, flags[0], flags[1]);
                        break done;
                    case 24:
                        {
                            loadString(labels[0][5], 418, state[4]);
                            mode = 1;
                            prepareSquad();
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
                        flags[3] = MatchView.kickOffTime;
                        break done;
                    case 29:
                        flags[9] = state[201];
                        scrollState[7] -= 30 - state[3];
                        logPromotions();
                        sortEntries();
                        break done;
                    case 31:
                        {
                            state[200] = 0;
                            state[201] = 0;
                            writeLineupToSave();
                            sortEntries();
                            if ((finalTablePosition = indexOfOrder(findSlot(state[1], state[0]))) == 0) {
                                loadString(labels[0][20], 244, state[1]);
                                flags[0] = 0;
                                break done;
                            }
                            textBuilder.setLength(0);
                            textBuilder.appendInt(finalTablePosition + 1);
                            int rank;
                            if ((rank = finalTablePosition + 1) < 4) {
                                loadString(scratchText, 265, rank - 1);
                                textBuilder.append(scratchText);
                            } else {
                                loadString(scratchText, 265, 3);
                                textBuilder.append(scratchText);
                            }
                            labels[0][20] = textBuilder.copy();
                            flags[0] = 1;
                            break done;
                        }
                    case 32:
                        cupState[25] = 0;
                        saveCupRecord();
                        labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                        if (isOutOfCup(cupState[0], cupState[1])) {
                            flags[0] = 1;
                            break done;
                        }
                        flags[0] = 0;
                        break done;
                    case 33:
                        state[268] = 0;
                        if (isOutOfCup(cupState[0], cupState[1])) {
                            flags[0] = 1;
                        } else {
                            flags[0] = 0;
                        }
                        writeLineupToSave();
                        break done;
                    case 34:
                        if (subMode == 2) {
                            if (state[207] != 1) {
                                scrollState[7] -= (30 - state[3]) / 2;
                                enabled = true;
                                fillNameRow(0, state[2], true);
                                buildRoundPairings(state[201], state[3]);
                                simulateRound(BoardStats.teamStats[0][6] | BoardStats.teamStats[1][6] << 16);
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
                        buildRoundPairings(state[201], state[3]);
                        scrollState[7] -= (30 - state[3]) / 2;
                        enabled = true;
                        fillNameRow(0, state[2], true);
                        simulateRound(BoardStats.teamStats[0][6] | BoardStats.teamStats[1][6] << 16);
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
                        playCupRound(BoardStats.teamStats[0][6] | BoardStats.teamStats[1][6] << 16);
                        for (int pair = 0; pair < cupState[30] >> 1; pair++) {
                            int homeCell;
                            int awayCell;
                            cellCursor = (awayCell = findTeamStillIn((homeCell = findTeamStillIn(cellCursor)) + 1)) + 1;
                            labels[0][pair] = slotLabels[homeCell].copy();
                            labels[1][pair] = slotLabels[awayCell].copy();
                            flags[(pair << 2) + 12] = cupBracket[homeCell][3 + cupState[26]];
                            flags[(pair << 2) + 13] = cupBracket[awayCell][3 + cupState[26]];
                            flags[pair + 74] = 1;
                        }
                        scrollState[7] -= MathUtils.min(16 - (cupState[30] >> 1), 16);
                        enabled = true;
                        advanceCupRound();
                        if (!isOutOfCup(cupState[0], cupState[1]) && cupState[30] != 1) {
                            break;
                        }
                        flags[0] = 1;
                        cupState[25] = 0;
                        saveCupRecord();
                        break done;
                    case 36:
                        playCupRound(BoardStats.teamStats[0][6] | BoardStats.teamStats[1][6] << 16);
                        for (int pair = 0; pair < cupState[30] >> 1; pair++) {
                            int homeCell;
                            int awayCell;
                            cellCursor = (awayCell = findTeamStillIn((homeCell = findTeamStillIn(cellCursor)) + 1)) + 1;
                            labels[0][pair] = slotLabels[homeCell].copy();
                            labels[1][pair] = slotLabels[awayCell].copy();
                            flags[(pair << 2) + 12] = cupBracket[homeCell][3 + cupState[26]];
                            flags[(pair << 2) + 13] = cupBracket[awayCell][3 + cupState[26]];
                            flags[pair + 74] = 1;
                        }
                        scrollState[7] -= MathUtils.min(16 - (cupState[30] >> 1), 16);
                        enabled = true;
                        advanceCupRound();
                        if (isOutOfCup(cupState[0], cupState[1]) || cupState[30] == 1) {
                            flags[0] = 1;
                        }
                        state[269] = 1;
                        writeLineupToSave();
                        break done;
                    case 37:
                        if (state[207] == 2) {
                            loadCupTeamNames();
                            state[201]++;
                            playCupRound(BoardStats.teamStats[0][6] | BoardStats.teamStats[1][6] << 16);
                            for (int pair = 0; pair < cupState[30] >> 1; pair++) {
                                int homeCell;
                                int awayCell;
                                cellCursor = (awayCell = findTeamStillIn((homeCell = findTeamStillIn(cellCursor)) + 1)) + 1;
                                labels[0][pair] = slotLabels[homeCell].copy();
                                labels[1][pair] = slotLabels[awayCell].copy();
                                flags[(pair << 2) + 12] = cupBracket[homeCell][3 + cupState[26]];
                                flags[(pair << 2) + 13] = cupBracket[awayCell][3 + cupState[26]];
                                flags[pair + 74] = 1;
                            }
                            scrollState[7] -= MathUtils.min(16 - (cupState[30] >> 1), 16);
                            enabled = true;
                            advanceCupRound();
                            int stillIn = 1;
                            for (int entry = 0; entry < cupState[4]; entry++) {
                                if (cupBracket[entry][1] == cupState[0]) {
                                    stillIn = cupBracket[entry][2] == 1 ? 1 : 0;
                                }
                            }
                            if (cupState[30] == 1 || stillIn == 0) {
                                state[200] = 0;
                            }
                            writeLineupToSave();
                            break done;
                        }
                        if (isCupRound()) {
                            playCupRound(BoardStats.teamStats[0][6] | BoardStats.teamStats[1][6] << 16);
                            for (int pair = 0; pair < cupState[30] >> 1; pair++) {
                                int homeCell;
                                int awayCell;
                                cellCursor = (awayCell = findTeamStillIn((homeCell = findTeamStillIn(cellCursor)) + 1)) + 1;
                                labels[0][pair] = slotLabels[homeCell].copy();
                                labels[1][pair] = slotLabels[awayCell].copy();
                                flags[(pair << 2) + 12] = cupBracket[homeCell][3 + cupState[26]];
                                flags[(pair << 2) + 13] = cupBracket[awayCell][3 + cupState[26]];
                                flags[pair + 74] = 1;
                            }
                            scrollState[7] -= MathUtils.min(16 - (cupState[30] >> 1), 16);
                            enabled = true;
                            cupFinalWon = wonCupFinal();
                            advanceCupRound();
                            break done;
                        }
                        break;
                    case 40:
                        {
                            if (!nameEntered) {
                                typedNameLength = 0;
                                for (int pos = 0; pos < 12; pos++) {
                                    nameBuffer[pos] = 0;
                                }
                                labels[0][0] = new PackedString("");
                            } else {
                                labels[0][0] = new PackedString(new String(nameBuffer, 0, typedNameLength));
                                nameEntered = false;
                            }
                            flags[3] = settings[15];
                            lastFrameTime = (int) System.currentTimeMillis();
                            loadString(labels[0][1], 44, flags[3] + 1);
                            formationCells = FormationTable.buildFormation(FormationTable.templates[flags[3]], 1, sprites[31].getWidth(0), sprites[31].getHeight(0), 0, 0);
                            fillNameRow(1, 5, false);
                            break done;
                        }
                    case 41:
                        loadGenericSprite();
                        loadColorsByMode(true, customTeamRecord[26], kitColorCodes[customTeamRecord[24]], kitColorCodes[customTeamRecord[25]], kitColorCodes[customTeamRecord[27]], kitColorCodes[customTeamRecord[28]]);
                        sprites[12] = Sprite.load("/teamselshirt.png", teamSelectShirtPalette, 0, 13, 1, false);
                        loadColorsByMode(true, customTeamRecord[26], kitColorCodes[customTeamRecord[24]], kitColorCodes[customTeamRecord[25]], kitColorCodes[customTeamRecord[27]], kitColorCodes[customTeamRecord[28]]);
                        sprites[12] = Sprite.load("/teamselshirt.png", teamSelectShirtPalette, 0, 13, 1, false);
                        if (averageShade(colorTable[0][0] >> 16 & 0xff, colorTable[0][0] >> 8 & 0xff, colorTable[0][0] & 0xff) >= 285) {
                            shirtIsLight = true;
                        } else {
                            shirtIsLight = false;
                        }
                        flags[0] = customTeamRecord[34];
                        for (int pos = 0; pos < 16; pos++) {
                            nameBuffer[pos] = customTeamRecord[pos + 5];
                        }
                        labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                        break done;
                    case 42:
                        if (headerBuilt) {
                            loadTileData();
                        }
                        flags[0] = customTeamRecord[1];
                        flags[1] = customTeamRecord[2];
                        loadShirtImages(false);
                        break done;
                    case 46:
                        if (customTeamRecord[0] == 1) {
                            for (int pos = 0; pos < 16; pos++) {
                                nameBuffer[pos] = customTeamRecord[pos + 5];
                            }
                            for (int pos = 0; pos < 3; pos++) {
                                abbreviationBuffer[pos] = customTeamRecord[pos + 21];
                            }
                            typedNameLength = customTeamRecord[3];
                            abbreviationLength = customTeamRecord[4];
                            labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                            labels[0][1] = decodeLatinText(abbreviationBuffer, 0, 3);
                        } else {
                            resetCustomTeam();
                            labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                            labels[0][1] = decodeLatinText(abbreviationBuffer, 0, 3);
                        }
                        lastFrameTime = (int) System.currentTimeMillis();
                        loadIcons();
                        flags[0] = customTeamRecord[34];
                        flags[3] = customTeamRecord[35];
                        loadGenericSprite();
                        break done;
                    case 47:
                        if (editingHomeKit) {
                            flags[0] = customTeamRecord[26];
                            flags[1] = customTeamRecord[24];
                            flags[2] = customTeamRecord[25];
                            flags[3] = customTeamRecord[27];
                            flags[4] = customTeamRecord[28];
                            break done;
                        }
                        flags[0] = customTeamRecord[31];
                        flags[1] = customTeamRecord[29];
                        flags[2] = customTeamRecord[30];
                        flags[3] = customTeamRecord[32];
                        flags[4] = customTeamRecord[33];
                        break done;
                    case 48:
                        mode = 2;
                        loadColorsByMode(true, customTeamRecord[26], kitColorCodes[customTeamRecord[24]], kitColorCodes[customTeamRecord[25]], kitColorCodes[customTeamRecord[27]], kitColorCodes[customTeamRecord[28]]);
                        sprites[12] = Sprite.load("/teamselshirt.png", teamSelectShirtPalette, 0, 13, 1, false);
                        if (flagQ) {
                            flags[159] = 0;
                        } else {
                            flags[159] = 1;
                        }
                        settings[202] = 0;
                        flags[144] = 0;
                        flags[145] = 1;
                        updateSlots(true);
                        loadCustomTeamPage();
                        break done;
                    case 49:
                        {
                            int offset = 54 + 16 * slotIndex;
                            for (int pos = 0; pos < 16; pos++) {
                                nameBuffer[pos] = customTeamRecord[offset + pos];
                            }
                            typedNameLength = customTeamRecord[36 + slotIndex];
                            byte[] nameBytes = new byte[17];
                            int nameOffset = 54 + 16 * slotIndex;
                            for (int pos = 0; pos < 16; pos++) {
                                nameBytes[pos] = customTeamRecord[nameOffset + pos];
                            }
                            labels[0][0] = decodeLatinText(nameBytes, 0, 16);
                            int colorOffset = 342 + 4 * slotIndex;
                            flags[0] = customTeamRecord[colorOffset];
                            flags[1] = customTeamRecord[colorOffset + 1];
                            flags[2] = customTeamRecord[colorOffset + 2];
                            flags[3] = customTeamRecord[colorOffset + 3];
                            lastFrameTime = (int) System.currentTimeMillis();
                            loadIcons();
                            break done;
                        }
                    case 50:
                        {
                            offerIndex = 0;
                            if (state[200] == 0) {
                                offerCount = 3;
                                skillPointsDue = false;
                                loadString(labels[0][10], 126, 0);
                                settings[68] = averageAttribute();
                            } else {
                                skillPointsDue = false;
                                if (newOffersDue) {
                                    offerCount = 3;
                                }
                                setSoftKeys(422, 423);
                                loadString(labels[0][10], 424, 0);
                            }
                            if (newOffersDue || state[200] == 0) {
                                flagBytes[1] = (byte) (offerCount | 0x80);
                                clubOffers = new int[offerCount];
                                pickClubOffers(averageAttribute());
                                newOffersDue = false;
                            }
                            int nameTable;
                            flags[0] = nameTable = clubOffers[0] & 0xff;
                            flags[10] = flags[1] = clubOffers[0] >> 8;
                            boolean sameGroup = false;
                            if (state[200] == 1 && flags[0] / 2 == state[1] / 2) {
                                sameGroup = true;
                                if (findSlot(flags[0], flags[1]) != -1) {
                                    nameTable = state[2];
                                } else {
                                    nameTable = state[2] ^ 1;
                                }
                            }
                            setLabelNumber(0, 0, 1);
                            setLabelNumber(0, 1, offerCount);
                            fillNameRow(1, nameTable, sameGroup);
                            loadColors(flags[0], flags[1], flags[2], flags[3], false, true, false);
                            sprites[1] = Sprite.load("/mshirt.png", shirtPalettes[0], 0, 17, 1, false);
                            loadLogo(0, flags[0]);
                            teamChartValues[0] = computeTeamRatings(flags[0], flags[1]);
                            if (sameGroup) {
                                flags[10] = findSlotIn(flags[0], flags[1], nameTable);
                            }
                            setCustomTeamFlags(true, flags[0], flags[1]);
                            break done;
                        }
                    case 51:
                        GameMain.mappedKeys = 0;
                        GameMain.heldKeys = 0;
                        filledSlots = 0;
                        cupState[4] = cupSizes[settings[25]];
                        pageNumber = 1;
                        pageCount = cupState[4] >> 3;
                        labels[1][7] = decodeLatinText(nameBuffer, 0, 16);
                        labels[1][9] = new PackedString(new StringBuffer().append(pageNumber).append("/").append(pageCount).toString());
                        for (int slot = 0; slot < 32; slot++) {
                            loadString(slotLabels[slot], 376, 0);
                            slotTeams[slot] = -1;
                        }
                        for (int slot = 0; slot < 8; slot++) {
                            labels[1][slot + 10] = slotLabels[(pageNumber - 1 << 3) + slot].copy();
                        }
                        if (settings[27] == 1) {
                            flagBytes[0] = -121;
                        }
                        flags[10] = 1;
                        if (cupState[4] > 8) {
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
                            slotTeams[0] = flags[0] << 8 | flags[1];
                            labels[1][10] = labels[0][flags[1]].copy();
                            slotLabels[0] = labels[0][flags[1]].copy();
                        } else {
                            flags[0] = MathUtils.abs(MathUtils.nextRandom() & 0xff) % 5;
                            fillNameRow(0, flags[0], false);
                            flags[1] = MathUtils.abs(MathUtils.nextRandom() & 0xff) % getEntryCount(flags[0]);
                            loadShirtImages(false);
                        }
                        labels[1][8] = new PackedString(new StringBuffer().append(filledSlots).append("/").append(cupState[4]).toString());
                        setCustomTeamFlags(true, flags[0], flags[1]);
                        focusedItem = 1;
                        ignoreNextKey = true; // the key that opened the screen goes no further
                        mapLoaded = true;
                        break done;
                    case 52:
                        labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                        break done;
                    case 53:
                        {
                            cupName = labels[1][7] = decodeLatinText(nameBuffer, 0, 16);
                            settings[194] = 4;
                            settings[230] = cupState[1];
                            settings[200] = cupState[0];
                            userIsHome = true;
                            cupState[25] = 1;
                            readTable(buttonData, 256, 6, false);
                            readTable(squadFitness, 18, 7, false);
                            readTable(squadFormDeltas, 18, 8, false);
                            for (int slot = 0; slot < 18; slot++) {
                                lineupOrder[0][slot] = cupState[slot + 5];
                            }
                            for (int slot = 0; slot < 18; slot++) {
                                if (slot < 11 && (buttonData[lineupOrder[0][slot]] & 0x1f8) > 0) {
                                    flags[144] = 0;
                                    loadLineupPage(false);
                                    int cellType = FormationTable.positionKind(flags[slot + 11]);
                                    flags[144] = 1;
                                    loadLineupPage(false);
                                    int candidate = 11;
                                    int pass = 0;
                                    // look for a bench slot to swap with, relaxing the match on each pass
                                    while (true) {
                                        int blocked = 0;
                                        for (int other = 0; other < 11; other++) {
                                            if (lineupOrder[0][other] == candidate || (buttonData[lineupOrder[0][candidate]] & 0x1f8) > 0
                                                    || !canMoveTo(cellType, FormationTable.positionKind(flags[146 + (candidate - 11)]), pass)) {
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
                                            int tmpIndex = lineupOrder[0][slot];
                                            lineupOrder[0][slot] = lineupOrder[0][candidate];
                                            lineupOrder[0][candidate] = tmpIndex;
                                            int tmpDelta = squadFormDeltas[slot];
                                            squadFormDeltas[slot] = squadFormDeltas[candidate];
                                            squadFormDeltas[candidate] = tmpDelta;
                                            int tmpValue = squadFitness[slot];
                                            squadFitness[slot] = squadFitness[candidate];
                                            squadFitness[candidate] = tmpValue;
                                            writeTable(squadFormDeltas, 18, 8, false);
                                            writeTable(squadFitness, 18, 7, false);
                                            cupState[slot + 5] = (byte) lineupOrder[0][slot];
                                            cupState[candidate + 5] = (byte) lineupOrder[0][candidate];
                                            break;
                                        }
                                    }
                                }
                            }
                            syncScreenFlags(true);
                            settings[202] = cupState[2];
                            settings[203] = cupState[3];
                            settings[191] = cupState[47];
                            settings[192] = cupState[48];
                            settings[5] = cupState[27];
                            settings[6] = cupState[28];
                            settings[7] = cupState[29];
                            pickCupFixture();
                            setupMatch();
                            saveCupRecord();
                            break done;
                        }
                    case 54:
                        {
                            loadCupTeamNames();
                            bracketColumn = 0;
                            bracketRow = 0;
                            int cell = 0;
                            int step = 0;
                            while (cupBracket[cell][0] != cupState[1] || cupBracket[cell][1] != cupState[0]) {
                                cell = findTeamStillIn(step);
                                step++;
                            }
                            int row = cell / 2 >> cupState[26];
                            int round = cupState[26];
                            if (cell >= cupState[4] >> 1 && cupState[30] > 2) { // the right half: its first cell too
                                int depth = 0;
                                int size = cupState[4];
                                while (size > 2) {
                                    size >>= 1;
                                    depth++;
                                }
                                row -= cupState[30] >> 2;
                                round = (depth << 1) - round;
                            }
                            bracketColumn = round;
                            bracketRow = row;
                            updateScroll(0);
                            currentX = bracketTargetX;
                            currentY = bracketTargetY;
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
                        initMatchScreen();
                        if (isCupRound()) {
                            loadLogo(0, cupState[1]);
                        }
                        flags[1] = state[0];
                        for (int slot = 0; slot < 6; slot++) {
                            flags[slot + 21] = settings[slot + 33];
                        }
                        if (skillPointsDue) {
                            settings[39] += MatchEngine.skillPoints();
                            settings[40] += MatchEngine.skillPoints();
                            setSoftKeys(23, 10);
                            saveSettings(1);
                        } else {
                            setSoftKeys(10, 9);
                        }
                        labels[0][0] = copyText(decodeLatinText(nameBuffer, 0, 12));
                        labels[1][1] = toText(new StringBuffer().append(settings[40]).append("").toString());
                        labels[1][2] = toText(new StringBuffer().append(settings[39]).append("").toString());
                        setCustomTeamFlags(true, state[1], state[0]);
                        break done;
                    case 58:
                        if (nextScreen == 16) {
                            advanceState(16);
                            nextScreen = 58;
                            return;
                        }
                        pendingDialog = -1;
                        initMatchScreen();
                        setupMatch();
                        if (isCupRound()) {
                            loadLogo(0, cupState[1]);
                        }
                        flags[1] = state[0];
                        if (state[201] == state[3] - 1 && settings[55] >= 3) {
                            if (averageAttribute() >= 85) {
                                state[207] = 2;
                                for (int slot = 0; slot < 8; slot++) {
                                    slotTeams[slot] = -1;
                                }
                                slotTeams[0] = 0x500 | settings[16];
                                cupState[4] = 8;
                                for (int slot = 1; slot < 8; slot++) {
                                    int pick;
                                    do {
                                        pick = (MathUtils.nextRandom() & 0xff) % 10;
                                    } while (isInCupDraw(5, pick));
                                    slotTeams[slot] = 0x500 | pick;
                                }
                                loadCupTeamNames();
                                state[201] = 0;
                                initCupBracket(slotTeams, 8, false);
                                saveCupRecord();
                                pendingDialog = 0;
                            } else {
                                pendingDialog = 1;
                            }
                            if (pendingDialog != -1) {
                                switch (pendingDialog) {
                                    case 0:
                                        {
                                            loadString(labels[0][0], 269, settings[16]);
                                            showMessageDialog(485, 0, 24, 10, 58, 0, -1, -1, 331);
                                            break;
                                        }
                                    case 1:
                                        {
                                            loadString(labels[0][0], 269, settings[16]);
                                            showMessageDialog(485, 1, 24, 10, 56, 0, -1, -1, 331);
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                pendingDialog = -1;
                            }
                            writeLineupToSave();
                            saveSettings(menuGroup);
                        } else if (state[201] == state[3] - 1 && state[207] == 0) {
                            state[3] = getEntryCount((state[1] / 2 << 1) + state[2]);
                            sortEntries();
                            promoteAndRelegate();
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
                            // the played counts, short of state[175..], the fixture order just drawn
                            for (int slot = 0; slot < 25; slot++) {
                                state[slot + 150] = 0;
                            }
                            for (int slot = 0; slot < 18; slot++) {
                                state[slot + 5] = slot;
                            }
                            state[207] = 0;
                            labels[0][0] = decodeLatinText(nameBuffer, 0, 12);
                            labels[0][2] = formatLabel(labels[0][2], 269, settings[16]);
                            initMatchScreen();
                            writeLineupToSave();
                            saveSettings(menuGroup);
                        }
                        setCustomTeamFlags(true, state[1], state[0]);
                        break done;
                    case 59:
                    case 60:
                    case 61:
                        initMatchScreen();
                        flags[1] = state[0];
                        setCustomTeamFlags(true, state[1], state[0]);
                        break done;
                    case 62:
                        {
                            if (state[268] == 1) {
                                loadCupTeamNames();
                            }
                            if (indexOfCupRound(firstShownRound = state[201]) != -1 && !isCupRound()) {
                                skipFirstCupRow = true;
                            } else {
                                skipFirstCupRow = false;
                            }
                            if (isSpecialRound(state[201])) {
                                skipFirstRoundHeader = true;
                            } else {
                                skipFirstRoundHeader = false;
                            }
                            int lastRound = state[3] - 1;
                            buildFixtureRows(firstShownRound, lastRound, 10, 7, skipFirstCupRow, skipFirstRoundHeader);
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
                            squadFitness[slot] = 25600;
                        }
                        loadShirtImages(false);
                        break done;
                    case 64:
                    case 65:
                        pickClashFreeKits();
                        loadColors(settings[230], settings[200], settings[232], settings[201], true, true, false);
                        initMatchLabels();
                        switch (mode) {
                            case 1:
                                if (isCupRound()) {
                                    MatchView.timeOfDay = 2 + MathUtils.nextPositiveRandom() % 2;
                                    break;
                                }
                                MatchView.timeOfDay = MathUtils.nextPositiveRandom() % 4;
                                break;
                            case 2:
                                if (settings[195] == 2) {
                                    if ((MatchView.timeOfDay = MathUtils.nextPositiveRandom() % 2) == 1) {
                                        MatchView.timeOfDay = 2;
                                    }
                                } else if (settings[195] == 0) {
                                    MatchView.timeOfDay = 0;
                                } else {
                                    MatchView.timeOfDay = 2;
                                }
                                focusedItem = 1;
                                break;
                            case 5:
                            case 6:
                                MatchView.timeOfDay = MathUtils.nextPositiveRandom() % 4;
                                break;
                            default:
                                break;
                        }
                        if (MatchView.timeOfDay == 1 || MatchView.timeOfDay == 3) {
                            MatchView.timeOfDay--;
                        }
                        flags[21] = MatchView.timeOfDay;
                        for (int side = 0; side < 2; side++) {
                            teamChartValues[side] = computeTeamRatings(flags[side << 1], flags[(side << 1) + 1]);
                        }
                        if (mode == 4) {
                            flags[15] = 1;
                            flags[16] = 0;
                            flags[17] = 1;
                            flags[18] = 0;
                            break done;
                        }
                        setCustomTeamFlags(true, settings[230], settings[200]);
                        setCustomTeamFlags(false, settings[232], settings[201]);
                        break done;
                    case 67:
                        loadEntries();
                        newScoreRank = rankOf(MatchEngine.challengeScore());
                        for (int slot = 0; slot < 10; slot++) {
                            flags[slot + 154] = 1;
                        }
                        if (newScoreRank >= 0) {
                            // shift the lower entries down to make room for the new one
                            for (int entry = 9; entry > newScoreRank; entry--) {
                                for (int pos = 0; pos < 20; pos++) {
                                    scoreTable[entry * 20 + pos] = scoreTable[(entry - 1) * 20 + pos];
                                }
                            }
                            loadEntries();
                            flags[newScoreRank] = MatchEngine.challengeScore();
                            MultiTapInput.start(0, 16, nameBuffer, 0);
                            setSoftKeys(112, 10);
                        }
                        break;
                    case 68:
                        loadEntries();
                        break done;
                    case 69:
                        buildNewsPlayer();
                        setTabParams();
                        labels[0][4] = new PackedString(); // no headline unless the news sets one (pickRandomNewsStory)
                        labels[0][0] = copyText(decodeLatinText(nameBuffer, 0, 12));
                        if (!isCupRound() && state[207] != 2) {
                            pickLeagueFixture();
                        } else {
                            pickCupFixture();
                        }
                        if (state[207] == 2) {
                            if (settings[200] == cupState[0] && settings[230] == cupState[1]) {
                                labels[0][1] = teamFullNames[0].copy();
                            } else {
                                labels[0][1] = teamFullNames[1].copy();
                            }
                        } else if (settings[200] == settings[237] && settings[230] == settings[238]) {
                            labels[0][1] = teamFullNames[0].copy();
                        } else {
                            labels[0][1] = teamFullNames[1].copy();
                        }
                        labels[0][2] = new PackedString(String.valueOf(gameWeek));
                        if (careerIntroPending) {
                            showSigningStory();
                            break done;
                        }
                        pickRandomNewsStory();
                        break done;
                    default:
                        break;
                }
                return;
            case 2:
                switch (screen) {
                    case 1:
                        settings[2] = currentLocale;
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                switch (screen) {
                    case -31:
                    case 20:
                        setSoftKeys(10, 10);
                        labels[0][10] = teamFullNames[0];
                        labels[0][11] = teamFullNames[1];
                        flags[0] = BoardStats.teamStats[0][6];
                        flags[1] = BoardStats.teamStats[1][6];
                        markAllDirty();
                        return;
                    case -30:
                    case -29:
                    case 7:
                        refreshStats();
                        setSoftKeys(23, 10);
                        skillPointsDue = true;
                        return;
                    case 0:
                        settings[236] = lastItem;
                        settings[192] = matchDefending;
                        flags[8] = matchDefending;
                        setSoftKeys(8, 9);
                        return;
                    case 1:
                        settings[20] = matchMentality;
                        settings[21] = matchPassing;
                        flags[2] = settings[20];
                        flags[50] = settings[21];
                        setSoftKeys(8, 9);
                        return;
                    case 2:
                    case 3:
                    case 4:
                    case 8:
                        break;
                    case 5:
                        GameMain.skipIntro = true;
                    case 6:
                        setSoftKeys(26, 27);
                        return;
                    case 9:
                        returnToScreen = 28;
                        break;
                    case 10:
                    case 11:
                        flags[0] = 724;
                        flags[1] = (random.nextInt() & 0xffff) % 6;
                        setSoftKeys(10, 10);
                        return;
                    case 12:
                        if (MatchView.panelState == 5) {
                            MatchView.setPanelState(6);
                            MatchView.showPanel(0, MatchView.helpTextId, 3, settings[2], settings[3], 1, 1, false);
                            return;
                        }
                        break done;
                    case 13:
                    case 14:
                        buildSubstitutionLabels();
                        return;
                    case 15:
                        {
                            int found = -1;
                            for (int slot = 0; slot < 18; slot++) {
                                if (lineupOrder[0][slot] == BoardStats.selectedIndex) {
                                    found = slot;
                                    break;
                                }
                            }
                            textBuilder.setLength(0);
                            textBuilder.append(new StringBuffer().append(getShirtNumber(found, true)).append(". ").toString());
                            if (found != -1) {
                                textBuilder.append(labelAt(found, true));
                            }
                            labels[0][0] = textBuilder.copy();
                            BoardStats.clearPendingResult();
                            setSoftKeys(24, 10);
                            return;
                        }
                    case 16:
                        for (int slot = 0; slot < 11; slot++) {
                            int form;
                            int delta = (form = BoardStats.players[MatchEngine.getHumanSide()][slot][72]) - 7;
                            textBuilder.setLength(0);
                            int trend;
                            if (delta < 0) {
                                textBuilder.appendInt(delta);
                                flags[slot + 100] = 3;
                                trend = 3;
                            } else {
                                textBuilder.append(new StringBuffer().append("+").append(delta).toString());
                                if (delta == 0) {
                                    trend = 1;
                                } else {
                                    trend = 2;
                                }
                            }
                            flags[slot + 100] = trend;
                            labels[0][slot] = textBuilder.copy();
                            labels[1][slot] = labelAt(slot, true);
                            textBuilder.setLength(0);
                            textBuilder.append("(");
                            labels[0][15] = textBuilder.copy();
                            textBuilder.setLength(0);
                            textBuilder.append(")");
                            labels[0][16] = textBuilder.copy();
                            flags[slot] = form;
                            flags[slot + 20] = squadFormDeltas[slot];
                        }
                        break done;
                    case 17:
                        if (MatchEngine.matchMode == 5) {
                            BoardStats.takerChoice[1] = 1;
                        }
                        flags[0] = MatchEngine.autoMode;
                        flags[1] = MatchEngine.assistLevel;
                        flags[2] = BoardStats.takerChoice[1] - 1;
                        while (BoardStats.players[MatchEngine.getHumanSide()][flags[2] + 1][49] == 2) {
                            flags[2] = (flags[2] + 1) % 10;
                        }
                        flags[3] = MatchEngine.autoMode == 1 ? 1014 : 1018;
                        for (int slot = 0; slot < 10; slot++) {
                            int[] row = BoardStats.players[MatchEngine.getHumanSide()][slot + 1];
                            labels[1][slot] = labelFor(row);
                        }
                        setSoftKeys(8, 9);
                        return;
                    case 18:
                    case 19:
                        if (setPiece != -1) {
                            focusedItem = (new int[]{1, 2, 3, 4, 5, 6, 0})[setPiece];
                        }
                        if (GameMain.skipIntro) {
                            setSoftKeys(8, 17);
                            return;
                        }
                        break done;
                    case 21:
                        {
                            setSoftKeys(10, 10);
                            int textId = 0;
                            switch (mode) {
                                case 1:
                                    if (subMode == 2) {
                                        textId = 74;
                                        break;
                                    }
                                    if (isCupRound()) {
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
                                labels[0][0] = cupName;
                            } else {
                                loadString(labels[0][0], textId, 0);
                            }
                            labels[0][1] = teamFullNames[0];
                            labels[0][2] = teamFullNames[1];
                            break done;
                        }
                    case 22:
                        setSoftKeys(24, 10);
                        return;
                    case 23:
                        {
                            labels[0][0] = decodeLatinText(nameBuffer, 0, 12);
                            int[] row = BoardStats.players[MatchEngine.getHumanSide()][playerIndex];
                            flags[0] = row[66];
                            flags[1] = row[65] + row[64];
                            flags[2] = row[62];
                            flags[3] = row[67];
                            int tenths = MatchEngine.performance / 10;
                            labels[1][0] = toText(new StringBuffer().append(tenths / 10).append(".").append(tenths % 10).toString());
                            labels[1][1] = toText(new StringBuffer().append("").append(MatchEngine.skillPoints()).toString());
                            return;
                        }
                    case 24:
                    case 25:
                        {
                            loadString(labels[0][0], 1033, 0);
                            labels[0][1] = copyText(teamFullNames[screen & 1]);
                            return;
                        }
                    case 26:
                    case 27:
                        labels[0][4] = cupName;
                        labels[0][1] = copyText(teamFullNames[screen & 1]);
                        return;
                    default:
                        break done;
                }
                if (screen == 3 && MatchEngine.phase == 1 && MatchEngine.subPhase == 3) {
                    focusedItem = 1; // the half-time break: No (play on) in focus
                }
                GameMain.mappedKeys = 0;
                setSoftKeys(8, 10);
                return;
            default:
                break;
        }
    }

    public static void buildSubstitutionLabels() {
        boolean isHumanSide = mode2 == MatchEngine.getHumanSide();

        int side = isHumanSide ? MatchEngine.getHumanSide() : MatchEngine.getOpponentSide();

        labels[0][0] = teamAbbreviations[side].copy();

        setLabelNumber(0, 1, getShirtNumber(BoardStats.upperSlots[10], isHumanSide));

        labels[0][2] = labelAt(BoardStats.lowerSlots[10], isHumanSide).copy();

        setLabelNumber(0, 3, getShirtNumber(BoardStats.lowerSlots[10], isHumanSide));

        labels[0][4] = labelAt(BoardStats.upperSlots[10], isHumanSide).copy();

        flags[0] = side;
    }

    public static int getShirtNumber(int slot, boolean isHumanSide) {

        int side = isHumanSide ? MatchEngine.getHumanSide() : MatchEngine.getOpponentSide();
        return BoardStats.players[side][slot][13];
    }

    private static int indexOfValue(int value) {

        int[] indices = lineupOrder[0];
        for (int i = 0; i < 18; i++) {
            if (indices[i] == value) return i;
        }

        return -1;
    }

    private static int averageAttribute() {

        int sum = 0;
        for (int i = 0; i < 6; i++) {
            sum += settings[i + 33];
        }

        return sum / 6;
    }

    private static void rebuildStandings() {

        for (int i = 0; i < 150; i++) {
            state[i + 25] = 0;
        }

        int savedTeam = state[0], savedLeague = state[1];
        state[0] = -1;
        state[1] = -1;

        for (int p = 0; p < state[201]; p++) {
            buildRoundPairings(p, state[3]);
            simulateRound(0);
        }

        state[0] = savedTeam;
        state[1] = savedLeague;
    }

    private static void finishCareerRound() {

        if (state[207] == 2) {

            state[201]++;

            boolean stillIn = true;
            for (int i = 0; i < cupState[4]; i++) {
                if (cupBracket[i][1] == cupState[0]) {
                    stillIn = cupBracket[i][2] == 1;
                }
            }

            if (cupState[30] == 1 || !stillIn) {
                advanceState(56);
            } else {
                advanceState(58);
            }

        } else {

            // the match's skill points (MatchEngine.skillPoints) wait for the attributes screen (57)
            skillPointsDue = true;
            settings[50]++;
            settings[45]++;

            settings[51] += proMatchStats[2];
            settings[46] += proMatchStats[2];

            settings[52] += proMatchStats[0];
            settings[47] += proMatchStats[0];

            settings[54] += proMatchStats[3];
            settings[49] += proMatchStats[3];

            settings[53] += proMatchStats[1];
            settings[48] += proMatchStats[1];

            saveSettings(menuGroup);

            writeTable(squadFitness, 18, 15, false);

            if (!cupRoundPlayed && isPlayoffStage()) {

                newOffersDue = true;
                advanceState(50);

            } else {

                if (state[201] == state[3] - 1 && state[207] == 0) {

                    sortEntries();

                    int place = findSlot(state[1], state[0]);
                    int placeNum = indexOfOrder(place) + 1;

                    if (state[2] == 1 && placeNum > state[3] - 3) {
                        showMessageDialog(239, 4, 24, 10, 2, 0, -1, -1, 331);
                        state[200] = 0;
                        writeLineupToSave();
                        return;
                    }

                    int seasonOutcome = setFinalPositionLabel(placeNum);
                    boolean achievementUnlocked = false;

                    if (state[2] == 0 && placeNum == 1 && !isAchievementUnlocked(5)) {
                        achievementUnlocked = true;
                        labels[0][0] = formatLabel(labels[0][0], achievementTextId(5), 0);
                        nextScreen = 58;
                        unlockAchievement(5);
                        saveAchievements();

                    } else if (state[2] != 0 && placeNum <= 3 && !isAchievementUnlocked(7)) {
                        achievementUnlocked = true;
                        labels[0][0] = formatLabel(labels[0][0], achievementTextId(7), 0);
                        nextScreen = 58;
                        unlockAchievement(7);
                        saveAchievements();
                    }

                    if (achievementUnlocked) {
                        nextScreen = 57;
                        showMessageDialog(239, seasonOutcome, 24, 10, 16, 0, -1, -1, 331);
                        saveAchievements();
                    } else {
                        showMessageDialog(239, seasonOutcome, 24, 10, 57, 0, -1, -1, 331);
                    }

                } else if (cupRoundPlayed) {

                    if (cupFinalWon && !isAchievementUnlocked(6)) {

                        cupFinalWon = false;
                        state[268] = 0;
                        advanceState(16);
                        labels[0][0] = formatLabel(labels[0][0], achievementTextId(6), 0);
                        nextScreen = 57;
                        unlockAchievement(6);

                    } else {
                        if (cupFinalWon || isOutOfCup(cupState[0], cupState[1])) {
                            cupFinalWon = false;
                            state[268] = 0;
                        }

                        if (isPlayoffStage()) {
                            newOffersDue = true;
                            advanceState(50);
                        } else {
                            advanceState(57);
                        }
                    }

                    cupRoundPlayed = false;
                    state[269] = 1;
                    writeLineupToSave();
                } else {
                    advanceState(57);
                }
            }
        }

        saveAchievements();
    }

    // Handles a key event on a menu item; returns the key flags that are left unconsumed.
    private static int handleMenuAction(int group, int screen, int keys, int action) {
        switch (group) {
            case 1:
                switch (screen) {
                    case 34:
                        if ((keys & 0x50) != 0) {
                            if (subMode != 2) {
                                state[201]++;
                                handleTurnEnd();
                            } else {
                                finishCareerRound();
                            }
                        }
                        break;
                    case 37:
                        if ((keys & 0x50) != 0) {
                            finishCareerRound();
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
                            MatchEngine.matchMode = 1;
                            mode = 2;
                            int dataOffset = getEntryOffset(settings[230], settings[200]);
                            settings[202] = teamDatabase[dataOffset + 27] >> 4 & 0xf;
                            settings[202] = MathUtils.min(settings[202], 12);
                            settings[203] = 1;
                            settings[5] = teamDatabase[dataOffset + 28] & 0xf;
                            settings[6] = teamDatabase[dataOffset + 28] >> 4 & 0xf;
                            settings[7] = teamDatabase[dataOffset + 27] & 0xf;
                        }
                        break;
                    case 27:
                        if ((keys & 0x50) != 0) {
                            mode = 2;
                            settings[194] = 0;
                            MatchEngine.matchMode = 3;
                            resetPointer();
                        }
                        break;
                    case 28:
                        if ((keys & 3) != 0) {
                            refreshTeamSelect(1);
                        }
                        if ((keys & 0x50) != 0) {
                            if (settings[205] == 0 && flags[0] != 5) {
                                settings[242] = flags[0];
                                settings[241] = flags[1];
                                settings[205] = 1;
                            }
                            fillDivisionCodes(flags[0] / 2);
                            state[4] = 0;
                            state[1] = flags[0];
                            state[0] = flags[1];
                            if (isCupLeague(state[1])) {
                                buildCupDraw(state[1], state[0], false);
                                state[268] = 1;
                            } else {
                                state[268] = 0;
                            }
                            state[2] = state[1] & 1;
                            settings[194] = 2;
                            state[3] = getEntryCount(state[1]);
                            if ((state[3] & 1) != 0) {
                                shuffleIndices(state[3]);
                            } else {
                                shuffleIndices(state[3] - 1);
                            }
                            state[201] = 0;
                            for (int i = 0; i < 150; i++) {
                                state[i + 25] = 0;
                            }
                            // the played counts, short of state[175..], the fixture order just drawn
                            for (int i = 0; i < 25; i++) {
                                state[i + 150] = 0;
                            }
                            int dataOffset = getEntryOffset(state[1], state[0]);
                            if (subMode != 2) {
                                state[205] = teamDatabase[dataOffset + 27] >> 4 & 0xf;
                            }
                            state[206] = 1;
                            state[270] = 1;
                            state[271] = 0;
                            state[202] = teamDatabase[dataOffset + 28] & 0xf;
                            state[203] = teamDatabase[dataOffset + 28] >> 4 & 0xf;
                            state[204] = teamDatabase[dataOffset + 27] & 0xf;
                            for (int i = 0; i < 18; i++) {
                                state[i + 5] = i;
                            }
                            for (int i = 0; i < 2; i++) {
                                for (int j = 0; j < 18; j++) {
                                    lineupOrder[i][j] = j;
                                }
                            }
                            writeLineupToSave();
                            advanceState(getHubScreen());
                        }
                        if ((keys & 0x20) != 0) {
                            advanceState(13);
                        }
                        break;
                    case 29:
                        if ((keys & 3) != 0) {
                            refreshTeamSelect(2);
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            if (MatchEngine.matchMode == 3) {
                                advanceState(14);
                            } else {
                                advanceState(2);
                            }
                            MatchEngine.matchMode = 0;
                            break;
                        }
                        if ((keys & 0x50) != 0) {
                            settings[202] = teamDatabase[getEntryOffset(flags[0], flags[1]) + 27] >> 4 & 0xf;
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
                            initSeason(false);
                            resetPointer();
                            setupFriendly();
                            if (MatchEngine.matchMode == 3) {
                                prepareQuickMatch();
                                loadColors(settings[230], settings[200], settings[232], settings[201], true, true, false);
                            }
                            if (MatchEngine.matchMode == 3) {
                                mode = 2;
                                syncScreenFlags(true);
                                processCommand(menuGroup, 0);
                            } else if (settings[194] == 0) {
                                MatchView.pitchType = 0;
                            } else if ((MatchView.pitchType = getPackedTeamValue(settings[230], settings[200], 0)) == 0) {
                                MatchView.pitchType = MathUtils.randomRange(0, 3);
                            } else {
                                MatchView.pitchType--;
                            }
                            advanceState(65);
                        }
                        break;
                    case 30:
                        if ((keys & 0x50) != 0) {
                            confirmOptions();
                        }
                    case 31:
                        if ((keys & 0x20) != 0 && confirmOptions()) {
                            advanceState(13);
                        }
                        break;
                    case 33:
                        if ((keys & 0x43) != 0) {
                            boolean soundOn;
                            GameMain.setSoundEnabled(soundOn = flags[0] == 0);
                            if (soundOn) {
                                if (GameMain.isChannelReady(0)) {
                                    MatchEngine.playMusic(0);
                                    break;
                                }
                                MatchEngine.playMusic(1);
                                break;
                            }
                            GameMain.stopSounds();
                        }
                        break;
                    case 34:
                        if ((keys & 3) != 0) {
                            if ((keys & 1) != 0) {
                                offerIndex--;
                            } else {
                                offerIndex++;
                            }
                            if (offerIndex == offerCount) {
                                offerIndex = 0;
                            } else if (offerIndex < 0) {
                                offerIndex = offerCount - 1;
                            }
                            int league = clubOffers[offerIndex] & 0xff;
                            flags[0] = league;
                            int nameTable = league;
                            flags[10] = flags[1] = clubOffers[offerIndex] >> 8;
                            boolean sameDivision = false;
                            if (state[200] == 1 && flags[0] / 2 == state[1] / 2) {
                                sameDivision = true;
                                if (findSlot(flags[0], flags[1]) != -1) {
                                    nameTable = state[2];
                                } else {
                                    nameTable = state[2] ^ 1;
                                }
                            }
                            setLabelNumber(0, 0, offerIndex + 1);
                            fillNameRow(1, nameTable, sameDivision);
                            loadColors(league, flags[1], flags[2], flags[3], false, true, false);
                            sprites[1] = Sprite.load("/mshirt.png", shirtPalettes[0], 0, 17, 1, false);
                            loadLogo(0, league);
                            teamChartValues[0] = computeTeamRatings(league, flags[1]);
                            if (sameDivision) {
                                flags[10] = findSlotIn(flags[0], flags[1], nameTable);
                            }
                            setCustomTeamFlags(true, flags[0], flags[1]);
                            break;
                        }
                        if ((keys & 0x50) != 0) {
                            if (state[200] == 1) {
                                pendingLeague = flags[0];
                                pendingClub = flags[1];
                                advanceState(70);
                                break;
                            }
                            if (subMode == 2) {
                                settings[238] = flags[0];
                                settings[237] = flags[1];
                            }
                            state[1] = flags[0];
                            state[0] = flags[1];
                            fillDivisionCodes(state[1] / 2);
                            state[2] = state[1] & 1;
                            settings[194] = 2;
                            if (state[200] == 0) {
                                state[3] = getEntryCount(state[1]);
                            }
                            int dataOffset = getEntryOffset(state[1], state[0]);
                            state[205] = FormationTable.templates[settings[15]];
                            state[206] = 1;
                            state[270] = 1;
                            state[271] = 0;
                            state[202] = teamDatabase[dataOffset + 28] & 0xf;
                            state[203] = teamDatabase[dataOffset + 28] >> 4 & 0xf;
                            state[204] = teamDatabase[dataOffset + 27] & 0xf;
                            if (isCupLeague(state[1])) {
                                buildCupDraw(state[1], state[0], false);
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
                                shuffleIndices(state[3]);
                            } else {
                                shuffleIndices(state[3] - 1);
                            }
                            state[201] = 0;
                            for (int i = 0; i < 150; i++) {
                                state[i + 25] = 0;
                            }
                            // the played counts, short of state[175..], the fixture order just drawn
                            for (int i = 0; i < 25; i++) {
                                state[i + 150] = 0;
                            }
                            for (int i = 0; i < 18; i++) {
                                state[i + 5] = i;
                            }
                            for (int i = 0; i < 18; i++) {
                                lineupOrder[0][i] = state[i + 5];
                            }
                            writeLineupToSave();
                            saveSettings(menuGroup);
                            setFlag(state[1]);
                            // show hint 14 once before continuing to the next screen
                            if (countSetCategories() == 3 && !isAchievementUnlocked(14)) {
                                advanceState(16);
                                labels[0][0] = formatLabel(labels[0][0], achievementTextId(14), 0);
                                nextScreen = getHubScreen();
                                unlockAchievement(14);
                            } else {
                                advanceState(getHubScreen());
                            }
                            if (careerIntroPending) {
                                advanceState(69);
                            }
                            saveAchievements();
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            if (state[200] == 0) {
                                advanceState(40);
                                break;
                            }
                            skillPointsDue = true;
                            advanceState(57);
                        }
                        break;
                    case 35:
                        if ((keys & 0x43) != 0) {
                            GameMain.setVibrationEnabled((vibrationChoice = flags[1]) == 0);
                            if (vibrationChoice == 0) {
                                GameMain.vibrate(200);
                            }
                        }
                        break;
                    case 61:
                        if ((keys & 0x50) != 0) {
                            mode = 1;
                            subMode = 1;
                            loadSaveData();
                        }
                        break;
                    case 62:
                        if ((keys & 0x50) != 0) {
                            mode = 1;
                            subMode = 2;
                            loadSaveData();
                        }
                        break;
                    case 63:
                        if ((keys & 0x50) != 0) {
                            startCup();
                            keys = 0;
                        }
                        break;
                    case 64:
                        if ((keys & 0x50) != 0) {
                            if (settings[194] == 4) {
                                settings[230] = cupState[1];
                                settings[200] = cupState[0];
                                loadNameBuffer();
                                advanceState(53);
                                break;
                            }
                            resetPointer();
                            mode = 1;
                            if (subMode == 2) {
                                loadString(labels[0][1], 10, 0);
                                loadNameBuffer();
                                clearCareerIntro();
                            }
                            advanceState(getHubScreen());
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
                            MatchEngine.matchMode = 2;
                            mode = 2;
                            settings[194] = 0;
                            MatchView.venue = 0;
                            initSeason(false);
                            resetPointer();
                            setupFriendly();
                            setPiece = -1;
                        }
                        break;
                    case 67:
                        if ((keys & 0x50) != 0) {
                            if (MatchEngine.matchMode == 5) {
                                handleMenuAction(group, screen, keys, 119);
                                break;
                            }
                            if (settings[194] == 4) {
                                typedNameLength = 0;
                                for (int i = 0; i < 12; i++) {
                                    nameBuffer[i] = 0;
                                }
                                labels[0][0] = new PackedString("");
                                initSeason(true);
                                cupState[25] = 0;
                                saveCupRecord();
                                advanceState(52);
                                break;
                            }
                            if (subMode == 2) {
                                careerIntroPending = true;
                            }
                            state[200] = 1;
                            initSeason(true);
                            for (int i = 0; i < 272; i++) {
                                state[i] = 0;
                            }
                            writeLineupToSave();
                            advanceState(getNewGameScreen());
                        }
                        break;
                    case 68:
                        if ((keys & 0x50) != 0) {
                            settings[238] = pendingLeague;
                            settings[237] = pendingClub;
                            if (pendingLeague / 2 == state[1] / 2) {
                                state[1] = pendingLeague;
                                state[0] = pendingClub;
                                if (findSlot(state[1], state[0]) == -1) {
                                    state[2] = state[2] ^ 1;
                                }
                            } else {
                                state[1] = pendingLeague;
                                state[0] = pendingClub;
                                state[3] = getEntryCount(pendingLeague);
                                shuffleIndices(state[3]);
                                fillDivisionCodes(state[1] / 2);
                                state[2] = state[1] & 1;
                                settings[194] = 2;
                                rebuildStandings();
                            }
                            if (state[207] == 1) {
                                pickSymbols();
                            }
                            if (state[268] == 1) {
                                if (isInCupDraw(state[1], state[0]) && !isOutOfCup(state[1], state[0])) {
                                    cupState[0] = (byte) (state[1] << 8 | state[0]);
                                } else {
                                    state[268] = 0;
                                }
                            }
                            if (state[207] == 0) {
                                settings[71] = 0;
                            } else {
                                settings[72] = 0;
                            }
                            prepareSquad(false);
                            writeLineupToSave();
                            saveSettings(menuGroup);
                            setFlag(state[1]);
                            skillPointsDue = true;
                            if (countSetCategories() == 3 && !isAchievementUnlocked(14)) {
                                advanceState(16);
                                labels[0][0] = formatLabel(labels[0][0], achievementTextId(14), 0);
                                nextScreen = 57;
                                unlockAchievement(14);
                            } else {
                                advanceState(57);
                            }
                            saveAchievements();
                        }
                        break;
                    case 71:
                        if ((keys & 4) != 0) {
                            int moved = 0;
                            if (skipFirstRoundHeader) {
                                if (firstShownRound == state[201] && isSpecialRound(firstShownRound)) {
                                    skipFirstRoundHeader = true;
                                } else if (isSpecialRound(firstShownRound)) {
                                    skipFirstRoundHeader = false;
                                    moved = 1;
                                }
                            }
                            if (moved == 0 && skipFirstCupRow && indexOfCupRound(firstShownRound) != -1
                                    && (firstShownRound != state[201] || isCupRound())) {
                                skipFirstCupRow = false;
                                moved = 1;
                            }
                            if (moved == 0 && firstShownRound > state[201]) {
                                moved = 1;
                                if (isSpecialRound(--firstShownRound)) {
                                    skipFirstRoundHeader = true;
                                } else if (indexOfCupRound(firstShownRound) != -1) {
                                    skipFirstCupRow = true;
                                }
                            }
                            if (moved != 0) {
                                int roundCount = state[3] - 1;
                                buildFixtureRows(firstShownRound, roundCount, 10, 7, skipFirstCupRow, skipFirstRoundHeader);
                            }
                            keys = 0;
                            break;
                        }
                        if ((keys & 8) != 0) {
                            int moved = 0;
                            int roundCount = state[3] - 1;
                            if (!skipFirstRoundHeader && isSpecialRound(firstShownRound)
                                    && countFixtureRows(firstShownRound, roundCount, 8, skipFirstCupRow, skipFirstRoundHeader) > 7) {
                                skipFirstRoundHeader = true;
                                moved = 1;
                            }
                            if (moved == 0 && !skipFirstCupRow && indexOfCupRound(firstShownRound) != -1
                                    && countFixtureRows(firstShownRound, roundCount, 8, skipFirstCupRow, skipFirstRoundHeader) > 7) {
                                skipFirstCupRow = true;
                                moved = 1;
                            }
                            int rowsLeft = countFixtureRows(firstShownRound, roundCount, 8, skipFirstCupRow, skipFirstRoundHeader);
                            if (moved == 0 && rowsLeft > 7) {
                                moved = 1;
                                if (isSpecialRound(++firstShownRound)) {
                                    skipFirstRoundHeader = false;
                                } else if (indexOfCupRound(firstShownRound) != -1) {
                                    skipFirstCupRow = false;
                                }
                            }
                            if (moved != 0) {
                                buildFixtureRows(firstShownRound, roundCount, 10, 7, skipFirstCupRow, skipFirstRoundHeader);
                            }
                            keys = 0;
                        }
                        break;
                    case 72:
                        // the season's end (26): the next season, or the end after the fourth
                        if ((keys & 0x50) != 0) {
                            sortEntries();
                            startNextSeason();
                        }
                        break;
                    case 78:
                        if ((keys & 0x50) != 0) {
                            settings[242] = flags[0];
                            settings[241] = flags[1];
                            resetBoard();
                            if (settings[205] != 0) {
                                advanceState(10);
                            } else {
                                settings[205] = 1;
                                advanceState(2);
                            }
                            saveSettings(1);
                        }
                        if ((keys & 0x20) != 0 && settings[205] != 0) {
                            advanceState(10);
                        }
                        if ((keys & 3) != 0) {
                            refreshTeamSelect(1);
                            int league = flags[0];
                            int base = 6 * flags[1] - 2;
                            flags[2] = formationData[league][base + 2];
                            flags[3] = formationData[league][base + 3];
                            flags[4] = formationData[league][base + 4];
                            flags[5] = formationData[league][base + 5];
                            flags[6] = formationData[league][base + 6];
                            flags[7] = formationData[league][base + 7];
                        }
                        break;
                    case 79:
                        if ((keys & 0x50) != 0) {
                            showInfo(0);
                        }
                        break;
                    case 81:
                        helpTitleId = 109;
                        helpFirstPageId = 289;
                        helpTextId = 296;
                        helpPageCount = 295 - helpFirstPageId + 1;
                        break;
                    case 82:
                        helpTitleId = 110;
                        helpFirstPageId = 317;
                        helpTextId = 303;
                        helpPageCount = 13;
                        break;
                    case 83:
                        helpTitleId = 108;
                        helpTextId = 221;
                        break;
                    case 84:
                        helpTitleId = 16;
                        helpTextId = 222;
                        break;
                    case 85:
                        helpTitleId = 103;
                        helpTextId = 223;
                        break;
                    case 86:
                        if ((keys & 3) != 0 && helpPageCount != 0) {
                            firstShownLine = 0;
                            keys = 0;
                            GameMain.pressedKeys = 0;
                        }
                        break;
                    case 87:
                        // the top byte selects the kind of target: 0 screen, 2 action, else menu
                        if ((keys & 0x50) != 0 && flags[2] != -1) {
                            if (flags[2] >> 24 != 0) {
                                if (flags[2] >> 24 == 2) {
                                    handleMenuAction(menuGroup, currentScreen, keys, flags[2] & 0xffffff);
                                } else {
                                    processCommand(menuGroup, flags[2] & 0xffffff);
                                }
                            } else {
                                advanceState(settings[253]);
                            }
                        }
                        if ((keys & 0x20) != 0 && flags[3] != -1) {
                            if (flags[3] >> 24 != 0) {
                                if (flags[3] >> 24 == 2) {
                                    handleMenuAction(menuGroup, currentScreen, keys, flags[3] & 0xffffff);
                                    break;
                                }
                                processCommand(menuGroup, flags[3] & 0xffffff);
                                break;
                            }
                            advanceState(flags[3]);
                        }
                        break;
                    case 99:
                    case 150:
                    case 184:
                        if ((keys & 0x50) != 0) {
                            if (MultiTapInput.isActive()) {
                                if ((keys & 0x40) != 0) {
                                    editCounter++;
                                    MultiTapInput.commit();
                                    typedNameLength = MultiTapInput.getCursor();
                                    if (nameBuffer[typedNameLength] == 45) {
                                        nameBuffer[typedNameLength] = 0;
                                        labels[0][0] = decodeLatinText(nameBuffer, 0, typedNameLength);
                                    }
                                    if (action == 150) {
                                        if (typedNameLength > 0) {
                                            customTeamRecord[3] = (byte) typedNameLength;
                                            for (int i = 0; i < 16; i++) {
                                                customTeamRecord[i + 5] = nameBuffer[i];
                                            }
                                        } else {
                                            typedNameLength = customTeamRecord[3];
                                            for (int i = 0; i < 16; i++) {
                                                nameBuffer[i] = customTeamRecord[i + 5];
                                            }
                                            labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                                        }
                                    } else if (action == 184) {
                                        int offset = 54 + 16 * slotIndex;
                                        if (typedNameLength > 0) {
                                            customTeamRecord[36 + slotIndex] = (byte) typedNameLength;
                                            for (int j = 0; j < 16; j++) {
                                                customTeamRecord[offset + j] = nameBuffer[j];
                                            }
                                        } else {
                                            typedNameLength = customTeamRecord[36 + slotIndex];
                                            for (int j = 0; j < 16; j++) {
                                                nameBuffer[j] = customTeamRecord[offset + j];
                                            }
                                            labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                                        }
                                    }
                                }
                            } else {
                                if (action == 150) {
                                    MultiTapInput.start(0, 16, nameBuffer, typedNameLength);
                                } else {
                                    MultiTapInput.start(0, 12, nameBuffer, typedNameLength);
                                }
                                labels[0][15] = toText("");
                                keys = 0;
                                GameMain.pressedKeys = 0;
                            }
                        } else if ((keys & 0x20) != 0) {
                            switch (action) {
                                case 99:
                                    if (MultiTapInput.isActive()) {
                                        typedNameLength = MultiTapInput.getCursor();
                                        MultiTapInput.commit();
                                        break;
                                    }
                                    advanceState(13);
                                    break;
                                case 150:
                                    if (MultiTapInput.isActive()) {
                                        MultiTapInput.commit();
                                        for (int i = 0; i < 16; i++) {
                                            nameBuffer[i] = customTeamRecord[i + 5];
                                        }
                                        labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                                        break;
                                    }
                                    advanceState(41);
                                    break;
                                case 184:
                                    if (MultiTapInput.isActive()) {
                                        MultiTapInput.commit();
                                        int offset = 54 + 16 * slotIndex;
                                        for (int j = 0; j < 16; j++) {
                                            nameBuffer[j] = customTeamRecord[offset + j];
                                            labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                                        }
                                        break;
                                    }
                                    advanceState(48);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (MultiTapInput.isActive() && (keys & 0x40) == 0) {
                            keys = 0;
                        }
                        break;
                    case 100:
                        {
                            int changed = 0;
                            if ((keys & 1) != 0) {
                                pageNumber = MathUtils.max(pageNumber - 1, 1);
                                changed = 1;
                            } else if ((keys & 2) != 0) {
                                pageNumber = MathUtils.min(pageNumber + 1, cupState[4] >> 3);
                                changed = 1;
                            } else if ((keys & 0x20) != 0) {
                                advanceState(52);
                            }
                            labels[1][9] = new PackedString(new StringBuffer().append(pageNumber).append("/").append(pageCount).toString());
                            if (changed != 0) {
                                for (int i = 0; i < 8; i++) {
                                    labels[1][i + 10] = slotLabels[(pageNumber - 1 << 3) + i].copy();
                                }
                            }
                            if (pageNumber == 1) {
                                flags[10] = 1;
                                break;
                            }
                            flags[10] = 0;
                            break;
                        }
                    case 101:
                        if ((keys & 3) != 0) {
                            flagBytes[1] = (byte) (teamDatabase[readInt((flags[0] << 2) + 1)] | 0x80);
                            refreshTeamSelect(2);
                            if (isInCupDraw(flags[0], flags[1]) && indexInCupDraw(flags[0], flags[1]) != targetSlot) {
                                setSoftKeys(10, 9);
                                break;
                            }
                            setSoftKeys(8, 9);
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            editCounter = targetSlot;
                        }
                        break;
                    case 102:
                        handleTacticsKeys(keys);
                        break;
                    case 103:
                        if ((keys & 3) != 0) {
                            loadString(labels[0][1], 44, flags[3] + 1);
                            formationPoints = FormationTable.buildFormation(FormationTable.templates[flags[3]], 1, sprites[31].getWidth(0), sprites[31].getHeight(0), 0, 0);
                        }
                        break;
                    case 111:
                        if ((keys & 1) != 0) {
                            toggleKit(0);
                            break;
                        }
                        if ((keys & 2) != 0) {
                            toggleKit(1);
                            break;
                        }
                        if ((keys & 0x50) != 0) {
                            processCommand(menuGroup, 0);
                        }
                        break;
                    case 112:
                        if ((keys & 3) != 0) {
                            for (int i = 0; i < 11; i++) {
                                flags[i + 11] = FormationTable.table[flags[1]][i];
                            }
                        }
                    case 113:
                        if ((keys & 0x50) != 0) {
                            if (matchStarted) {
                                onExit();
                                break;
                            }
                            savedMenuItem = currentScreen;
                            syncScreenFlags(true);
                            switch (mode) {
                                case 1:
                                    state[205] = flags[1];
                                    state[206] = flags[2];
                                    advanceState(getHubScreen());
                                    break;
                                case 2:
                                    settings[202] = flags[1];
                                    settings[203] = flags[2];
                                    advanceState(65);
                                    break;
                                case 5:
                                    cupState[2] = (byte) flags[1];
                                    cupState[3] = (byte) flags[2];
                                    for (int i = 0; i < 18; i++) {
                                        cupState[i + 5] = (byte) lineupOrder[0][i];
                                    }
                                    advanceState(53);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            onExit();
                        }
                        break;
                    case 118:
                        if ((keys & 0x50) != 0) {
                            if (MultiTapInput.isActive()) {
                                if ((keys & 0x40) != 0) {
                                    MultiTapInput.commit();
                                    typedNameLength = MultiTapInput.getCursor();
                                    if (nameBuffer[typedNameLength] == 45) {
                                        nameBuffer[typedNameLength] = 0;
                                        labels[0][newScoreRank] = copyText(decodeLatinText(nameBuffer, 0, typedNameLength));
                                    }
                                    // 16 name bytes followed by a big-endian timestamp
                                    for (int i = 0; i < 16; i++) {
                                        scoreTable[newScoreRank * 20 + i] = nameBuffer[i];
                                    }
                                    scoreTable[newScoreRank * 20 + 16] = (byte) (MatchEngine.challengeScore() >>> 24);
                                    scoreTable[newScoreRank * 20 + 16 + 1] = (byte) (MatchEngine.challengeScore() >> 16);
                                    scoreTable[newScoreRank * 20 + 16 + 2] = (byte) (MatchEngine.challengeScore() >> 8);
                                    scoreTable[newScoreRank * 20 + 16 + 3] = (byte) MatchEngine.challengeScore();
                                    setSoftKeys(24, 10);
                                }
                                break;
                            }
                            advanceState(14);
                            ResourceLookup.saveRecord(18, scoreTable, 200);
                        }
                        break;
                    case 119:
                        if ((keys & 0x50) != 0) {
                            settings[194] = 0;
                            mode = 2;
                            MatchEngine.matchMode = 5;
                            settings[200] = settings[241];
                            settings[230] = settings[242];
                            // the opponent: the next team of the favourite's league, not what the last match left
                            settings[232] = settings[242];
                            settings[201] = (settings[241] + 1) % getEntryCount(settings[242]);
                            initSeason(false);
                            resetPointer();
                            setupFriendly();
                            processCommand(1, 0);
                        }
                        break;
                    case 120:
                        if ((keys & 0x50) != 0) {
                            advanceState(nextScreen);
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
                            if ((keys & 0x40) != 0 & skillPointsDue) {
                                skillPointsDue = false;
                                advanceState(58);
                            }
                            if ((((keys & 0x20) != 0 ? 1 : 0) & (!skillPointsDue ? 1 : 0)) != 0) {
                                advanceState(58);
                            }
                            break;
                        }
                    case 127:
                        if ((keys & 0x50) != 0) {
                            if (!careerIntroPending && state[207] != 1) {
                                if (!isCupRound() && state[207] != 2) {
                                    enabled = true;
                                    advanceState(34);
                                    cupRoundPlayed = false;
                                    break;
                                }
                                enabled = true;
                                advanceState(37);
                                cupRoundPlayed = true;
                                break;
                            }
                            careerIntroPending = false;
                            advanceState(58);
                        }
                        break;
                    case 128:
                    case 129:
                    case 130:
                    case 131:
                        if ((keys & 0x70) != 0) {
                            saveTactics();
                        }
                        break;
                    case 132:
                        if ((keys & 1) != 0) {
                            toggleKit(0);
                            break;
                        }
                        if ((keys & 2) != 0) {
                            toggleKit(1);
                        }
                        break;
                    case 133:
                        if ((keys & 0x50) != 0) {
                            processCommand(menuGroup, 0);
                        }
                        break;
                    case 151:
                        if ((keys & 0x50) != 0) {
                            if (MultiTapInput.isActive()) {
                                if ((keys & 0x40) != 0) {
                                    editCounter++;
                                    MultiTapInput.commit();
                                    abbreviationLength = MultiTapInput.getCursor();
                                    if (abbreviationBuffer[abbreviationLength] == 45) {
                                        abbreviationBuffer[abbreviationLength] = 0;
                                        labels[0][1] = decodeLatinText(abbreviationBuffer, 0, abbreviationLength);
                                    }
                                    if (abbreviationLength > 0) {
                                        customTeamRecord[4] = (byte) abbreviationLength;
                                        for (int i = 0; i < 3; i++) {
                                            customTeamRecord[i + 21] = abbreviationBuffer[i];
                                        }
                                    } else {
                                        abbreviationLength = customTeamRecord[4];
                                        for (int i = 0; i < 3; i++) {
                                            abbreviationBuffer[i] = customTeamRecord[i + 21];
                                        }
                                        labels[0][1] = decodeLatinText(abbreviationBuffer, 0, 3);
                                    }
                                }
                            } else {
                                MultiTapInput.start(0, 3, abbreviationBuffer, abbreviationLength);
                                labels[0][15] = toText("");
                                keys = 0;
                                GameMain.pressedKeys = 0;
                            }
                        } else if ((keys & 0x20) != 0) {
                            if (MultiTapInput.isActive()) {
                                MultiTapInput.commit();
                                for (int i = 0; i < 3; i++) {
                                    abbreviationBuffer[i] = customTeamRecord[i + 21];
                                    labels[0][1] = decodeLatinText(abbreviationBuffer, 0, 3);
                                }
                            } else {
                                advanceState(41);
                            }
                        }
                        if (MultiTapInput.isActive() && (keys & 0x40) == 0) {
                            keys = 0;
                        }
                        break;
                    case 154:
                    case 155:
                    case 156:
                    case 157:
                    case 158:
                        if ((keys & 3) != 0) {
                            loadIconSprite(true, flags[0], kitColorCodes[flags[1]], kitColorCodes[flags[2]], kitColorCodes[flags[3]], kitColorCodes[flags[4]]);
                        }
                        break;
                    case 159:
                        if ((keys & 0x50) != 0) {
                            editingHomeKit = true;
                            loadIconSprite(true, customTeamRecord[26], kitColorCodes[customTeamRecord[24]], kitColorCodes[customTeamRecord[25]], kitColorCodes[customTeamRecord[27]], kitColorCodes[customTeamRecord[28]]);
                            advanceState(47);
                        }
                        break;
                    case 160:
                        if ((keys & 0x50) != 0) {
                            editingHomeKit = false;
                            loadIconSprite(true, customTeamRecord[31], kitColorCodes[customTeamRecord[29]], kitColorCodes[customTeamRecord[30]], kitColorCodes[customTeamRecord[32]], kitColorCodes[customTeamRecord[33]]);
                            advanceState(47);
                        }
                        break;
                    case 161:
                        if ((keys & 0x50) != 0) {
                            if (customTeamRecord[0] == 1) {
                                advanceState(43);
                                break;
                            }
                            advanceState(42);
                        }
                        break;
                    case 162:
                        if ((keys & 0x50) != 0) {
                            customTeamRecord[0] = 0;
                            saveCustomTeam();
                            advanceState(42);
                        }
                        break;
                    case 163:
                        if ((keys & 0x50) != 0) {
                            loadTileData();
                            if (customTeamRecord[1] == settings[242] && customTeamRecord[2] == settings[241]) {
                                resetBoard();
                            }
                            customTeamRecord[0] = 0;
                            saveCustomTeam();
                            advanceState(10);
                        }
                        break;
                    case 164:
                        if ((keys & 0x50) != 0) {
                            if (customTeamRecord[0] == 0) {
                                resetCustomTeam();
                            }
                            customTeamRecord[0] = 1;
                            customTeamRecord[1] = (byte) flags[0];
                            customTeamRecord[2] = (byte) flags[1];
                            saveCustomTeam();
                            resetBoard();
                            advanceState(41);
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            if (customTeamRecord[0] == 0) {
                                advanceState(10);
                                break;
                            }
                            advanceState(41);
                            break;
                        }
                        if ((keys & 3) != 0) {
                            refreshTeamSelect(1);
                        }
                        break;
                    default:
                        break;
                }
                if (action >= 5 && action <= 24) {
                    if ((keys & 0x50) != 0) {
                        selectFormation(action - 5);
                    } else if ((keys & 0x20) != 0) {
                        onExit();
                    }
                }
                if (action >= 165 && action <= 175 && (keys & 0x50) != 0) {
                    slotIndex = (byte) (action - 165);
                    if (flags[144] == 1) {
                        slotIndex += 11;
                    }
                    advanceState(49);
                }
                break;
            case 2:
                switch (action) {
                    case 7:
                        if ((keys & 0x40) != 0) {
                            syncScreenFlags(true);
                            processCommand(group, settings[0]);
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
                            GameMain.setSoundEnabled(flags[0] == 1);
                            MatchEngine.playMusic(1);
                        }
                        break;
                    case 4:
                        if ((keys & 0x43) != 0) {
                            GameMain.setVibrationEnabled((vibrationChoice = flags[2]) == 1);
                            if (vibrationChoice == 1) {
                                GameMain.vibrate(200);
                            }
                        }
                        break;
                    case 8:
                        {
                            if (MatchEngine.matchMode == 2 && setPiece == 5) {
                                if (setPieceVariant == 0) {
                                    flags[0] = 1;
                                    MatchEngine.autoMode = 1;
                                } else {
                                    flags[0] = 0;
                                    MatchEngine.autoMode = 0;
                                }
                                flags[4] = 0;
                                break;
                            }
                            if (MatchEngine.matchMode == 5) {
                                flags[0] = 0;
                                MatchEngine.autoMode = 0;
                                flags[4] = 0;
                                break;
                            }
                            flags[4] = 1;
                            int lockedPhase = MatchEngine.phase == 6 ? 1 : 0;
                            boolean canSwitch = MatchEngine.canSwitchControl();
                            if ((MatchEngine.autoMode = flags[0]) == 0 && (!canSwitch || lockedPhase != 0)) {
                                MatchEngine.autoMode = 1;
                                flags[0] = 1;
                                redrawFrames = 3;
                            }
                            if (canSwitch && lockedPhase == 0) {
                                flags[4] = 1;
                            } else {
                                flags[4] = 0;
                            }
                            flags[3] = MatchEngine.autoMode == 1 ? 1014 : 1018;
                            if (MatchEngine.autoMode == 1 && MatchEngine.phase == 9 && MatchEngine.subPhase == 27) {
                                MatchEngine.setPhase(9, 26, -1, -1);
                                break;
                            }
                            if (MatchEngine.autoMode == 0 && MatchEngine.phase == 9 && MatchEngine.subPhase == 26) {
                                MatchEngine.setPhase(9, 27, -1, -1);
                            }
                            break;
                        }
                    case 9:
                        if (MatchEngine.matchMode == 5) {
                            flags[4] = 0;
                        } else {
                            flags[4] = 1;
                        }
                        while (BoardStats.players[MatchEngine.getHumanSide()][flags[2] + 1][49] == 2) {
                            flags[2] = (flags[2] + 1) % 10;
                        }
                        break;
                    case 10:
                        if (MatchEngine.autoMode == 1 && (MatchEngine.restartSide != MatchEngine.getHumanSide() || MatchEngine.isSideLocked(MatchEngine.activeSide()))) {
                            flags[4] = 0;
                            flags[1] = 3;
                            MatchEngine.assistLevel = 3;
                            break;
                        }
                        flags[4] = 1;
                        MatchEngine.assistLevel = flags[1];
                        break;
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        if ((keys & 0x50) != 0) {
                            int noResume = setPiece == -1 ? 1 : 0;
                            startSetPiece(action - 11);
                            if (noResume == 0) {
                                advanceState(9);
                            }
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            if (setPiece == -1) {
                                advanceState(5);
                            } else {
                                if (GameMain.gameState != 7) {
                                    GameMain.gameState = 7;
                                }
                                advanceState(9);
                            }
                        }
                        break;
                    case 18:
                        if (MatchEngine.phase != 7 && (keys & 0x50) != 0) {
                            if (mode == 1 && subMode == 2) {
                                advanceState(4);
                            } else {
                                advanceState(3);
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

    // A one-off match: the squads in their default order, then the teams, kits and players as the hubs set them up.
    private static void setupFriendly() {
        initSlotOrder();
        setupMatch();
    }

    // Quick match: no pre-match screen, so kits that don't clash, daylight and the plain pitch.
    private static void prepareQuickMatch() {
        pickClashFreeKits();
        MatchView.timeOfDay = 0;
        MatchView.pitchType = 0;
    }

    // The settings screen's values go back to settings; the screen may be left.
    private static boolean confirmOptions() {
        syncScreenFlags(true);
        return true;
    }

    // Continuing a saved career: the coming newspaper is a match report, not the career's introduction.
    private static void clearCareerIntro() {
        careerIntroPending = false;
    }

    // Help topic `topic` (as actions 81-85) on its text page.
    private static void showInfo(int topic) {
        handleMenuAction(menuGroup, currentScreen, 0, 81 + topic);
        advanceState(8);
    }

    // A lineup row: OK picks or swaps the player of the row, Back leaves the lineup.
    private static void handleTacticsKeys(int keys) {
        if ((keys & 0x50) != 0) {
            selectItem(focusedItem - lineupFirstPlayerItem);
        } else if ((keys & 0x20) != 0) {
            onExit();
        }
    }

    // The formation list: the choice is stored where the lineup screen reads it.
    private static void selectFormation(int index) {
        switch (mode) {
            case 1:
                state[205] = index;
                break;
            case 5:
                cupState[2] = (byte) index;
                break;
            default:
                settings[202] = index;
                break;
        }
    }

    // An in-match message: OK or Back closes it and play goes on.
    private static void closeDialog() {
        processCommand(3, 0);
    }

    private static void processCommand(int group, int action) {
        while(true) {
            handled: switch(group) {
            case 1:
                switch(action) {
                case 0:
                    {
                        MatchView.tickCount = 0;
                        doneCount = settings[10];
                        initMoveBuffers();
                        lineupFromMatch = false;
                        if(settings[194] != 4 && (mode != 1 || subMode != 2 || state[207] != 2) && !isCupRound()) {
                            if(mode == 4) {
                                MatchEngine.skillSetting = settings[83];
                            } else {
                                MatchEngine.skillSetting = settings[9];
                            }
                        } else {
                            MatchEngine.skillSetting = 3;
                        }

                        if(mode == 5 || isCupRound() || state[207] == 2) {
                            kitIndex = cupState[30];
                        }

                        for(int side = 0; side < 2; ++side) {
                            for(int player = 0; player < 11; ++player) {
                                BoardStats.players[side][player][49] = 0;
                                BoardStats.players[side][player][58] = 0;
                            }
                        }

                        MatchEngine.cachedState = null;
                        MatchEngine.init();
                        MatchEngine.introTimer = 245;
                        int shirtLeague0 = settings[230];
                        int shirtTeam0 = settings[200];
                        int shirtLeague1 = settings[232];
                        int shirtTeam1 = settings[201];
                        boolean[] customShirt = new boolean[2];
                        loadLogo(0, shirtLeague0); // the challenge and training come here with no team screen before
                        int cellWidth = sprites[3].getWidth(0);
                        int cellHeight = sprites[3].getHeight(0);
                        teamLogoPixels = new int[2][cellWidth * cellHeight];
                        // the custom team replaces a side whose league and team it matches
                        if(customTeamRecord[0] != 0 && mode != 4) {
                            if(customTeamRecord[1] == shirtLeague0 && customTeamRecord[2] == shirtTeam0) {
                                customShirt[0] = true;
                            } else {
                                customShirt[0] = false;
                            }

                            if(customTeamRecord[1] == shirtLeague1 && customTeamRecord[2] == shirtTeam1) {
                                customShirt[1] = true;
                            } else {
                                customShirt[1] = false;
                            }
                        } else {
                            customShirt[0] = false;
                            customShirt[1] = false;
                        }

                        for(int side = 0; side < 2; ++side) {
                            GameImage image;
                            int cell;
                            if(customShirt[side]) {
                                image = sprites[33].images[0][0];
                                cell = customTeamRecord[34];
                            } else {
                                loadLogo(side, side == 0?shirtLeague0:shirtLeague1);
                                image = sprites[side + 3].images[0][0];
                                if(side == 0) {
                                    cell = shirtTeam0;
                                } else {
                                    cell = shirtTeam1;
                                }
                            }

                            int columns = image.getWidth() / cellWidth;
                            image.getRGB(teamLogoPixels[side], 0, cellWidth, cell % columns * cellWidth, cell / columns * cellHeight, cellWidth, cellHeight);
                        }

                        MatchEngine.configure(24, true);
                        int homeTeamId = settings[200];
                        int homeLeague = settings[230];
                        int awayTeamId = settings[201];
                        int awayLeague = settings[232];
                        int[] teamKeys = {homeTeamId, homeLeague, awayTeamId, awayLeague};
                        inGameFlag = false;
                        if(mode == 4) {
                            cpuLevel = 2;
                        } else {
                            cpuLevel = 3 - settings[4];
                        }

                        matchMentality = settings[203];
                        matchDefending = settings[192];
                        matchPassing = settings[191];
                        BoardStats.reset();
                        if(mode == 1 && subMode == 2) {
                            MatchEngine.boundX = 500;
                            MatchEngine.boundY = 500;
                            playerIndex = settings[22];
                        }

                        if(mode != 4 && mode == 2) {
                            MatchEngine.humanSide = 0;
                        }

                        for(int side = 0; side < 2; ++side) {
                            short[] stats = BoardStats.teamStats[side];
                            int teamId = teamKeys[side << 1];
                            int league = teamKeys[(side << 1) + 1];
                            int entryOffset = getEntryOffset(league, teamId);
                            stats[14] = (short)(teamDatabase[entryOffset + 29] & 255);
                            stats[2] = 3;
                            stats[1] = 0;
                            stats[10] = 0;
                            stats[7] = 0;
                            stats[11] = 0;
                            stats[9] = 0;
                            stats[16] = 0;
                            stats[17] = 0;
                            stats[8] = 0;
                            stats[12] = 0;
                            stats[6] = 0;
                            if(settings[194] == 2) {
                                if(subMode == 2 && state[207] == 2) {
                                    if(teamKeys[side << 1] == settings[16]) {
                                        stats[0] |= 2;
                                        MatchEngine.humanSide = side;
                                    }
                                } else if(teamKeys[side << 1] == state[0] && teamKeys[(side << 1) + 1] == state[1]) {
                                    stats[0] |= 2;
                                    MatchEngine.humanSide = side;
                                }
                            } else if(settings[194] == 4) {
                                if(teamKeys[side << 1] == cupState[0] && teamKeys[(side << 1) + 1] == cupState[1]) {
                                    stats[0] |= 2;
                                    MatchEngine.humanSide = side;
                                }
                            } else {
                                stats[0] |= (short)(side == 0?2:0);
                            }

                            if((stats[0] & 2) == 2 && teamKeys[side << 1] == settings[241] && teamKeys[(side << 1) + 1] == settings[242]) {
                                inGameFlag = true;
                            }

                            BoardStats.players[side][0][48] = 0;
                            int player = 1;

                            for(int line = 1; line < FormationTable.lineSizes[stats[4]][0] + 1; ++line) {
                                for(int count = 0; count < FormationTable.lineSizes[stats[4]][line]; ++count) {
                                    BoardStats.players[side][player++][48] = line;
                                }
                            }

                            if(side == MatchEngine.getHumanSide() && mode == 1 && subMode == 2) {
                                flags[144] = 1;
                                loadLineupPage(false);
                                int slot = 11;
                                int index = 0;

                                while(slot < 18) {
                                    BoardStats.players[side][slot][48] = FormationTable.positionKind(flags[index + 146]);
                                    ++slot;
                                    ++index;
                                }
                            }

                            for(int slot = 11; slot < 18; ++slot) {
                                BoardStats.players[side][slot][48] = -1;
                            }
                        }

                        userIsHome = MatchEngine.getHumanSide() == 0;
                        if(mode == 4) {
                            userIsHome = MatchEngine.getHumanSide() == 0;
                        }

                        int league0 = settings[230];
                        int league1 = settings[232];
                        int team0 = settings[200];
                        int team1 = settings[201];
                        computeTrend(league0, league1, team0, team1);
                        int[] teamInfo = new int[12];
                        loadColors(league0, team0, league1, team1, true, false, false);
                        int offset0 = getEntryOffset(league0, team0);
                        int kit0;
                        if(mode == 4) {
                            kit0 = 0;
                        } else {
                            kit0 = teamDatabase[offset0 + 27] >> 4 & 15;
                        }

                        if(mode != 2) {
                            if(settings[194] == 0) {
                                MatchView.pitchType = 0;
                            } else if((MatchView.pitchType = getPackedTeamValue(league0, team0, 0)) == 0) {
                                MatchView.pitchType = MathUtils.randomRange(0, 3);
                            } else {
                                --MatchView.pitchType;
                            }
                        }

                        teamAbbreviations[0] = decodeUtf8Text(teamDatabase, offset0 + 16, 3);
                        teamFullNames[0] = decodeUtf8Text(teamDatabase, offset0, getNameLength(league0, team0));
                        teamInfo[0] = 1;
                        if(settings[194] == 2) {
                            if(team0 != state[0]) {
                                teamInfo[1] = teamDatabase[offset0 + 27] >> 4 & 15;
                                teamInfo[2] = 1;
                            } else {
                                teamInfo[1] = (byte)settings[202];
                                teamInfo[2] = (byte)settings[203];
                            }
                        } else if(userIsHome && mode != 4) {
                            teamInfo[1] = (byte)settings[202];
                            teamInfo[2] = (byte)settings[203];
                        } else {
                            teamInfo[1] = kit0;
                            if(mode == 4) {
                                teamInfo[2] = 0;
                            } else {
                                teamInfo[2] = (byte)settings[203];
                            }
                        }

                        teamInfo[3] = 0;
                        teamInfo[4] = 0;

                        for(int color = 0; color < 5; ++color) {
                            teamInfo[color + 5] = colorTable[0][color];
                        }

                        teamInfo[10] = getLevelPercent(league0, team0);
                        MatchEngine.setTeamInfo(0, teamInfo);
                        offset0 += 30;
                        loadPlayers(0, offset0, userIsHome, true);
                        int offset1 = getEntryOffset(league1, team1);
                        int kit1;
                        if(mode == 4) {
                            kit1 = 0;
                        } else {
                            kit1 = teamDatabase[offset1 + 27] >> 4 & 15;
                        }

                        teamInfo[0] = 0;
                        if(settings[194] == 2) {
                            if(team1 != state[0]) {
                                teamInfo[1] = teamDatabase[offset1 + 27] >> 4 & 15;
                                teamInfo[2] = 1;
                            } else {
                                teamInfo[1] = (byte)settings[202];
                                teamInfo[2] = (byte)settings[203];
                            }
                        } else if(userIsHome || mode == 4) {
                            teamInfo[1] = kit1;
                            if(mode == 4) {
                                teamInfo[2] = 0;
                            } else {
                                teamInfo[2] = (byte)settings[203];
                            }
                        } else {
                            teamInfo[1] = (byte)settings[202];
                            teamInfo[2] = (byte)settings[203];
                        }

                        teamFullNames[1] = decodeUtf8Text(teamDatabase, offset1, getNameLength(league1, team1));
                        teamAbbreviations[1] = decodeUtf8Text(teamDatabase, offset1 + 16, 3);
                        teamInfo[3] = 1;
                        teamInfo[4] = 0;

                        for(int color = 0; color < 5; ++color) {
                            teamInfo[color + 5] = colorTable[1][color];
                        }

                        teamInfo[10] = getLevelPercent(league1, team1);
                        MatchEngine.setTeamInfo(1, teamInfo);
                        offset1 += 30;
                        loadPlayers(1, offset1, !userIsHome, true);
                        if(settings[194] == 2 && awayTeamId == state[0]) {
                            settings[200] = awayTeamId;
                            settings[202] = state[205];
                            settings[203] = state[206];
                            settings[191] = state[270];
                            settings[192] = state[271];
                        } else if(settings[194] == 4 && awayTeamId == cupState[0] && awayLeague == cupState[1]) {
                            settings[200] = awayTeamId;
                            settings[202] = cupState[2];
                            settings[203] = cupState[3];
                            settings[191] = cupState[47];
                            settings[192] = cupState[48];
                        }

                        int humanSide = MatchEngine.getHumanSide();

                        for(int slot = 0; slot < 18; ++slot) {
                            BoardStats.players[humanSide][slot][79] = squadFitness[slot];
                        }

                        MatchView.start(homeTeamId);
                        MatchEngine.setPeriodLength(periodLengths[settings[3]]);
                        break;
                    }
                case 1:
                    if(settings != null) {
                        saveSettings(1);
                    }

                    SDKMIDlet.exit();
                    break handled;
                case 2:
                    break;
                case 3:
                    lineupFromMatch = false;
                    GameMain.focusIndex = 2;
                    GameMain.setState(3);
                    matchStarted = false;
                    advanceState(2);
                    inGameFlag = false;
                    break handled;
                case 4:
                    if(lineupFromMatch) {
                        action = 2;
                        continue;
                    }

                    advanceState(2);
                    break handled;
                case 5:
                    break handled;
                case 9:
                    if(returnToScreen == 66) {
                        advanceState(66);
                        break handled;
                    }

                    advanceState(13);
                    break handled;
                case 10:
                    saveCustomTeam();
                    applyCustomTeam();
                    if(customTeamRecord[1] == settings[242] && customTeamRecord[2] == settings[241]) {
                        buildGreyFontStyle(true);
                    }

                    advanceState(10);
                default:
                    return;
                }

                lastSetting = settings[1];
                textPanelImage = null;
                buildTextPanel();
                GameMain.setState(5);
                BoardStats.optionLevels[0] = (byte)(settings[5] + 1);
                BoardStats.optionLevels[1] = (byte)(settings[6] + 1);
                BoardStats.optionLevels[2] = (byte)(settings[7] + 1);
                break;
            case 2:
                GameMain.focusIndex = -1;
                GameMain.setSoundEnabled(action == 0);
                id = action;
                buildTextPanel();
                GameMain.setState(2);
                return;
            case 3:
                if(MatchView.touchPadShown) {
                    setSoftKeys(680, 10);
                    MatchView.upHeld = false;
                    MatchView.downHeld = false;
                    MatchView.leftHeld = false;
                    MatchView.rightHeld = false;
                } else if(MatchEngine.phase == 1 && (MatchEngine.subPhase == 11 || MatchEngine.subPhase == 1)) {
                    setSoftKeys(10, 10);
                } else {
                    setSoftKeys(10, 10);
                }

                switch(action) {
                case 0:
                    resumeMatch();
                    GameMain.mappedKeys = 0;
                    GameMain.heldKeys = 0;
                    break;
                case 1:
                    {
                        lineupFromMatch = false;
                        readTable(buttonData, 256, 10, false);
                        readTable(squadFitness, 18, 11, false);
                        GameMain.focusIndex = -1;
                        GameMain.setState(3);
                        MatchEngine.phase = 2;
                        matchStarted = false;
                        // the league round's results (34) keep the favourite's record of the finished match
                        inGameFlag = pendingStartScreen == 34 && inGameFlag;
                        skillPointsDue = false;
                        break;
                    }
                case 2:
                    saveTeamSelection();
                    MatchView.resumeRequested = true;
                    showScreen(0);
                    break;
                case 3:
                    showScreen(5);
                    break;
                case 4:
                    optionQ = true;
                    resumeMatch();
                    GameMain.mappedKeys = 0;
                    GameMain.heldKeys = 0;
                    MatchEngine.setPhase(13, 33, MatchEngine.phase, MatchEngine.subPhase);
                    break;
                default:
                    break;
                }

                if(MatchView.touchPadShown) {
                    setSoftKeys(680, 10);
                    MatchView.upHeld = false;
                    MatchView.downHeld = false;
                    MatchView.leftHeld = false;
                    MatchView.rightHeld = false;
                    return;
                }

                if(matchStarted && MatchEngine.phase == 1 && (MatchEngine.subPhase == 11 || MatchEngine.subPhase == 1)) {
                    setSoftKeys(10, 10);
                    return;
                }

                setSoftKeys(10, 10);
                break;
            default:
                break;
            }

            return;
        }
    }

    public static void showScreen(int focus) {
        copySquadFitness();
        GameMain.focusIndex = focus;
        lineupFromMatch = true;
        GameMain.setState(3);
    }

    private static void saveTeamSelection() {
        matchMentality = settings[20];
        matchPassing = settings[21];
        passingStyles[MatchEngine.getHumanSide()] = matchPassing;
        mentalities[MatchEngine.getHumanSide()] = matchMentality;
    }

    private static void loadSaveData() {
        MatchEngine.matchMode = 1;
        settings[194] = 2;
        int index = 0;
        int result;
        if(subMode == 1) {
            result = readTable(state, 272, 9, false);
        } else {
            result = readTable(state, 272, 13, false);
        }

        for(int row = 0; row < 2; ++row) {
            for(int column = 0; column < 30; ++column) {
                divisionTeamCodes[row][column] = state[index + 208];
                ++index;
            }
        }

        boolean loaded;
        if(result == 0) {
            loaded = true;
        } else {
            loaded = false;
        }

        if(!loaded) {
            for(int i = 0; i < 272; ++i) {
                state[i] = 0;
            }
        }

        if(subMode == 2 && state[200] == 1 && state[207] == 2) {
            loadCupRecord();
        } else if(state[268] == 1) {
            loadCupRecord();
        }

        if(state[200] == 0) {
            initSeason(true);
            if(subMode == 1) {
                advanceState(22);
            } else {
                state[200] = 1;
                initSeason(true);

                for(int i = 0; i < 272; ++i) {
                    state[i] = 0;
                }

                writeLineupToSave();
                advanceState(40);
            }
        } else {
            advanceState(17);
        }
    }

    private static void startCup() {
        typedNameLength = 0;

        for(int i = 0; i < 16; ++i) {
            nameBuffer[i] = 0;
        }

        mode = 5;
        MatchEngine.matchMode = 1;
        settings[194] = 4;
        cupState[25] = 0;
        loadCupRecord();
        if(cupState[25] == 0) {
            initSeason(true);
            advanceState(52);
        } else {
            advanceState(17);
        }
    }

    private static int getHubScreen() {
        return subMode == 1?24:58;
    }

    private static int getNewGameScreen() {
        return subMode == 1?22:40;
    }

    private static void writeLineupToSave() {
        int index = 0;

        for(int row = 0; row < 2; ++row) {
            for(int column = 0; column < 30; ++column) {
                state[index + 208] = divisionTeamCodes[row][column];
                ++index;
            }
        }

        if(subMode == 1) {
            writeTable(state, 272, 9, false);
        } else {
            writeTable(state, 272, 13, false);
        }

    }

    public static void setLabelNumber(int row, int column, int value) {
        textBuilder.setLength(0);
        textBuilder.appendInt(value);
        labels[row][column] = textBuilder.copy();
    }

    private static void loadShirtImages(boolean bothTeams) {
        if(currentScreen != 51) {
            fillNameRow(0, flags[0], false);
        }

        int league0 = flags[0];
        int team0 = flags[1];
        int league1 = 0;
        int team1 = 0;
        flagBytes[1] = (byte)(teamDatabase[readInt((flags[0] << 2) + 1)] | 128);
        if(bothTeams) {
            if(currentScreen != 51) {
                fillNameRow(1, flags[2], false);
            }

            league1 = flags[2];
            team1 = flags[3];
            flagBytes[3] = (byte)(teamDatabase[readInt((flags[2] << 2) + 1)] | 128);
        }

        loadColors(league0, team0, league1, team1, bothTeams, true, false);
        loadColors(league0, team0, league1, team1, bothTeams, true, true);
        loadLogo(0, flags[0]);
        if(bothTeams) {
            loadLogo(1, flags[2]);
        }

        for(int side = 0; side < 2; ++side) {
            teamChartValues[side] = computeTeamRatings(flags[side << 1], flags[(side << 1) + 1]);
        }

        sprites[1] = Sprite.load("/mshirt.png", shirtPalettes[0], 0, 17, 1, false);
        sprites[12] = Sprite.load("/teamselshirt.png", teamSelectShirtPalette, 0, 13, 1, false);
        if(bothTeams) {
            sprites[2] = Sprite.load("/mshirt.png", shirtPalettes[1], 0, 17, 1, false);
        }

    }

    private static void refreshTeamSelect(int sideCount) {
        int teamSlot;
        byte leagueTeams;
        if(currentScreen == 51) {
            teamSlot = 1;
            leagueTeams = teamDatabase[readInt((flags[0] << 2) + 1)];
            if((focusedItem & 1) == 0) {
                flags[1] = 0;
                flagBytes[1] = (byte)(leagueTeams | 128);
                fillNameRow(0, flags[0], false);
            }
        } else {
            teamSlot = (focusedItem / 2 << 1) + 1;
            leagueTeams = teamDatabase[readInt((flags[teamSlot - 1] << 2) + 1)];
            if((focusedItem & 1) == 0) {
                flags[teamSlot] = 0;
                flagBytes[teamSlot] = (byte)(leagueTeams | 128);
                fillNameRow(focusedItem / 2, flags[teamSlot - 1], false);
            }
        }

        // wrap the team index around the league's team count
        if(flags[teamSlot] < 0) {
            flags[teamSlot] = leagueTeams - 1;
        }

        if(flags[teamSlot] >= leagueTeams) {
            flags[teamSlot] = 0;
        }

        loadColors(flags[0], flags[1], flags[2], flags[3], sideCount == 2, true, false);
        loadColors(flags[0], flags[1], flags[2], flags[3], sideCount == 2, true, true);
        sprites[1] = Sprite.load("/mshirt.png", shirtPalettes[0], 0, 17, 1, false);
        sprites[12] = Sprite.load("/teamselshirt.png", teamSelectShirtPalette, 0, 13, 1, false);
        loadLogo(0, flags[0]);
        if(sideCount == 2) {
            loadLogo(1, flags[2]);
        }

        if(sideCount == 2) {
            sprites[2] = Sprite.load("/mshirt.png", shirtPalettes[1], 0, 17, 1, false);
        }

        for(int side = 0; side < sideCount; ++side) {
            teamChartValues[side] = computeTeamRatings(flags[side << 1], flags[(side << 1) + 1]);
        }

        if(mode == 4) {
            flags[15] = 1;
            flags[16] = 0;
            if(sideCount == 2) {
                flags[17] = 1;
                flags[18] = 0;
                return;
            }
        } else {
            setCustomTeamFlags(true, flags[0], flags[1]);
            if(sideCount == 2) {
                setCustomTeamFlags(false, flags[2], flags[3]);
            }
        }

    }

    private static void loadColors(int league0, int team0, int league1, int team1, boolean bothTeams, boolean skipDrillKits, boolean teamSelectShirt) {
        int entryOffsets[] =
            {
                0, 0
            };
        int kitOffsets[] =
            {
                0, 0
            };
        int kitPattern;
        entryOffsets[0] = getEntryOffset(league0, team0);
        if (bothTeams) {
            entryOffsets[1] = getEntryOffset(league1, team1);
        }
        int colorTableOffset = (teamDatabase[0] << 2) + 1;
        for (int side = 0; side < 2; side++) {
            kitOffsets[side] = kitChoices[side];
            if (!skipDrillKits && MatchEngine.matchMode == 2) {
                if (side == 0) {
                    colorTable[side][0] =
                    colorTable[side][1] = 15369786;
                    colorTable[side][3] =
                    colorTable[side][2] =
                    colorTable[side][4] = 15856373;
                } else {
                    colorTable[side][0] =
                    colorTable[side][1] = 12971621;
                    colorTable[side][3] =
                    colorTable[side][2] =
                    colorTable[side][4] = 2631720;
                }
            } else {
                // Read the colours from the file's colour table
                kitPattern = teamDatabase[entryOffsets[side] + 20 + kitOffsets[side]] >> 6 & 3;
                colorTable[side][0] = readInt(colorTableOffset + ((teamDatabase[entryOffsets[side] + 20 + kitOffsets[side]] & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[side][3] = readInt(colorTableOffset + ((teamDatabase[entryOffsets[side] + 20 + kitOffsets[side]] & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[side][1] = readInt(colorTableOffset + ((teamDatabase[entryOffsets[side] + 20 + kitOffsets[side]] & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[side][4] = readInt(colorTableOffset + ((teamDatabase[entryOffsets[side] + 22 + kitOffsets[side]] & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[side][2] = readInt(colorTableOffset + ((teamDatabase[entryOffsets[side] + 19 + kitOffsets[side]] & 0x3f) << 2)) & 0x00FFFFFF;
                shirtColors[side << 1] = colorTable[side][0];
                shirtColors[(side << 1) + 1] = readInt(colorTableOffset + ((teamDatabase[entryOffsets[side] + 21 + kitOffsets[side]] & 0x3f) << 2)) & 0x00FFFFFF;
                if (kitPattern == 2)
                    colorTable[side][3] = shirtColors[(side << 1) + 1];
                else if (kitPattern == 1)
                    colorTable[side][3] =
                    colorTable[side][1] = shirtColors[(side << 1) + 1];
            }
        }
        // Build the shaded colour rows; each level darkens every channel a bit more
        int shadeCount, shirtCount;
        if(teamSelectShirt) {
            shadeCount = 3;
            shirtCount = 1;
        } else {
            shadeCount = 4;
            shirtCount = 2;
        }
        int who, channel, item, shade, pos;
        for (who = 0; who < shirtCount; who++) {
            byte[] palette = teamSelectShirt? teamSelectShirtPalette: shirtPalettes[who];
            for (pos = 0; pos < 3; palette[pos++] = 0)
            ;
            for (item = 0; item < 4; item++)
                for (shade = 0; shade < shadeCount; shade++)
                    for (channel = 0; channel < 3; channel++) {
                        palette[pos] = (byte)(colorTable[who][item] >> (-(channel - 2) << 3));
                        if ((palette[pos] & 0xff) - (50 - shade * 5) * shade < 0)
                            palette[pos] = 0;
                        else
                            palette[pos] -= (50 - shade * 5) * shade;
                        pos++;
                    }
        }
        who = 0;
        if(league1 == settings[238] && team1 == settings[237])
            who = 1;
        kitPaletteColors[1] = colorTable[who][1];
        kitPaletteColors[3] = colorTable[who][3];
        kitPaletteColors[0] = colorTable[who][0];
        kitPaletteColors[4] = colorTable[who][4];
        kitPaletteColors[2] = colorTable[who][2];
    }

    private static void loadColorsByMode(boolean flag, int kitPattern, int p1, int p2, int p3, int p4) {
        int colorTableOffset = (teamDatabase[0] << 2) + 1;
        switch (kitPattern) {
            case 0:
                colorTable[0][1] = readInt(colorTableOffset + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][0] = readInt(colorTableOffset + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][2] = readInt(colorTableOffset + ((p3 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][3] = readInt(colorTableOffset + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][4] = readInt(colorTableOffset + ((p4 & 0x3f) << 2)) & 0x00FFFFFF;
                break;

            case 1:
                colorTable[0][1] = readInt(colorTableOffset + ((p2 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][0] = readInt(colorTableOffset + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][2] = readInt(colorTableOffset + ((p3 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][3] = readInt(colorTableOffset + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][4] = readInt(colorTableOffset + ((p4 & 0x3f) << 2)) & 0x00FFFFFF;
                break;

            case 2:
                colorTable[0][1] = readInt(colorTableOffset + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][0] = readInt(colorTableOffset + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][2] = readInt(colorTableOffset + ((p3 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][3] = readInt(colorTableOffset + ((p2 & 0x3f) << 2)) & 0x00FFFFFF;
                colorTable[0][4] = readInt(colorTableOffset + ((p4 & 0x3f) << 2)) & 0x00FFFFFF;
                break;
        }
        // Build the shaded colour rows
        int item, shade, pos;
        for (pos = 0; pos < 3; teamSelectShirtPalette[pos++] = 0)
            ;
        for (item = 0; item < 4; item++)
            for (shade = 0; shade < 3; shade++)
                for (int digit = 0; digit < 3; digit++) {
                    teamSelectShirtPalette[pos] = (byte)(colorTable[0][item] >> (-(digit - 2) << 3));
                    if ((teamSelectShirtPalette[pos] & 0xff) - (50 - shade * 5) * shade < 0)
                        teamSelectShirtPalette[pos] = 0;
                    else
                        teamSelectShirtPalette[pos] -= (50 - shade * 5) * shade;
                    pos++;
                }
        colorTableOffset = (teamDatabase[0] << 2) + 1;
        shirtColors[0] = readInt(colorTableOffset + ((p1 & 0x3f) << 2)) & 0x00FFFFFF;
    }

    private static void updateSlots(boolean customTeam) {
        int formation = flags[1];
        int[] btGrad = new int[5];
        btGrad[0] = 12355349;
        btGrad[1] = 1094478;
        btGrad[2] = 2663930;
        btGrad[3] = 15478582;
        btGrad[4] = 0;
        int listStart;
        if (customTeam)
            listStart = squadFirstPlayerItem;
        else
            listStart = lineupFirstPlayerItem;
        int rowCount = 11;
        if (flags[144] == 0)
            rowCount = 11;
        else
            rowCount = 7;
        int row = 0;
        while (row < rowCount) {
            rowScore(row, formation);
            flags[22 + row] = flags[157];
            flags[88 + row] = 1;
            row++;
        }
        if (MatchEngine.matchMode == 5)
            flags[88] = 6;
        int colorIndex;
        for (row = 0; row < 11; row++) {
            if (FormationTable.isAttacker(formation, row)) {
                colorIndex = 7;
            } else if (FormationTable.isDefender(formation, row)) {
                colorIndex = 5;
            } else if (FormationTable.isMidfielder(formation, row)) {
                colorIndex = 6;
            } else {
                colorIndex = 4;
            }
            if ((focusedItem - listStart == row) && (flags[144] == 0)) {
                colorIndex += 4;
            }
            flags[row + 99] = colorIndex;
        }
        // Mark the current row and the targeted row
        int markedRow = flags[9], cursorRow = focusedItem - listStart;
        if (customTeam)
            markedRow = 255;
        boolean visible = false;
        if (((markedRow >= 11) && (flags[144] == 1)) || ((markedRow < 11) && (flags[144] == 0)))
            if (markedRow != 255)
                visible = true;
        if (visible && (flags[144] == 1))
            markedRow = markedRow - 11;
        if (cursorRow >= 0) {
            if ((markedRow == cursorRow) && visible) {
                flags[88 + cursorRow] = 4;
            } else {
                flags[88 + cursorRow] = 0;
                if ((markedRow != 255) && visible)
                    flags[88 + markedRow] = 4;
            }
        }
    }

    private static void sortEntries() {
        int teamCount = state[3];
        int a = 0;
        int b = 0;
        for (a = 0; a < teamCount; a++)
            standingsOrder[a] = (byte) a;
        for (a = 1; a != 0;) {
            a = 0;
            for (b = 0; b < teamCount - 1; b++) {
                if (state[25 + standingsOrder[b] * 5] < state[25 + standingsOrder[b + 1] * 5] || (state[25 + standingsOrder[b] * 5] == state[25 + standingsOrder[b + 1] * 5] && (state[29 + standingsOrder[b] * 5] < state[29 + standingsOrder[b + 1] * 5]))) {
                    int c = standingsOrder[b];
                    standingsOrder[b] = standingsOrder[b + 1];
                    standingsOrder[b + 1] = (byte) c;
                    a = 1;
                }
            }
        }
        for (a = 0; a < 30; a++)
            flags[178 + a] = 0;
        for (a = 0; a < teamCount; a++) {
            int id = standingsOrder[a];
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

    private static int indexOfOrder(int entry) {
        int teamCount = state[3];
        for (int a = 0; a < teamCount; a++)
            if (standingsOrder[a] == entry)
                return a;
        return 0;
    }

    private static int getTablePoints(int entry) {
        return state[25 + entry * 5];
    }

    private static int getGoalDifference(int entry) {
        return state[29 + entry * 5];
    }

    public static int getSelectedIndex() {
        return lastItem;
    }

    private static int readInt(int t) {
        return (teamDatabase[t] & 0xff) | ((teamDatabase[t + 1] & 0xff) << 8) | ((teamDatabase[t + 2] & 0xff) << 16) | ((teamDatabase[t + 3] & 0xff) << 24);
    }

    private static int getPackedTeamValue(int league, int team, int kind) {
        int value = 0, tableBytes = 0, shift = 0, bytePos = 0;
        if ((customTeamRecord[0] == 1) && mode != 4 && league == customTeamRecord[1] && team == customTeamRecord[2]) {
            switch (kind) {
                case 0:
                    value = customTeamRecord[35] + 1;
                    break;
                case 1:
                    value = 0;
                    break;
                case 2:
                    value = 0;
                    break;
            }
        } else {
            // Values are packed several to a byte: two bits each for kinds 0 and 1, one bit for kind 2
            int mask = 0, bits = 0;
            switch (kind) {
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
            shift = bits * ((8 / bits) - 1 - (team % (8 / bits)));
            bytePos = getLeagueOffset(league);
            bytePos = bytePos + ((getEntryCount(league) << 2) + 1);
            if (kind == 1 || kind == 2) {
                tableBytes = (getEntryCount(league) << 1) / 8;
                if ((tableBytes << 3) < (getEntryCount(league) << 1)) {
                    tableBytes++;
                }
                bytePos = bytePos + tableBytes;
            }
            if (kind == 2) {
                tableBytes = (getEntryCount(league) << 1) / 8;
                if ((tableBytes << 3) < (getEntryCount(league) << 1)) {
                    tableBytes++;
                }
                bytePos = bytePos + tableBytes;
            }
            bytePos = bytePos + (team * bits) / 8;
            value = (teamDatabase[bytePos] >> (shift)) & mask;
        }
        return value;
    }

    private static int getLevelPercent(int league, int team) {
        int percent = 0;
        percent = (teamDatabase[getEntryOffset(league, team) + 29] - 55) << 2;
        return MathUtils.min(percent, 100);
    }

    private static int getLeagueOffset(int league) {
        // ((i << 2)): go to the specific table entry
        return readInt((league << 2) + 1);
    }

    private static int getEntryOffset(int league, int team) {
        int leagueOffset = getLeagueOffset(league);
        // Each entry pointer is four bytes wide
        return readInt(leagueOffset + (team << 2) + 1);
    }

    private static int getEntryCount(int league) {
        return teamDatabase[getLeagueOffset(league)];
    }

    private static int getNameLength(int league, int team) {
        int length = 0;
        int offset = getEntryOffset(league, team);
        for (length = 0; length < 16 && teamDatabase[length + offset] != 0; length++)
        ;
        return length;
    }

    private static int getRelativePercent(int league, int team, int division) {
        byte minRating = -1, maxRating = -1;
        for (int j = 0; j < getEntryCount(league); j++) {
            int entryLeague = divisionTeamCodes[division][j] & 0xF, entryTeam = divisionTeamCodes[division][j] >> 4;
            byte value = teamDatabase[getEntryOffset(entryLeague, entryTeam) + 29];
            if ((value < minRating) || minRating == -1) {
                minRating = value;
            }
            if (value > maxRating) {
                maxRating = value;
            }
        }
        int percent = (teamDatabase[getEntryOffset(league, team) + 29] - minRating) * (100 / (maxRating - minRating));
        return MathUtils.min(percent, 100);
    }

    private static void fillNameRow(int row, int table, boolean useDivisionOrder) {
        int count = 0;
        int team;
        for (int j = 0; j < getEntryCount(table); j++) {
            if ((mode == 1) && (table < 2) && (state[200] != 0) && useDivisionOrder) {
                // The entry is looked up through the code table: low four bits pick the table, the rest the entry
                team = divisionTeamCodes[table][j] >> 4;
                count = storeLabel(row, getEntryOffset(divisionTeamCodes[table][j] & 0xF, team), count);
            } else {
                count = storeLabel(row, getEntryOffset(table, j), count);
            }
        }
    }

    private static int storeLabel(int row, int offset, int index) {
        int nameLength;
        for (nameLength = 0; (nameLength < 16) && (teamDatabase[offset + nameLength] != 0); nameLength++)
        ;
        labels[row][index] = decodeUtf8Text(teamDatabase, offset, nameLength);
        return index + 1;
    }

    private static int getSquadOffset(boolean userTeam) {
        int offset, home;
        home = userTeam == userIsHome ? 1 : 0;
        offset = getEntryOffset(home != 0 ? settings[230] : settings[232], home != 0 ? settings[200] : settings[201]) + 30;
        return offset;
    }

    private static void loadLineupPage(boolean read) {
        int row;
        int skills[] =
            {
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            };
        int rowCount, firstSlot, flagIndex;
        if (flags[144] == 0) {
            rowCount = 11;
            firstSlot = 0;
        } else {
            rowCount = 7;
            firstSlot = 11;
        }
        for (row = 0; row < rowCount; row++) {
            int statsRow = row;
            if (matchStarted) {
                if (classifyCell(firstSlot + row, MatchEngine.getHumanSide()) == 3) {
                    int unitIndex = indexOfValue(firstSlot + row);
                    statsRow = unitIndex - firstSlot;
                }
                flags[row + 110] = BoardStats.players[MatchEngine.getHumanSide()][firstSlot + statsRow][66];
                flags[row + 121] = BoardStats.players[MatchEngine.getHumanSide()][firstSlot + row][58];
                if (flags[row + 121] == 2) {
                    flags[row + 132] = 1;
                } else {
                    flags[row + 132] = 0;
                }
            } else {
                flags[110 + row] = buttonData[20 + lineupOrder[0][row + firstSlot]] & 0xFF;
                flags[row + 121] = (buttonData[20 + lineupOrder[0][row + firstSlot]] >> 8) & 0xFF;
                flags[row + 132] = (buttonData[20 + lineupOrder[0][row + firstSlot]] >> 16) & 0xFF;
            }
        }
        int squadOffset = getSquadOffset(true);
        int pageBase = 0;
        int bitShift;
        int offset;
        int nameLength;
        pageBase = flags[144] * 11;
        if (flags[144] == 0) {
            rowCount = 11;
        } else {
            rowCount = 7;
        }
        for (row = 0; row < rowCount; row++) {
            // Each unit record is 24 bytes long
            offset = squadOffset;
            for (int i = 0; i < lineupOrder[0][row + 0 + pageBase]; i++) {
                offset += 24;
            }
            flags[146 + row] = teamDatabase[offset + 23];
            nameLength = teamDatabase[offset];
            nameLength &= 0xF;
            if (nameLength == 0) {
                nameLength = 16;
            }
            offset++;
            if ((subMode == 2) && (row + pageBase == settings[22])) {
                labels[0][row] = decodeLatinText(nameBuffer, 0, 12);
            } else {
                labels[0][row] = decodeUtf8Text(teamDatabase, offset, nameLength);
            }
            offset += 16;
            bitShift = 0;
            // Ten values of three bits each
            int packedSkills = readInt(offset);
            for (int t = 0; t < 10; t++) {
                skills[t] = (packedSkills >> bitShift) & 7;
                skills[t] = (skills[t] * 7 + 4) / 7 + 3;
                skills[t] = skills[t] * 10;
                skills[t] = MathUtils.max(skills[t], 10);
                skills[t] = MathUtils.min(skills[t], 100);
                bitShift += 3;
            }
            offset += 4;
            flags[33 + row] = skills[5];
            flags[44 + row] = skills[0];
            flags[55 + row] = skills[7];
            flags[66 + row] = skills[8];
            flags[170 + row] = skills[4];
            flags[181 + row] = skills[9];
            flags[77 + row] = (teamDatabase[offset] & 127);
        }
        if (pageBase == 0) {
            flagIndex = 11;
            int formation = settings[202];

            for (int h = 0; h < 11; h++) {
                flags[flagIndex] = FormationTable.table[formation][h];
                flagIndex++;
            }
        } else {
            flagIndex = 11;
            for (int h = 0; h < 11; h++)
            {
                flags[flagIndex] = flags[146 + h];
                flagIndex++;
            }
        }
    }

    private static int toLevelPercent(byte level) {
        int percent;
        float fraction = level / 100F;
        int step = (int) (8F * fraction);
        percent = ((step * 7 + 4) / 7 + 3) * 10;
        percent = MathUtils.max(percent, 10);
        percent = MathUtils.min(percent, 100);
        return percent;
    }

    private static void loadCustomTeamPage() {
        int flagIndex, nameOffset, infoOffset, h;
        int pageBase = 0;
        pageBase = flags[144] * 11;
        nameOffset = 54;
        infoOffset = 342;
        int firstSlot, rowCount;
        if (flags[144] == 0) {
            firstSlot = 0;
            rowCount = 11;
        } else {
            firstSlot = 11;
            rowCount = 7;
            nameOffset += 88 * 2;
            infoOffset += 44;
        }
        byte[] nameBytes = new byte[17];
        for (int j = 0; j < rowCount; j++) {
            flags[146 + j] = customTeamRecord[infoOffset + 3];
            for (h = 0; h < 16; h++) {
                nameBytes[h] = customTeamRecord[nameOffset + h];
            }
            labels[0][j] = decodeLatinText(nameBytes, 0, 16);
            nameOffset += 16;
            infoOffset += 4;
            flags[33 + j] = toLevelPercent(customPlayerDefaults[firstSlot + j][0]);
            flags[44 + j] = toLevelPercent(customPlayerDefaults[firstSlot + j][1]);
            flags[55 + j] = toLevelPercent(customPlayerDefaults[firstSlot + j][4]);
            flags[66 + j] = toLevelPercent(customPlayerDefaults[firstSlot + j][3]);
            flags[170 + j] = toLevelPercent(customPlayerDefaults[firstSlot + j][5]);
            flags[181 + j] = toLevelPercent(customPlayerDefaults[firstSlot + j][2]);
            flags[77 + j] = (firstSlot + j + 1);
        }
        if (pageBase == 0) {
            flagIndex = 11;
            int formation = settings[202];

            for (h = 0; h < 11; h++) {
                flags[flagIndex] = FormationTable.table[formation][h];
                flagIndex++;
            }
        } else {
            flagIndex = 11;
            for (h = 0; h < 11; h++)
            {
                flags[flagIndex] = flags[146 + h];
                flagIndex++;
            }
        }
    }

    private static void loadPlayers(int team, int offset, boolean useLineup, boolean namesOnly) {
        char[] nameChars = new char[17];
        for (int slot = 0; slot < 18; slot++) {
            int player = useLineup ? indexOfValue(slot) : slot;
            int[] info = BoardStats.players[team][player];
            int[] stats = new int[12];
            int pos = getSquadOffset(useLineup);
            for (int n = 0; n < slot; n++) {
                pos += 24;
            }
            pos += 17;
            int packed = readInt(pos);
            pos += 4;
            int shift = 0;
            // ten attributes packed as 3-bit values
            for (int n = 0; n < 10; n++) {
                stats[n] = packed >> shift & 7;
                stats[n] = (stats[n] * 7 + 4) / 7 + 3;
                stats[n] *= 10;
                if (useLineup && (settings[194] == 2 || settings[194] == 4)) {
                    stats[n] += squadFormDeltas[slot];
                }
                stats[n] = MathUtils.max(stats[n], 10);
                stats[n] = MathUtils.min(stats[n], 100);
                if (n == 5) {
                    stats[n] = stats[n] * 210 / 100;
                } else if (n == 6) {
                    stats[n] = stats[n] * 40 / 100;
                }
                shift += 3;
            }
            if (useLineup && subMode == 2 && slot == settings[22]) {
                stats[0] = settings[33];
                stats[1] = settings[33];
                stats[2] = settings[36];
                stats[3] = settings[36];
                stats[4] = settings[36];
                stats[5] = settings[38];
                stats[6] = settings[38];
                stats[7] = settings[35];
                stats[8] = settings[34];
                stats[9] = settings[37];
                for (int n = 0; n < 10; n++) {
                    if (n != 5 && n != 6) {
                        stats[n] = stats[n] * 90 / 100;
                        stats[n] = MathUtils.max(stats[n], 30);
                        stats[n] = MathUtils.min(stats[n], 90);
                    } else if (n == 5) {
                        stats[n] = stats[n] * 210 / 100;
                        stats[n] = MathUtils.max(stats[n], 60);
                        stats[n] = MathUtils.min(stats[n], 210);
                    } else {
                        stats[n] = stats[n] * 40 / 100;
                        stats[n] = MathUtils.max(stats[n], 12);
                        stats[n] = MathUtils.min(stats[n], 40);
                    }
                }
            }
            byte hairStyle = (byte) (packed >> shift & 3);
            byte shirtNumber = (byte) (teamDatabase[pos++] & 0x7f);
            byte hairColor = (byte) (teamDatabase[pos] & 7);
            byte beard = (byte) (teamDatabase[pos] >> 4 & 1);
            byte skinTone = (byte) (teamDatabase[pos] >> 6 & 3);
            if (useLineup && subMode == 2 && slot == settings[22]) {
                stats[10] = (settings[14] & 3) << 5 | (settings[12] & 3) << 3 | (settings[13] & 3) << 1;
            } else {
                stats[10] = (skinTone & 3) << 5 | (hairColor & 3) << 3 | (hairStyle & 3) << 1 | beard & 1;
            }
            stats[11] = shirtNumber;
            int nameLength;
            if ((nameLength = teamDatabase[offset++] & 0xf) == 0) {
                nameLength = 16;
            }
            if (useLineup && subMode == 2 && player == settings[22]) {
                int n;
                for (n = 0; n < 12; n++) {
                    nameChars[n] = (char) (nameBuffer[n] & 0xff);
                }
                offset += 16;
                nameLength = n;
            } else {
                for (int n = 0; n < nameLength; n++) {
                    nameChars[n] = (char) (teamDatabase[offset++] & 0xff);
                }
                if (nameLength < 16) {
                    offset += 16 - nameLength;
                }
            }
            int length = nameLength;
            int skip = 0;
            if (length == -1) {
                for (int n = 0; nameChars[n] != '\0'; n++) {
                    length = n + 1;
                }
            }
            // decode UTF-8 sequences into characters
            char[] decoded = new char[length];
            for (int n = 0; n < length; n++) {
                if ((nameChars[n + skip] & 0x80) != 0) {
                    int bits;
                    for (bits = 1; (nameChars[n + skip] & 1 << 7 - bits) != 0 && bits < 7; bits++) {}
                    int code = nameChars[n + skip] & (1 << 7 - bits) - 1;
                    while (bits > 1) {
                        code = code << 6 | nameChars[n + skip + 1] & 0x3f;
                        length--;
                        bits--;
                        skip++;
                    }
                    decoded[n] = (char) code;
                } else {
                    decoded[n] = nameChars[n + skip];
                }
                if (nameChars[n + skip] == '\0') {
                    length = n;
                    break;
                }
            }
            playerNames[team][slot] = new PackedString(decoded, 0, length);
            if (!namesOnly) {
                info[9] = player;
                info[10] = player;
                info[11] = slot;
                info[12] = team;
                info[13] = stats[11];
                info[49] = 0;
                info[58] = 0;
                info[14] = BoardStats.getDefendedEnd(team) == 1 ? 128 : 0;
                info[7] = 217;
                info[8] = 486;
                info[32] = -1;
                info[33] = -1;
                info[38] = stats[0];
                info[39] = stats[1];
                info[40] = stats[2];
                info[41] = stats[3];
                info[47] = 150 + (stats[5] * 100 >> 8);
                info[42] = stats[6];
                info[43] = stats[7];
                info[44] = stats[8];
                info[45] = stats[9];
                info[50] = stats[10];
                info[51] = info[38];
                info[44] = MathUtils.min(info[44], 255);
                info[79] = MatchEngine.getHumanSide() == team && (mode == 5 || mode == 1) ? squadFitness[player] : 25600;
            }
            offset += 7;
            if (MatchEngine.isCustomPlayer(info)) {
                info[50] = (settings[14] & 3) << 5 | (settings[12] & 3) << 3 | (settings[13] & 3) << 1;
            }
        }
    }

    private static void prepareSquad(boolean markFlags) {
        resetBoardState(markFlags);
        if (markFlags) {
            for (int slot = 0; slot < 18; slot++) {
                if ((buttonData[lineupOrder[0][slot]] & 0x1c0) != 0) {
                    BoardStats.players[MatchEngine.getHumanSide()][slot][6] |= 0x40000;
                }
            }
        }
    }

    private static boolean isKitClash(int homeBase, int awayBase, int homeKit, int awayKit) {
        byte[] colors = new byte[2];
        int colorTableOffset = (teamDatabase[0] << 2) + 1 + 3;
        int homePattern = teamDatabase[homeBase + 20 + homeKit] >> 6 & 3;
        int awayPattern = teamDatabase[awayBase + 20 + awayKit] >> 6 & 3;
        int homeOffset;
        if (homePattern == 1) {
            homeOffset = 21;
        } else {
            homeOffset = 20;
        }
        int awayOffset;
        if (awayPattern == 1) {
            awayOffset = 21;
        } else {
            awayOffset = 20;
        }
        colors[0] = teamDatabase[colorTableOffset + ((teamDatabase[homeBase + homeOffset + homeKit] & 0x3f) << 2)];
        colors[1] = teamDatabase[colorTableOffset + ((teamDatabase[awayBase + awayOffset + awayKit] & 0x3f) << 2)];
        for (int n = 0; n < 2; n++) {
            if (colors[n] == 8) {
                colors[n] = 1;
            }
        }
        if (colors[0] == colors[1]) {
            return true;
        }
        for (int n = 0; n < 2; n++) {
            if (colors[n] == 9 && (colors[n ^ 1] == 2 || colors[n ^ 1] == 9)) {
                return true;
            }
        }
        return false;
    }

    private static void pickLeagueFixture() {
        buildRoundPairings(state[201], state[3]);
        for (int n = 0; n < state[3]; n++) {
            new StringBuffer().append("Promotions: LEAGUE ID = ").append(divisionTeamCodes[state[2]][n] & 0xf).append(", TEAM ID = ")
                    .append(divisionTeamCodes[state[2]][n] >> 4).toString();
        }
        for (int n = 0; n < state[3] / 2; n++) {
            if (divisionTeamCodes[state[2]][roundPairings[n][0]] >> 4 == state[0] && (divisionTeamCodes[state[2]][roundPairings[n][0]] & 0xf) == state[1]
                    || divisionTeamCodes[state[2]][roundPairings[n][1]] >> 4 == state[0] && (divisionTeamCodes[state[2]][roundPairings[n][1]] & 0xf) == state[1]) {
                settings[230] = divisionTeamCodes[state[2]][roundPairings[n][0]] & 0xf;
                settings[200] = settings[233] = divisionTeamCodes[state[2]][roundPairings[n][0]] >> 4;
                settings[232] = divisionTeamCodes[state[2]][roundPairings[n][1]] & 0xf;
                settings[201] = settings[234] = divisionTeamCodes[state[2]][roundPairings[n][1]] >> 4;
            }
        }
    }

    private static PackedString decodeUtf8Text(byte[] source, int start, int length) {
        char[] chars = new char[length];
        for (int n = 0; n < length; n++) {
            if ((source[n + start] & 0x80) != 0) {
                int bits;
                for (bits = 1; (source[n + start] & 1 << 7 - bits) != 0 && bits < 7; bits++) {}
                int code = source[n + start] & (1 << 7 - bits) - 1;
                while (bits > 1) {
                    code = code << 6 | source[n + start + 1] & 0x3f;
                    length--;
                    bits--;
                    start++;
                }
                chars[n] = (char) code;
            } else {
                chars[n] = (char) source[n + start];
            }
            if (source[n + start] == 0) {
                length = n;
                break;
            }
        }
        return new PackedString(chars, 0, length);
    }

    private static PackedString decodeLatinText(byte[] source, int start, int length) {
        for (int n = 0; n < length; n++) {
            if (source[n + start] == 0) {
                length = n;
                break;
            }
        }
        textBuilder.setLength(length);
        for (int n = 0; n < length; n++) {
            textBuilder.setCharAt(n, (char) (source[n + start] & 0xff));
        }
        return textBuilder.copy();
    }

    public static PackedString toText(String value) {
        return new PackedString(value);
    }

    public static PackedString copyText(PackedString value) {
        return value.copy();
    }

    // A league match: the user's club plays with the formation and tactics saved with the league.
    private static void setupLeagueMode() {
        settings[202] = state[205];
        settings[203] = state[206];
        settings[191] = state[270];
        settings[192] = state[271];
    }

    private static void setupMatch() {
        userIsHome = true;
        if (mode == 4) {
            userIsHome = MatchEngine.getHumanSide() == 0;
        }
        BoardStats.reset();
        int homeLeague = settings[230];
        int awayLeague = settings[232];
        int homeTeam = settings[200];
        int awayTeam = settings[201];
        if ((mode == 5 || isCupRound()) && (homeLeague != cupState[1] || homeTeam != cupState[0])) {
            userIsHome = false;
        }
        int homeEntry = 0;
        int awayEntry = 0;
        for (int n = 0; n < 2; n++) {
            teamAbbreviations[n] = new PackedString();
            teamFullNames[n] = new PackedString();
        }
        if (settings[194] == 2) {
            if (subMode == 2 && state[207] == 0 || subMode == 1) {
                if (isCupRound()) {
                    pickCupFixture();
                } else {
                    pickLeagueFixture();
                }
                homeTeam = settings[233];
                awayTeam = settings[234];
                homeEntry = findSlot(settings[230], homeTeam);
                awayEntry = findSlot(settings[232], awayTeam);
            }
            mode = 1;
            setupLeagueMode();
            if (state[0] == homeTeam && state[1] == homeLeague) {
                userPrimaryStat = getTablePoints(homeEntry);
                opponentPrimaryStat = getTablePoints(awayEntry);
                userSecondaryStat = getGoalDifference(homeEntry);
                opponentSecondaryStat = getGoalDifference(awayEntry);
                buttonData[60] = awayTeam | awayLeague << 8;
            } else {
                userIsHome = false;
                userPrimaryStat = getTablePoints(awayEntry);
                opponentPrimaryStat = getTablePoints(homeEntry);
                userSecondaryStat = getGoalDifference(awayEntry);
                opponentSecondaryStat = getGoalDifference(homeEntry);
                buttonData[60] = homeTeam | homeLeague << 8;
            }
        }
        int[] teamInfo = new int[12];
        loadColors(homeLeague, homeTeam, awayLeague, awayTeam, true, false, false);
        int homeOffset = getEntryOffset(homeLeague, homeTeam);
        teamAbbreviations[0] = decodeUtf8Text(teamDatabase, homeOffset + 16, 3);
        teamFullNames[0] = decodeUtf8Text(teamDatabase, homeOffset, getNameLength(homeLeague, homeTeam));
        teamInfo[0] = 1;
        if (settings[194] == 2 && homeTeam != state[0]) {
            teamInfo[1] = teamDatabase[homeOffset + 27] >> 4 & 0xf;
            teamInfo[2] = 1;
        } else {
            teamInfo[1] = (byte) settings[202];
            teamInfo[2] = (byte) settings[203];
        }
        teamInfo[3] = 0;
        teamInfo[4] = 0;
        for (int n = 0; n < 5; n++) {
            teamInfo[n + 5] = colorTable[0][n];
        }
        teamInfo[10] = getLevelPercent(homeLeague, homeTeam);
        MatchEngine.setTeamInfo(0, teamInfo);
        homeOffset += 30;
        loadPlayers(0, homeOffset, userIsHome, false);
        int awayOffset = getEntryOffset(awayLeague, awayTeam);
        teamFullNames[1] = decodeUtf8Text(teamDatabase, awayOffset, getNameLength(awayLeague, awayTeam));
        teamAbbreviations[1] = decodeUtf8Text(teamDatabase, awayOffset + 16, 3);
        teamInfo[0] = 0;
        if (settings[194] == 2) {
            if (awayTeam == state[0]) {
                teamInfo[1] = (byte) settings[202];
                teamInfo[2] = (byte) settings[203];
            } else {
                teamInfo[1] = teamDatabase[awayOffset + 27] >> 4 & 0xf;
                teamInfo[2] = 1;
            }
        } else {
            teamInfo[1] = teamDatabase[awayOffset + 27] >> 4 & 0xf;
            teamInfo[2] = 1;
        }
        teamInfo[3] = 1;
        teamInfo[4] = 0;
        for (int n = 0; n < 5; n++) {
            teamInfo[n + 5] = colorTable[1][n];
        }
        teamInfo[10] = getLevelPercent(awayLeague, awayTeam);
        MatchEngine.setTeamInfo(1, teamInfo);
        awayOffset += 30;
        loadPlayers(1, awayOffset, !userIsHome, false);
    }

    // round-robin pairings for the given round; -1 marks a bye
    private static void buildRoundPairings(int round, int teamCount) {
        int realCount = teamCount;
        if ((teamCount & 1) != 0) {
            teamCount++;
        }
        int rotation;
        int step;
        if ((rotation = state[round + 175]) < 0) {
            step = -rotation - 1;
        } else {
            step = rotation;
        }
        int pair = 0;
        int start;
        if ((step & 1) == 0) {
            start = step / 2;
        } else {
            start = (teamCount - 1) / 2 + step / 2 + 1;
        }
        for (int n = 0; n < teamCount / 2; n++) {
            int first = (start + n) % (teamCount - 1);
            int second;
            if (n == 0) {
                if ((step & 1) != 0) {
                    second = first;
                    first = teamCount - 1;
                } else {
                    second = teamCount - 1;
                }
            } else {
                second = (teamCount - 1 - n + start) % (teamCount - 1);
            }
            if (second >= realCount) {
                second = -1;
            }
            if (first >= realCount) {
                first = -1;
            }
            if (rotation < 0) {
                roundPairings[pair][0] = (byte) second;
                roundPairings[pair][1] = (byte) first;
            } else {
                roundPairings[pair][0] = (byte) first;
                roundPairings[pair][1] = (byte) second;
            }
            pair++;
        }
    }

    private static void simulateRound(int userResult) {
        int hasBye = 0;
        for (int n = 0; n < 12; n++) {
            flags[n + 74] = 0;
        }
        for (int match = 0; match < state[3] / 2; match++) {
            if (roundPairings[match][0] == -1 || roundPairings[match][1] == -1) {
                hasBye = 1;
            }
            int current = match;
            if (hasBye != 0) {
                match++;
            }
            int result;
            if (getLowNibble(roundPairings[match][0]) == state[1] && getHighNibble(roundPairings[match][0]) == state[0]
                    || getLowNibble(roundPairings[match][1]) == state[1] && getHighNibble(roundPairings[match][1]) == state[0]) {
                result = userResult;
                if (getLowNibble(roundPairings[match][0]) == state[1] && getHighNibble(roundPairings[match][0]) == state[0]) {
                    flags[match + 90] = 4;
                    flags[match + 102] = 1;
                } else {
                    flags[match + 90] = 1;
                    flags[match + 102] = 4;
                }
            } else {
                result = simulateMatch(getLowNibble(roundPairings[match][0]), getHighNibble(roundPairings[match][0]), getLowNibble(roundPairings[match][1]), getHighNibble(roundPairings[match][1]), false);
                flags[match + 90] = 1;
                flags[match + 102] = 1;
            }
            byte home = roundPairings[match][0];
            byte away = roundPairings[match][1];
            int homeGoals = result & 0xff;
            int awayGoals = result >> 16;
            match = current;
            flags[10 + (match << 2)] = home;
            flags[11 + (match << 2)] = away;
            flags[12 + (match << 2)] = homeGoals;
            flags[13 + (match << 2)] = awayGoals;
            flags[match + 74] = 1;
            state[home + 150]++;
            state[away + 150]++;
            int homeRow = home * 5;
            int awayRow = away * 5;
            if (homeGoals == awayGoals) {
                state[homeRow + 25]++;
                state[awayRow + 25]++;
                state[homeRow + 27]++;
                state[awayRow + 27]++;
            } else if (homeGoals > awayGoals) {
                state[homeRow + 25] += 3;
                state[homeRow + 26]++;
                state[awayRow + 28]++;
            } else {
                state[awayRow + 25] += 3;
                state[homeRow + 28]++;
                state[awayRow + 26]++;
            }
            state[homeRow + 29] += homeGoals - awayGoals;
            state[awayRow + 29] += awayGoals - homeGoals;
        }
    }

    // returns away goals in the high 16 bits and home goals in the low bits
    private static int simulateMatch(int homeLeague, int homeTeam, int awayLeague, int awayTeam, boolean needWinner) {
        int[] goals = new int[2];
        goals[0] = 0;
        goals[1] = 0;
        int homeRating = teamDatabase[getEntryOffset(homeLeague, homeTeam) + 29];
        int awayRating = teamDatabase[getEntryOffset(awayLeague, awayTeam) + 29];
        homeRating += 2;
        if (homeRating > awayRating) {
            homeRating += 25;
        } else if (awayRating > homeRating) {
            awayRating += 25;
        }
        for (int n = 0; n < 6; n++) {
            int homeRoll = homeRating + random.nextInt() % 100;
            int awayRoll = awayRating + random.nextInt() % 100;
            if (homeRoll > awayRoll + 70) {
                goals[0]++;
            } else if (awayRoll > homeRoll + 70) {
                goals[1]++;
            }
        }
        if (needWinner && goals[1] == goals[0]) {
            if (random.nextInt() % 100 > 50) {
                goals[0]++;
            } else {
                goals[1]++;
            }
        }
        return goals[1] << 16 | goals[0];
    }

    private static void initSeason(boolean loadSaved) {
        resetBoardState(false);
        for (int n = 0; n < 256; n++) {
            buttonData[n] = 0;
        }
        for (int n = 0; n < 18; n++) {
            squadFitness[n] = 25600;
        }
        buttonData[61] = 0;
        buttonData[63] = 0;
        buttonData[65] = -101;
        buttonData[69] = -101;
        buttonData[73] = (MathUtils.nextRandom() & 0xff) % 10 + 1;
        for (int n = 0; n < 18; n++) {
            squadFormDeltas[n] = 0;
        }
        int bonusSlot = -1;
        int careerSlot;
        int conditionSlot;
        if (mode == 5) {
            careerSlot = 6;
            conditionSlot = 7;
            bonusSlot = 8;
        } else if (mode == 1 && subMode == 2) {
            careerSlot = 14;
            conditionSlot = 15;
        } else {
            careerSlot = 10;
            conditionSlot = 11;
            bonusSlot = 12;
        }
        if (loadSaved) {
            writeTable(buttonData, 256, careerSlot, false);
            writeTable(squadFitness, 18, conditionSlot, false);
            if (mode != 1 || subMode != 2) {
                writeTable(squadFormDeltas, 18, bonusSlot, false);
            }
        }
        prepareSquad(false);
    }

    private static void updateStatusFlags()
    {
        if(focusableItemCount == 0)
        {
            if(scrollState[7] <= 0)
            {
                flags[253] = 0;
                flags[254] = 0;
            }
            else if(scrollState[6] == 0)
            {
                flags[253] = 0;
                flags[254] = 1;
            }
            else
            {
                if(scrollState[5] >= scrollState[7])
                {
                    flags[253] = 1;
                    flags[254] = 0;
                }
                else
                {
                    flags[253] = 1;
                    flags[254] = 1;
                }
            }

            if(menuGroup == 1 && (
                currentScreen == 34 || currentScreen == 35 ||
                currentScreen == 36 || currentScreen == 37))
            {
                if(!enabled || scrollState[7] <= 0)
                {
                    flags[253] = 0;
                    flags[254] = 0;
                }
            }
        }
        else if(focusableItemCount == 1)
        {
            if(firstShownLine <= 0)
            {
                flags[253] = 0;
            }
            else
            {
                flags[253] = 1;
            }
            if(firstShownLine +  linesPerPage >= textLineCount)			//(first shown index + lines shown) >= item count
            {
                flags[254] = 0;
            }
            else
            {
                flags[254] = 1;
            }
        }
        else if(MultiTapInput.isActive())
        {
            flags[253] = 0;
            flags[254] = 0;
        }
        else
        {
            flags[253] = 1;
            flags[254] = 1;
        }
        if(scrollState[2] < 0)
        {
            flags[251] = 0;
            flags[252] = 0;
        }
        else if(scrollState[1] == 0)
        {
            flags[251] = 0;
            flags[252] = 1;
        }
        else if(scrollState[0] >= scrollState[2])
        {
            flags[251] = 1;
            flags[252] = 0;
        }
        else
        {
            flags[251] = 1;
            flags[252] = 1;
        }

        if(menuGroup == 1 && currentScreen == 62)
        {
            if(firstShownRound > state[201])
            {
                flags[253] = 1;
            }
            else
            {
                flags[253] = 0;
            }

            int roundCount = state[3] - 1;
            if(countFixtureRows(firstShownRound, roundCount, 8, skipFirstCupRow, skipFirstRoundHeader) > 7)
            {
                flags[254] = 1;
            }
            else
            {
                flags[254] = 0;
            }
        }
    }

    private static void shuffleIndices(int count)
    {
        int index = 0;
        while(index < count)
        {
            while(true)
            {
                state[index + 175] = (random.nextInt() & 0xFFFF) % count;
                int duplicate = 0;
                for(int other = 0; other < index; other++)
                {
                    if(state[other + 175] == state[index + 175])
                    {
                        duplicate = 1;
                        break;
                    }
                }
                if (duplicate == 0)
                {
                    index++;
                    break;
                }
            }
        }
    }

    private static void refreshStats()
    {
        labels[0][0] = teamAbbreviations[0].copy();
        labels[0][1] = teamAbbreviations[1].copy();

        if(BoardStats.teamStats[0][7] > 0)
        {
            flags[100] = BoardStats.teamStats[0][7] * 100 / (BoardStats.teamStats[0][7] + BoardStats.teamStats[1][7]);
        }
        else
        {
            flags[100] = 0;
        }
        flags[101] = (100 - flags[100]);

        flags[102] = BoardStats.teamStats[0][6];
        flags[103] = BoardStats.teamStats[1][6];
        flags[104] = BoardStats.teamStats[0][8];
        flags[105] = BoardStats.teamStats[1][8];
        flags[106] = BoardStats.teamStats[0][9];
        flags[107] = BoardStats.teamStats[1][9];
        flags[108] = BoardStats.teamStats[0][10];
        flags[109] = BoardStats.teamStats[1][10];

        int flagIndex = 100;
        for (int index = 0; index < 10; index++)
        {
             setLabelNumber(0, index + 2, flags[flagIndex++]);
        }

        textBuilder.setLength(0);
        textBuilder.append(teamAbbreviations[0]);
        textBuilder.append(" ");
        formatLabel(scratchText, 65, 0);
        textBuilder.append(scratchText);
        textBuilder.append(" ");
        textBuilder.append(teamAbbreviations[1]);
        labels[0][1] = textBuilder.copy();

        for (int index = 0; index < 2; index++)
        {
            textBuilder.setLength(0);
            textBuilder.appendInt(flags[index + 100]);
            textBuilder.append("%");
            labels[0][index + 10] = textBuilder.copy();
        }
    }

    private static void saveScores()
    {
        int favouriteTeam = settings[241];
        int favouriteLeague = settings[242];

        int base = favouriteTeam * 6 - 2;
        int side = BoardStats.getSideType(0) == 2 ? 0 : 1;

        formationData[favouriteLeague][base + 2]++;

        formationData[favouriteLeague][base + 7] += BoardStats.teamStats[side ^ 1][6];
        formationData[favouriteLeague][base + 6] += BoardStats.teamStats[side][6];
        if(BoardStats.teamStats[side][6] > BoardStats.teamStats[side ^ 1][6])
        {
            formationData[favouriteLeague][base + 3]++;
        }
        else if(BoardStats.teamStats[side][6] < BoardStats.teamStats[side ^ 1][6])
        {
            formationData[favouriteLeague][base + 5]++;
        }
        else
        {
            formationData[favouriteLeague][base + 4]++;
        }

        inGameFlag = false;
        byte[] packed = new byte[2880];
        int pos = 0;
        for (int rowIndex = 0; rowIndex < 8; rowIndex++)
        {
            for (int colIndex = 0; colIndex < 30; colIndex++)
            {
                for (int cellIndex = 0; cellIndex < 6; cellIndex++)
                {
                    packed[pos] = (byte)(formationData[rowIndex][colIndex * 6 + cellIndex] >> 8);
                    packed[pos + 1] = (byte)formationData[rowIndex][colIndex * 6 + cellIndex];
                    pos += 2;
                }
            }
        }

        int size = 2880;
        int id = 17;
        FontManager.saveRecord(17, packed);
    }

    private static void resetBoardState(boolean keepDefault)
    {
        for (int side = 0; side < 2; side++)
        {
            for (int slot = 0; slot < 18; slot++)
            {
                BoardStats.players[side][slot][6] = 0;
                BoardStats.players[side][slot][49] = 0;
                BoardStats.players[side][slot][58] = 0;

                if(!keepDefault)
                    BoardStats.players[side][slot][79] = 25600;
            }
        }
        MatchEngine.cachedState = null;
    }

    private static void resetBoard()
    {
        buildGreyFontStyle(true);
    }

    // Tints the PNG palette entries and recomputes the palette chunk's CRC.
    private static Sprite loadSprite(String name, boolean flag)
    {
        int nameLen = 0;
        int length = 0;

        byte[] tint = new byte[3];
        tint[0] = -15;
        tint[1] = -14;
        tint[2] = -11;

        nameLen = ResourceLookup.getLength(name);
        byte[] pixels = ResourceLookup.readBytes(name);
        int offset = Sprite.findPaletteOffset(pixels, nameLen);
        length = ((pixels[offset - 6] & 0xFF) << 8) | (pixels[offset - 5] & 0xFF);
        int count = length / 3;

        for (int n = 0; n < count; n++)
        {
            if((pixels[offset] & 0xFF) <= 128)
            {
                for (int c = 0; c < 3; c++)
                {
                    int multiplied = (tint[c] & 0xFF) * (pixels[offset + c] & 0xFF);
                    pixels[offset + c] = (byte)(multiplied / 128);
                }

            }
            else
            {
                for (int c = 0; c < 3; c++)
                {
                    int divisor = ((255 - (tint[c] & 0xFF)) << 8) / 128;
                    int sub = (pixels[offset + c] & 0xFF) - 128;
                    pixels[offset + c] = (byte)((sub * divisor) >> 8);
                    pixels[offset + c] += tint[c];
                }
            }
            offset += 3;
        }


        int crc = Sprite.computeCrc(pixels, 41);
        pixels[41 + count * 3] = (byte)(crc >>> 24);
        pixels[41 + count * 3 + 1] = (byte)(crc >> 16);
        pixels[41 + count * 3 + 2] = (byte)(crc >> 8);
        pixels[41 + count * 3 + 3] = (byte)(crc);
        return Sprite.create(name, pixels, null, 1, count, 1, false);
    }

    // Tints the first ten palette entries and recomputes the palette chunk's CRC.
    private static GameImage loadTexture(String name)
    {
        int nameLen = 0;
        int length = 0;

        byte[] tint = new byte[3];
        tint[0] = -15;
        tint[1] = -14;
        tint[2] = -11;


        nameLen = ResourceLookup.getLength(name.toString());

        byte[] pixels;
        if((pixels = ResourceLookup.readBytes(name.toString())) != null)
        {
            int offset = Sprite.findPaletteOffset(pixels, nameLen);
            length = ((pixels[offset - 6] & 0xFF) << 8) | (pixels[offset - 5] & 0xFF);
            int count = length / 3;

            for (int n = 0; n < 10; n++)
            {
                if((pixels[offset] & 0xFF) <= 128)
                {
                    for (int c = 0; c < 3; c++)
                    {
                        int multiplied = (tint[c] & 0xFF) * (pixels[offset + c] & 0xFF);
                        pixels[offset + c] = (byte)(multiplied / 128);
                    }

                }
                else
                {
                    for (int c = 0; c < 3; c++)
                    {
                        int divisor = ((255 - (tint[c] & 0xFF)) << 8) / 128;
                        int sub = (pixels[offset + c] & 0xFF) - 128;
                        pixels[offset + c] = (byte)((sub * divisor) >> 8);
                        pixels[offset + c] += tint[c];
                    }
                }
                offset += 3;
            }

            int crc = Sprite.computeCrc(pixels, 41);
            pixels[41 + count * 3] = (byte)(crc >>> 24);
            pixels[41 + count * 3 + 1] = (byte)(crc >> 16);
            pixels[41 + count * 3 + 2] = (byte)(crc >> 8);
            pixels[41 + count * 3 + 3] = (byte)(crc);
            return FontManager.createImageFromBytes(pixels, 0, nameLen);
        }

        return null;
    }

    private static void showMessageDialog(int slot, int turn, int phase, int level, int okScreen, int active, int variant, int boardId, int rngSeed)
    {
        settings[206] = slot;
        settings[207] = turn;
        settings[253] = okScreen;

        advanceState(38);
        flags[4] = rngSeed;
        flags[3] = 0xFFFFFFFF;
        if(boardId > 0)
        {
            flags[3] = flags[3] | (boardId << 24);
        }

        setSoftKeys(24, 10);
    }

    private static int loadScores()
    {
        int failed = 0;
        try
        {
            int recordId = 17;
            byte[] bytes = FontManager.loadRecord(17);

            if(bytes != null)
            {
                int pos = 0;
                for (int row = 0; row < 8; row++)
                {
                    for (int col = 0; col < 30; col++)
                    {
                        for (int k = 0; k < 6; k++)
                        {
                            formationData[row][col * 6 + k] = (short)((bytes[pos] & 0xFF) << 8 | (bytes[pos + 1] & 0xFF));
                            pos += 2;
                        }
                    }
                }
            }
            else
            {
                failed = 1;
            }
        }
        catch (Exception ex)
        {
            failed = 1;
        }

        return failed;
    }

    public static void setPointerPosition(int x, int y)
    {
        touchPointX = x;
        touchPointY = y;
    }

    private static void clearLockedSlots()
    {
        for (int slot = 0; slot < 6; slot++)
        {
            touchHistory[slot] = -1;
        }
    }

    public static int nextCycle()
    {
        redrawFrames = 3;
        touchHistorySlot = (touchHistorySlot + 1) % 3;
        return 0;
    }

    public static boolean isOnLeftSoftKey(int x, int y)
    {
        int side = 0;


        switch(softKeyTextIds[0])
        {
            case 680:
            case 1004:
            case 111:
            case 112:
            case 105:
            case 24:
            case 23:
            case 8:
            case 423:
            case 422:
                side = 3;
                break;

            default:
                side = softKeyTextIds[0] == 26 ? 1 :
                    (softKeyTextIds[0] == 17 ? 4 : -1);
                break;
        }

        return (side != -1 && MathUtils.isInsideRect(x, y, 0, getBoardHeight(), softKeyWidth, softKeyBarHeight));
    }

    private static int getBoardHeight()
    {
        return H - softKeyBarHeight;
    }

    public static boolean isOnRightSoftKey(int x, int y)
    {
        int side = 0;

        switch(softKeyTextIds[1])
        {
            case 423:
            case 679:
            case 9:
                side = 0;
                break;
            case 104:
                side = 5;
                break;
            case 27:
                side = 2;
                break;
            default:
                side = softKeyTextIds[1] == 17 ? 4 : -1;
                break;
        }

        return (side != -1 && MathUtils.isInsideRect(x, y, W - softKeyWidth, getBoardHeight(), softKeyWidth, softKeyBarHeight));
    }

    private static final int cellX(int index)
    {
        return cellWidth * index + (W - (cellWidth << 2)) / 2;
    }

    private static final int cellY(int index)
    {
        return getBoardHeight() - cellHeight * (8 - index);
    }

    public static void resetPointer()
    {
        GameMain.pointerActive = false;
        touchPointX = -1;
        touchPointY =  -1;
    }

    // Walks a packed command tree, recording button rectangles; returns the next button index.
    private static int parseCommands(int index, int mask, int dx, int dy)
    {
        int[] clip = nodeRectBuffer;


        int header = readByte();

        for (int k = 0; k < 4; k++)
        {
            clip[k] = readShort();
        }


        if((mask & 1) != 0)
        {
            mask = 0;
            clip[0] -= scrollState[1];
            clip[1] -= scrollState[6];
            if(scrollState[7] > 0 && (clip[1] < 0 || clip[1] >= scrollState[8]))
            {

                mask = 2;
            }
        }

        clip[0] += dx;
        clip[1] += dy;

        int px = clip[0];
        int py = clip[1];
        int childCount;

        if((header & 3) < 2)
        {
            childCount = readByte();
            if ((header & 0x80) != 0)
            {
                dataReadPos++;
            }
            if ((header & 0x40) != 0)
            {
                dataReadPos++;
            }

            if ((header & 0x20) != 0)
            {
                dataReadPos++;
                mask = 1;
            }
            if ((header & 0x10) != 0)
            {
                px -= scrollState[1];
            }
            if ((header & 0x8) != 0)
            {
                dataReadPos++;
            }
            System.arraycopy(clip, 0, clip, 4, 4);
        }
        else
        {
            if ((header & 3) == 3)
            {
                dataReadPos++;
                int count = readByte();
                for (int j = 0; j < count; j++)
                {
                    dataReadPos += 2;

                    int code = readByte();
                    if ((code & 0x80) != 0)
                    {
                        dataReadPos++;
                    }
                    else if ((code & 0x80) == 0)
                    {
                        dataReadPos += code & 0x07;
                    }
                }

                if ((header & 0x80) != 0)
                {
                    if(index < 32)
                    {
                        buttonRects[index][0] = dataReadPos;
                        buttonRects[index][1] = clip[0];
                        buttonRects[index][2] = clip[1];
                        buttonRects[index][3] = clip[2];
                        buttonRects[index][4] = clip[3];
                    }
                    dataReadPos += 4;
                    int extra = readByte();
                    dataReadPos += extra;
                    index++;
                }
                return index;
            }
            else
            {
                dataReadPos += 2;
                childCount = 0;
            }
        }

        for (int c = 0; c < childCount; c++)
        {
            index = parseCommands(index, mask, px, py);
        }

        return index;
    }

    private static void resumeMatch()
    {
        MatchEngine.actors[0].resetState();
        MatchEngine.actors[1].resetState();
        Actor first = MatchEngine.actors[0];
        MatchEngine.actors[1].stopRequested = false;
        first.stopRequested = false;

        GameMain.mappedKeys = 0;

        if(settings[1] > 0)
        {
            MatchEngine.setRound(++MatchEngine.roundCount);
            settings[1] = 0;
        }

        MatchEngine.refresh();

        if(MatchEngine.matchMode == 5)
        {
            MatchEngine.startTime = (int)Clock.now();
        }

        if (!GameMain.isChannelReady(1))
        {
            GameMain.initSoundChannels();
        }

        FormationTable.setHomePositions(MatchEngine.getHumanSide(), BoardStats.teamStats[MatchEngine.getHumanSide()][4]);
        GameMain.setState(6);

        if(GameLogic.resumeScreen >= 0)
        {
            advanceState(GameLogic.resumeScreen);
        }
        else
        {
            advanceState(28);
        }
        redrawFrames = 0;
    }

    private static void pickClubOffers(int maxLevel)
    {
        int term = 0;
        int offersMade = 0;
        int attempts = 0;

        do
        {
            int league;
            if(state[200] != 0 && state[207] != 1)
            {
                if(offersMade < offerCount - 1)
                {
                    league = ((state[1] / 2) << 1) + state[2];
                }
                else
                {
                    int tries = 0;
                    for(league = state[1]; league / 2 == state[1] / 2 && tries < 100; league = MathUtils.abs(MathUtils.nextRandom() % 7))
                    {
                        tries++;
                    }
                }
            }
            else if(state[200] == 0 && offersMade < offerCount - 1)
            {
                switch(settings[16])
                {
                    case 2:
                    {
                        league = 10;
                        break;
                    }
                    case 3:
                    {
                        league = 9;
                        break;
                    }
                    case 4:
                    {
                        league = 8;
                        break;
                    }
                    case 5:
                    {
                        league = 7;
                        break;
                    }
                    case 9:
                    {
                        league = 6;
                        break;
                    }
                    default:
                    {
                        league = (MathUtils.nextRandom() & 0xFF) % 7;
                        break;
                    }
                }
            }
            else
            {
                league = MathUtils.abs(MathUtils.nextRandom() % 7);
            }

            int team = (MathUtils.nextRandom() & 0xFF) % getEntryCount(league);

            if (state[200] != 0 && state[207] != 1 && offersMade < offerCount - 1)
            {
                if(state[2] == 0)
                {
                    league = state[team + 208] & 0xF;
                    team = state[team + 208] >> 4;
                }
                else
                {
                    league = state[team + 238] & 0xF;
                    team = state[team + 238] >> 4;
                }
            }

            if(getLevelPercent(league, team) <= maxLevel)
            {
                int duplicate = 0;
                if(state[200] == 1 && state[1] == league && state[0] == team)
                {
                    duplicate = 1;
                }

                for (int k = 0; k < offersMade; k++)
                {
                    if(team == clubOffers[k] >> 8 && league == (clubOffers[k] & 0xFF))
                    {
                        duplicate = 1;
                    }
                }

                if(duplicate == 0)
                {
                    attempts = 0;
                    clubOffers[offersMade++] = (team << 8) | league;
                }
                else if(++attempts > 100)
                {
                    attempts = 0;
                    maxLevel += 5;
                }
            }
            else if(++attempts > 100)
            {
                attempts = 0;
                maxLevel += 5;
            }
        }
        while(offersMade != offerCount);
    }

    private static void loadNameBuffer()
    {
        int slotIndex = 0;

        if(mode == 1)
        {
            for (int offset = 0; offset < 12; offset += 4)
            {
                nameBuffer[offset] = (byte)((settings[slotIndex + 18]) >>> 24);
                nameBuffer[offset + 1] = (byte)((settings[slotIndex + 18]) >> 16);
                nameBuffer[offset + 2] = (byte)((settings[slotIndex + 18]) >> 8);
                nameBuffer[offset + 3] = (byte)(settings[slotIndex + 18]);
                slotIndex++;
            }
        }
        else
        {
            for (int index = 0; index < 16; index++)
            {
                nameBuffer[index] = cupState[index + 31];
            }
        }
    }

    private static void initCupBracket(int[] teamCodes, int teamCount, boolean keepUserTeam)
    {
        PackedString swapLabel = new PackedString();

        if(!keepUserTeam)
        {
            settings[200] = cupState[0] = (byte)(teamCodes[0]);
            settings[230] = cupState[1] = (byte)(teamCodes[0] >> 8);
        }
        cupState[25] = 1;
        cupState[26] = 0;
        cupState[30] = (byte)teamCount;
        cupState[4] = (byte)teamCount;

        int numRepeats = 32;
        for (int i = 0; i < numRepeats; i++)
        {
            int first = MathUtils.abs(MathUtils.nextRandom() & 0xFF) % teamCount;
            int second = MathUtils.abs(MathUtils.nextRandom() & 0xFF) % teamCount;
            swapLabel = slotLabels[first];
            int swapCode = teamCodes[first];
            slotLabels[first] = slotLabels[second];
            teamCodes[first] = teamCodes[second];
            slotLabels[second] = swapLabel;
            teamCodes[second] = swapCode;
        }

        for (int i = 0; i < teamCount; i++)
        {
            cupBracket[i][0] = (byte)(teamCodes[i] >> 8);
            cupBracket[i][1] = (byte)(teamCodes[i]);
            cupBracket[i][2] = 1;
        }

        int entryOffset = getEntryOffset(cupState[1], cupState[0]);

        if(!keepUserTeam)
        {
            cupState[2] = (byte)((teamDatabase[entryOffset + 27] >> 4) & 0xF);
            cupState[3] = 1;
            cupState[47] = 0;
            cupState[48] = 0;
            cupState[27] = (byte)((teamDatabase[entryOffset + 28]) & 0xF);
            cupState[28] = (byte)((teamDatabase[entryOffset + 28] >> 4) & 0xF);
            cupState[29] = (byte)((teamDatabase[entryOffset + 27]) & 0xF);
        }

        for (int i = 0; i < 18; i++)
        {
            cupState[i + 5] = (byte)i;
        }

        saveCupRecord();
    }

    private static void saveCupRecord()
    {
        int offset = 0;
        byte[] block = new byte[305];
        int recordId;
        if(mode == 1)
        {
            if (subMode == 2)
            {
                if (state[207] == 2)
                {
                    recordId = 16;
                }
                else
                {
                    recordId = 20;
                }
            }
            else
            {
                recordId = 21;
            }
        }
        else
        {
            recordId = 5;
        }

        int row = 0;
        while(row < 32)
        {
            for (int col = 0; col < 8; col++)
            {
                block[col + offset] = cupBracket[row][col];
            }
            row++;
            offset += 8;
        }

        for (int i = 0; i < 49; i++)
        {
            block[i + offset] = cupState[i];
        }

        int size = 305;
        FontManager.saveRecord(recordId, block);
    }

    private static void loadCupRecord() {
        int offset = 0;
        int recordId;
        if (mode == 1) {
            if (subMode == 2) {
                if (state[207] == 2) {
                    recordId = 16;
                } else {
                    recordId = 20;
                }
            } else {
                recordId = 21;
            }
        } else {
            recordId = 5;
        }
        try {
            byte[] bytes;
            if ((bytes = FontManager.loadRecord(recordId)) != null) {
                int row = 0;
                while (row < 32) {
                    for (int col = 0; col < 8; col++)
                        cupBracket[row][col] = bytes[col + offset];
                    row++;
                    offset += 8;
                }
                for (int col = 0; col < 49; col++)
                    cupState[col] = bytes[col + 256];
            }
        } catch (Exception ex) {}
        loadCupTeamNames();
    }

    private static void loadCupTeamNames() {
        for (int index = 0; index < cupState[4]; index++) {
            storeLabel(1, getEntryOffset(cupBracket[index][0], cupBracket[index][1]), 5);
            slotLabels[index] = labels[1][5].copy();
        }
    }

    private static int findTeamStillIn(int start) {
        for (int i = start; i < cupState[4]; i++) {
            if (cupBracket[i][2] == 1)
                return i;
        }
        return -1;
    }

    private static void advanceCupRound() {
        int cursor = 0;
        for (int pair = 0; pair < cupState[30] >> 1; pair++) {
            int left;
            int right;
            cursor = (right = findTeamStillIn((left = findTeamStillIn(cursor)) + 1)) + 1;
            if (cupBracket[left][3 + cupState[26]] > cupBracket[right][3 + cupState[26]]) {
                cupBracket[right][2] = 0;
            } else {
                cupBracket[left][2] = 0;
            }
        }
        cupState[30] >>= 1;
        cupState[26]++;
        saveCupRecord();
    }

    private static boolean isInCupDraw(int league, int team) {
        for (int i = 0; i < cupState[4]; i++) {
            if (slotTeams[i] != -1 && league == slotTeams[i] >> 8 && team == (slotTeams[i] & 0xFF))
                return true;
        }
        return false;
    }

    private static int indexInCupDraw(int league, int team) {
        for (int i = 0; i < cupState[4]; i++) {
            if (slotTeams[i] != -1 && league == slotTeams[i] >> 8 && team == (slotTeams[i] & 0xFF))
                return i;
        }
        return -1;
    }

    private static void playCupRound(int userResult) {
        int cursor = 0;
        for (int i = 0; i < cupState[4]; i++)
            cupBracket[i][3 + cupState[26]] = -1;
        for (int pair = 0; pair < cupState[30] >> 1; pair++) {
            int left;
            int right;
            cursor = (right = findTeamStillIn((left = findTeamStillIn(cursor)) + 1)) + 1;
            int result;
            if ((cupBracket[left][0] == cupState[1] && cupBracket[left][1] == cupState[0]) || (cupBracket[right][0] == cupState[1] && cupBracket[right][1] == cupState[0])) {
                result = userResult;
                if (cupBracket[left][0] == cupState[1] && cupBracket[left][1] == cupState[0]) {
                    flags[pair + 90] = 4;
                    flags[pair + 106] = 1;
                } else {
                    flags[pair + 90] = 1;
                    flags[pair + 106] = 4;
                }
            } else {
                result = simulateMatch(cupBracket[left][0], cupBracket[left][1], cupBracket[right][0], cupBracket[right][1], true);
                flags[pair + 90] = 1;
                flags[pair + 106] = 1;
            }
            cupBracket[left][3 + cupState[26]] = (byte)result;
            cupBracket[right][3 + cupState[26]] = (byte)(result >> 16);
        }
    }

    private static void completeCupDraw() {
        int leagueCount = (settings[27] == 1) ? 7 : 8;
        for (int index = 0; index < cupState[4]; index++) {
            if (slotTeams[index] == -1) {
                int league;
                int team;
                do {
                    league = MathUtils.abs(MathUtils.nextRandom() & 0xFF) % leagueCount;
                    team = MathUtils.abs(MathUtils.nextRandom() & 0xFF) % getEntryCount(league);
                } while (isInCupDraw(league, team));
                slotTeams[index] = league << 8 | team;
                flags[0] = league;
                flags[1] = team;
                storeLabel(1, getEntryOffset(league, team), 5);
                slotLabels[index] = labels[1][5].copy();
                labels[0][flags[1]] = labels[1][5].copy();
                if (index >= pageNumber - 1 << 3 && index < pageNumber << 3)
                    labels[1][10 + (index - (pageNumber - 1 << 3))] = labels[1][5].copy();
            }
        }
        loadColors(flags[0], flags[1], flags[2], flags[3], false, true, false);
        sprites[1] = Sprite.load("/mshirt.png", shirtPalettes[0], 0, 17, 1, false);
        loadLogo(0, flags[0]);
        labels[1][8] = new PackedString((filledSlots = cupState[4]) + "/" + cupState[4]);
        redrawFrames = 3;
    }

    private static void updateScroll(int input) {
        int spriteWidth = sprites[24].getHalfWidth(0) << 1;
        int levelIndex, extra = 0;
        search: {
            int halfCount;
            if ((halfCount = cupState[4] >> 1) != 0)
                for (int i = 0; i < 32; i++) {
                    if (1 << i >= halfCount) {
                        levelIndex = i;
                        break search;
                    }
                }
            levelIndex = -1;
        }
        int maxLevel = levelIndex;
        int baseY = 60, baseX = 320 - spriteWidth >> 1;
        if ((input & 0x1) != 0) {
            if (--bracketColumn > maxLevel) {
                bracketRow >>= 1;
            } else {
                bracketRow <<= 1;
            }
        } else if ((input & 0x2) != 0) {
            if (++bracketColumn > maxLevel) {
                bracketRow <<= 1;
            } else {
                bracketRow >>= 1;
            }
        } else if ((input & 0x4) != 0) {
            bracketRow--;
        } else if ((input & 0x8) != 0) {
            bracketRow++;
        }
        bracketColumn = MathUtils.max(bracketColumn, 0);
        bracketColumn = MathUtils.min(bracketColumn, maxLevel << 1);
        int visibleLevel = (bracketColumn > maxLevel) ? MathUtils.abs((maxLevel << 1) - bracketColumn) : bracketColumn;
        int groups = cupState[4] >> visibleLevel + 1 >> 1;
        bracketRow = MathUtils.max(bracketRow, 0);
        bracketRow = MathUtils.min(bracketRow, groups - 1);
        if (bracketColumn > maxLevel)
            baseY -= 110;
        if (groups == 0) {
            visibleLevel--;
            bracketRow = 0;
            extra += 55;
        }
        bracketTargetX = baseY + -bracketColumn * 210 - extra;
        int lastX = 0, xPos = 0, gap = 40;
        int span = ((cupState[4] >> 2) - 1) * (spriteWidth + 40) + spriteWidth;
        if (visibleLevel > 0) {
            for (int level2 = 0; level2 < visibleLevel; level2++) {
                int prevX;
                if (level2 == 0) {
                    prevX = 0;
                    gap = 40;
                } else {
                    prevX = xPos;
                }
                int count2 = cupState[4] >> 2 >> level2 + 1;
                xPos = prevX + (spriteWidth + gap >> 1);
                if (count2 - 2 >= 0 && level2 != visibleLevel)
                    gap = (span - (xPos + spriteWidth << 1) - (count2 - 2) * spriteWidth) / (count2 - 1);
                lastX = xPos;
            }
        }
        bracketTargetY = baseX - (lastX + (spriteWidth + gap) * bracketRow);
        if (currentX != bracketTargetX || currentY != bracketTargetY) {
            if (currentX != bracketTargetX)
                if (currentX > bracketTargetX) {
                    currentX -= 8;
                } else {
                    currentX += 8;
                }
            if (currentY != bracketTargetY)
                if (currentY > bracketTargetY) {
                    currentY -= 8;
                } else {
                    currentY += 8;
                }
            if (MathUtils.abs(currentY - bracketTargetY) < 8)
                currentY = bracketTargetY;
            if (MathUtils.abs(currentX - bracketTargetX) < 8)
                currentX = bracketTargetX;
            redrawFrames = 3;
        }
    }

    private static void pickCupFixture() {
        int cursor = 0;
        int found = 0;
        do {
            int leftIdx, rightIdx;
            cursor = (rightIdx = findTeamStillIn((leftIdx = findTeamStillIn(cursor)) + 1)) + 1;
            if ((cupBracket[leftIdx][1] == cupState[0] && cupBracket[leftIdx][0] == cupState[1]) || (cupBracket[rightIdx][1] == cupState[0] && cupBracket[rightIdx][0] == cupState[1])) {
                found = 1;
                settings[230] = cupBracket[leftIdx][0];
                settings[200] = settings[233] = cupBracket[leftIdx][1];
                settings[232] = cupBracket[rightIdx][0];
                settings[201] = settings[234] = cupBracket[rightIdx][1];
                labels[1][0] = slotLabels[leftIdx].copy();
                labels[1][1] = slotLabels[rightIdx].copy();
            }
        } while (found == 0);
    }

    private static boolean isOutOfCup(int team, int league) {
        int cursor = 0;
        int idx;
        do {
            cursor = (idx = findTeamStillIn(cursor)) + 1;
            if (idx == -1)
                return true;
            if (cupBracket[idx][1] == team && cupBracket[idx][0] == league) {
                if (cupBracket[idx][2] == 1)
                    return false;
                return true;
            }
        } while (idx != -1);
        return true;
    }

    public static boolean isWon() {
        if (BoardStats.teamStats[MatchEngine.getHumanSide()][6] > BoardStats.teamStats[MatchEngine.getOpponentSide()][6] && cupState[30] == 2)
            return true;
        return false;
    }

    private static void saveCustomTeam() {
        byte[] copy = new byte[414];
        for (int i = 0; i < 414; i++)
            copy[i] = customTeamRecord[i];
        int size = 414;
        int recordId = 22;
        FontManager.saveRecord(22, copy);
    }

    private static void resetCustomTeam() {
        for (int i = 0; i < 414; i++)
            customTeamRecord[i] = 0;
        customTeamRecord[24] = 4;
        customTeamRecord[25] = 0;
        customTeamRecord[26] = 1;
        customTeamRecord[27] = 11;
        customTeamRecord[28] = 4;
        customTeamRecord[29] = 1;
        customTeamRecord[30] = 1;
        customTeamRecord[31] = 0;
        customTeamRecord[32] = 0;
        customTeamRecord[33] = 1;
        customTeamRecord[34] = 2;
        customTeamRecord[35] = 2;
        customTeamRecord[3] = (byte)loadString(scratchText, 624, 0);
        for (int i = 0; i < customTeamRecord[3]; i++)
            customTeamRecord[i + 5] = (byte)scratchText.charAt(i);
        customTeamRecord[4] = (byte)loadString(scratchText, 625, 0);
        for (int i = 0; i < customTeamRecord[4]; i++)
            customTeamRecord[i + 21] = (byte)scratchText.charAt(i);
        int nameOffset = 36 + 18;
        int lenOffset = 36;
        for (int i = 0; i < 18; i++) {
            int length = customPlayerNames[i].length();
            for (int c = 0; c < length; c++)
                customTeamRecord[nameOffset + c] = (byte)customPlayerNames[i].charAt(c);
            customTeamRecord[lenOffset] = (byte)length;
            nameOffset += 16;
            lenOffset++;
        }
        int entryOffset = 342;
        for (int entry = 0; entry < 18; entry++) {
            customTeamRecord[entryOffset] = customPlayerDefaults[entry][6];
            customTeamRecord[entryOffset + 1] = customPlayerDefaults[entry][7];
            customTeamRecord[entryOffset + 2] = customPlayerDefaults[entry][8];
            customTeamRecord[entryOffset + 3] = customPlayerDefaults[entry][9];
            entryOffset += 4;
        }
    }

    private static void applyCustomTeam() {
        int[] values = new int[10];
        if (customTeamRecord[0] != 0) {
            if (headerBuilt)
                loadTileData();
            int pos = getEntryOffset(customTeamRecord[1], customTeamRecord[2]);
            for (int i = 0; i < 16; i++)
                teamDatabase[pos + i] = customTeamRecord[i + 5];
            pos += 16;
            for (int i = 0; i < 3; i++)
                teamDatabase[pos + i] = customTeamRecord[i + 21];
            int pos2 = getEntryOffset(customTeamRecord[1], customTeamRecord[2]);
            teamDatabase[pos2 + 20] = kitColorCodes[customTeamRecord[24]];
            teamDatabase[pos2 + 20] += customTeamRecord[26] << 6;
            teamDatabase[pos2 + 21] = kitColorCodes[customTeamRecord[25]];
            teamDatabase[pos2 + 19] = kitColorCodes[customTeamRecord[27]];
            teamDatabase[pos2 + 22] = kitColorCodes[customTeamRecord[28]];
            teamDatabase[pos2 + 24] = kitColorCodes[customTeamRecord[29]];
            teamDatabase[pos2 + 24] += customTeamRecord[31] << 6;
            teamDatabase[pos2 + 25] = kitColorCodes[customTeamRecord[30]];
            teamDatabase[pos2 + 23] = kitColorCodes[customTeamRecord[32]];
            teamDatabase[pos2 + 26] = kitColorCodes[customTeamRecord[33]];
            teamDatabase[pos2 + 29] = 73;
            teamDatabase[pos2 + 27] = 9;
            teamDatabase[pos2 + 28] = 85;
            pos2 += 30;
            for (int entry = 0; entry < 18; entry++) {
                byte len = customTeamRecord[entry + 36];
                teamDatabase[pos2] = len;
                int nameStart = 36 + 18 + entry * 16;
                int entryBase = 342 + entry * 4;
                // name length in the low nibble
                teamDatabase[pos2] = (byte)(customTeamRecord[entryBase + 3] << 4 | len);
                pos2++;
                for (int c = 0; c < len; c++) {
                    teamDatabase[pos2] = customTeamRecord[nameStart + c];
                    pos2++;
                }
                if (len < 16)
                    pos2 += 16 - len;
                values[0] = customPlayerDefaults[entry][1];
                values[1] = customPlayerDefaults[entry][1];
                values[2] = customPlayerDefaults[entry][5];
                values[3] = customPlayerDefaults[entry][5];
                values[4] = customPlayerDefaults[entry][5];
                values[5] = customPlayerDefaults[entry][0];
                values[6] = customPlayerDefaults[entry][0];
                values[7] = customPlayerDefaults[entry][4];
                values[8] = customPlayerDefaults[entry][3];
                values[9] = customPlayerDefaults[entry][2];
                // ten percentages packed as 3-bit values
                int shift = 0;
                int packed = 0;
                for (int k = 0; k < 10; k++) {
                    packed |= (int)(values[k] / 100.0F * 8.0F) << shift;
                    shift += 3;
                }
                int value = packed | (customTeamRecord[entryBase + 1] & 0x3) << shift;
                teamDatabase[pos2] = (byte)value;
                teamDatabase[pos2 + 1] = (byte)(value >> 8);
                teamDatabase[pos2 + 2] = (byte)(value >> 16);
                teamDatabase[pos2 + 3] = (byte)(value >>> 24);
                teamDatabase[pos2 + 4] = (byte)(entry + 1);
                teamDatabase[pos2 + 5] = (byte)(customTeamRecord[entryBase] & 0x7);
                teamDatabase[pos2 + 5] |= customTeamRecord[entryBase + 2] << 6;
                teamDatabase[pos2 + 6] = customTeamRecord[entryBase + 3];
                pos2 += 7;
            }
            headerBuilt = true;
        }
    }

    private static void setCustomTeamFlags(boolean primary, int league, int team) {
        int base;
        if (primary) {
            base = 15;
        } else {
            base = 17;
        }
        if (customTeamRecord[0] == 0 || customTeamRecord[1] != league || customTeamRecord[2] != team) {
            flags[base] = 1;
            flags[base + 1] = 0;
        } else {
            flags[base] = 0;
            flags[base + 1] = 1;
        }
    }

    private static void loadIconSprite(boolean primary, int variant, int colorA, int colorB, int colorC, int colorD) {
        int base = (teamDatabase[0] << 2) + 1;
        int[] palette = new int[9];
        if (primary) {
            figureLayers[0] = null;
        } else {
            figureLayers[5] = null;
        }
        palette[7] = 0;
        switch (variant) {
            case 0:
                palette[0] = readInt(base + ((colorA & 0x3F) << 2)) & 0xFFFFFF;
                palette[1] = readInt(base + ((colorA & 0x3F) << 2)) & 0xFFFFFF;
                palette[2] = readInt(base + ((colorC & 0x3F) << 2)) & 0xFFFFFF;
                palette[3] = readInt(base + ((colorA & 0x3F) << 2)) & 0xFFFFFF;
                palette[4] = readInt(base + ((colorD & 0x3F) << 2)) & 0xFFFFFF;
                break;
            case 1:
                palette[0] = readInt(base + ((colorB & 0x3F) << 2)) & 0xFFFFFF;
                palette[1] = readInt(base + ((colorA & 0x3F) << 2)) & 0xFFFFFF;
                palette[2] = readInt(base + ((colorC & 0x3F) << 2)) & 0xFFFFFF;
                palette[3] = readInt(base + ((colorA & 0x3F) << 2)) & 0xFFFFFF;
                palette[4] = readInt(base + ((colorD & 0x3F) << 2)) & 0xFFFFFF;
                break;
            case 2:
                palette[0] = readInt(base + ((colorA & 0x3F) << 2)) & 0xFFFFFF;
                palette[1] = readInt(base + ((colorA & 0x3F) << 2)) & 0xFFFFFF;
                palette[2] = readInt(base + ((colorC & 0x3F) << 2)) & 0xFFFFFF;
                palette[3] = readInt(base + ((colorB & 0x3F) << 2)) & 0xFFFFFF;
                palette[4] = readInt(base + ((colorD & 0x3F) << 2)) & 0xFFFFFF;
                break;
            default:
                break;
        }
        String prefix = "/menuplayer";
        byte[] bytes = new byte[372];
        System.arraycopy(MatchView.buildPalette(palette), 0, bytes, 0, 93);
        if (primary) {
            figureLayers[0] = Sprite.load((new StringBuffer()).append(prefix).append("_pg00.spr").toString(), bytes, 0, 31, 2, false);
        } else {
            figureLayers[5] = Sprite.load((new StringBuffer()).append(prefix).append("_pg00.spr").toString(), bytes, 0, 31, 2, false);
        }
    }

    private static void loadIcons() {
        loadIconSprite(true, customTeamRecord[26], kitColorCodes[customTeamRecord[24]], kitColorCodes[customTeamRecord[25]], kitColorCodes[customTeamRecord[27]], kitColorCodes[customTeamRecord[28]]);
        loadIconSprite(false, customTeamRecord[31], kitColorCodes[customTeamRecord[29]], kitColorCodes[customTeamRecord[30]], kitColorCodes[customTeamRecord[32]], kitColorCodes[customTeamRecord[33]]);
    }

    private static void loadGenericSprite() {
        if (customTeamRecord[0] == 1) {
            int base = (teamDatabase[0] << 2) + 1;
            byte colorA = kitColorCodes[customTeamRecord[24]];
            byte colorB = kitColorCodes[customTeamRecord[25]];
            int first = readInt(base + ((colorA & 0x3F) << 2)) & 0xFFFFFF;
            int second = readInt(base + ((colorB & 0x3F) << 2)) & 0xFFFFFF;
            sprites[33] = MatchView.createSprite("/generic.spr", first, second);
        }
    }

    private static void drawPlayerPreview(boolean primary, boolean useScreenLooks, int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
        for (int tx = x; tx < x + width; tx += sprites[30].getWidth(0))
            sprites[30].draw(graphics, tx, y, 0, 0, 20, 0);
        for (int tx = x; tx < x + width; tx += 16) {
            Sprite.drawRgb(graphics, borderTop, tx, y, 16, 8, true);
            Sprite.drawRgb(graphics, borderBottom, tx, y + height - 3, 16, 3, true);
        }
        for (int ty = y + 3; ty < y + height; ty += 16) {
            Sprite.drawRgb(graphics, borderSide, x, ty, 3, 16, true);
            Sprite.drawRgb(graphics, borderSide, x + width - 3, ty, 3, 16, true);
        }
        int hairColor, skin, hairStyle;
        if (useScreenLooks) {
            hairColor = flags[0];
            skin = flags[1];
            hairStyle = flags[2];
        } else {
            hairColor = 1;
            skin = hairStyle = 0;
        }
        int layers = (hairStyle & 3) << 9 | (hairColor & 3) << 3 | (skin & 3) << 1;
        if ((primary && figureLayers[0] != null) || (!primary && figureLayers[5] != null)) {
            int iconY = y + (height >> 1) + (figureHeight >> 1) - 48;
            int iconX = x + (width >> 1) - 24;
            int topLayer = layers >> 9 & 3;
            int baseLayer = layers >> 8 & 1;
            int middleLayer = layers >> 3 & 3;
            int lowerLayer = layers >> 1 & 3;
            if (primary) {
                figureLayers[0].draw(graphics, iconX, iconY, animFrame, baseLayer, 20, 0);
            } else {
                figureLayers[5].draw(graphics, iconX, iconY, animFrame, baseLayer, 20, 0);
            }
            figureLayers[1].draw(graphics, iconX, iconY, animFrame, lowerLayer, 20, 0);
            figureLayers[2].draw(graphics, iconX, iconY, animFrame, lowerLayer, 20, 0);
            figureLayers[3].draw(graphics, iconX, iconY, animFrame, middleLayer, 20, 0);
            figureLayers[4].draw(graphics, iconX, iconY, animFrame, topLayer, 20, 0);
        }
        int now;
        if ((now = (int)System.currentTimeMillis()) - lastFrameTime > 1000 / frameRate) {
            if (++animFrame == figureFrameCount)
                animFrame = 0;
            lastFrameTime = now;
        }
    }

    private static void prepareSquad() {
        userIsHome = true;
        settings[230] = state[1];
        settings[232] = state[1];
        settings[200] = state[0];
        settings[194] = 2;
        state[200] = 1;
        if (subMode == 1) {
            readTable(buttonData, 256, 10, false);
            readTable(squadFitness, 18, 11, false);
            readTable(squadFormDeltas, 18, 12, false);
        } else {
            readTable(buttonData, 256, 14, false);
            readTable(squadFitness, 18, 15, false);
        }
        for (int slot = 0; slot < 18; slot++) {
            lineupOrder[0][slot] = state[slot + 5];
        }
        for (int slot = 0; slot < 18; slot++) {
            // A starter with a status flag set is swapped with a suitable substitute
            if (slot < 11 && (buttonData[lineupOrder[0][slot]] & 0x1f8) > 0) {
                flags[144] = 0;
                loadLineupPage(false);
                int position = FormationTable.positionKind(flags[slot + 11]);
                flags[144] = 1;
                loadLineupPage(false);
                int candidate = 11;
                int tolerance = 0;
                while (true) {
                    int blocked = 0;
                    for (int check = 0; check < 11; check++) {
                        if (lineupOrder[0][check] == candidate || (buttonData[lineupOrder[0][candidate]] & 0x1f8) > 0
                                || !canMoveTo(position, FormationTable.positionKind(flags[146 + (candidate - 11)]), tolerance)) {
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
                        int player = lineupOrder[0][slot];
                        lineupOrder[0][slot] = lineupOrder[0][candidate];
                        lineupOrder[0][candidate] = player;
                        int bonusDelta = squadFormDeltas[slot];
                        squadFormDeltas[slot] = squadFormDeltas[candidate];
                        squadFormDeltas[candidate] = bonusDelta;
                        int fitness = squadFitness[slot];
                        squadFitness[slot] = squadFitness[candidate];
                        squadFitness[candidate] = fitness;
                        writeTable(squadFormDeltas, 18, 12, false);
                        writeTable(squadFitness, 18, 11, false);
                        state[slot + 5] = lineupOrder[0][slot];
                        state[candidate + 5] = lineupOrder[0][candidate];
                        break;
                    }
                }
            }
        }
        syncScreenFlags(true);
        settings[202] = state[205];
        settings[203] = state[206];
        settings[191] = state[270];
        settings[192] = state[271];
        settings[5] = state[202];
        settings[6] = state[203];
        settings[7] = state[204];
        if (isCupRound()) {
            settings[194] = 4;
            cupState[0] = (byte) state[0];
            cupState[1] = (byte) state[1];
            // the cup record's tactics (the match set-up reads them for the user away) are the squad's
            cupState[2] = (byte) state[205];
            cupState[3] = (byte) state[206];
            cupState[47] = (byte) state[270];
            cupState[48] = (byte) state[271];
            loadCupTeamNames();
            pickCupFixture();
            saveCupRecord();
        } else {
            buildRoundPairings(state[201], state[3]);
            pickLeagueFixture();
        }
        writeLineupToSave();
    }

    public static void collectPlayerStats() {
        int team = MatchEngine.getHumanSide();
        proMatchStats[2] = BoardStats.players[team][playerIndex][66];
        proMatchStats[0] = BoardStats.players[team][playerIndex][62];
        proMatchStats[4] = BoardStats.players[team][playerIndex][74];
        proMatchStats[3] = BoardStats.players[team][playerIndex][64] + BoardStats.players[team][playerIndex][65];
        proMatchStats[1] = BoardStats.players[team][playerIndex][67];
        proMatchStats[6] = BoardStats.players[team][playerIndex][75];
        proMatchStats[5] = BoardStats.teamStats[team][7] == 0 ? 0 : BoardStats.players[team][playerIndex][73] * 100 / BoardStats.teamStats[team][7];
    }

    private static void initMatchLabels() {
        int homeLeague = flags[0];
        int awayLeague = flags[2];
        if (mode == 2) {
            loadString(labels[0][16], 18, 0);
            loadString(labels[0][17], 10, 0);
        } else if (mode == 1) {
            if (isCupRound()) {
                loadString(labels[0][16], 22, 0);
                setCupRoundLabel(17);
            } else if (state[207] == 2) {
                loadString(labels[0][16], 392, 0);
                setCupRoundLabel(17);
            } else {
                loadString(labels[0][16], 244, (state[1] / 2 << 1) + state[2]);
                setLabelNumber(0, 20, state[201] + 1);
                labels[0][17] = formatLabel(labels[0][17], 224, 0);
            }
        } else if (mode == 5) {
            labels[0][16] = cupName;
            setCupRoundLabel(17);
        }
        loadLogo(0, homeLeague);
        loadLogo(1, awayLeague);
        for (int side = 0; side < 2; side++) {
            storeLabel(1 - side, getEntryOffset(flags[side << 1], flags[(side << 1) + 1]), side + 14);
        }
        sprites[1] = Sprite.load("/mshirt.png", shirtPalettes[0], 0, 17, 1, false);
        sprites[2] = Sprite.load("/mshirt.png", shirtPalettes[1], 0, 17, 1, false);
        if (mode != 2) {
            flags[20] = 2;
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
                flags[row + 154] = 4;
                flags[row] = 12;
                row++;
            } else if (isSecondSpecialRound(round)) {
                labels[0][row + 10] = formatLabel(labels[0][row + 10], 426, 0);
                flags[row + 154] = 5;
                flags[row] = 13;
                row++;
            }
            if (leadRow) {
                leadRow = false;
                if (row < 7) {
                    flags[row + 154] = 1;
                    setPairLabel(round, row + 10, false);
                    flags[row] = (state[1] / 2 << 1) + state[2];
                    row++;
                }
            } else if (row < 7) {
                boolean cupMatch;
                if (cupMatch = setPairLabel(round, row + 10, true)) {
                    flags[row + 154] = 3;
                    flags[row] = 10;
                } else {
                    flags[row + 154] = 1;
                    flags[row] = (state[1] / 2 << 1) + state[2];
                }
                row++;
                if (cupMatch && row < 7) {
                    setPairLabel(round, row + 10, false);
                    flags[row + 154] = 1;
                    flags[row] = (state[1] / 2 << 1) + state[2];
                    row++;
                }
            }
        }
        for (int index = 0; index < 7; index++) {
            flags[index + 74] = 1;
        }
        if (row < 7) {
            for (int index = row; index < 7; index++) {
                flags[index + 74] = 0;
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
                if (indexOfCupRound(round) == -1) {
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
        int opponentLeague = 0;
        int opponentTeam = 0;
        int cupRound = -1;
        if (checkCup) {
            cupRound = indexOfCupRound(round);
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
            pickCupFixture();
            if (cupState[0] == settings[200] && cupState[1] == settings[230]) {
                opponentTeam = settings[201];
                opponentLeague = settings[232];
            } else {
                opponentTeam = settings[200];
                opponentLeague = settings[230];
            }
        } else {
            buildRoundPairings(round, state[3]);
            // Fixture entries pack the group in the high nibble and the team in the low nibble
            for (int pair = 0; pair < state[3] / 2; pair++) {
                if (divisionTeamCodes[state[2]][roundPairings[pair][0]] >> 4 == state[0] && (divisionTeamCodes[state[2]][roundPairings[pair][0]] & 0xf) == state[1]
                        || divisionTeamCodes[state[2]][roundPairings[pair][1]] >> 4 == state[0] && (divisionTeamCodes[state[2]][roundPairings[pair][1]] & 0xf) == state[1]) {
                    if (divisionTeamCodes[state[2]][roundPairings[pair][0]] >> 4 == state[0] && (divisionTeamCodes[state[2]][roundPairings[pair][0]] & 0xf) == state[1]) {
                        opponentLeague = divisionTeamCodes[state[2]][roundPairings[pair][1]] & 0xf;
                        opponentTeam = divisionTeamCodes[state[2]][roundPairings[pair][1]] >> 4;
                    } else {
                        opponentLeague = divisionTeamCodes[state[2]][roundPairings[pair][0]] & 0xf;
                        opponentTeam = divisionTeamCodes[state[2]][roundPairings[pair][0]] >> 4;
                    }
                }
            }
        }
        storeLabel(0, getEntryOffset(opponentLeague, opponentTeam), labelIndex);
        if (cupRound != -1) {
            return true;
        }
        return false;
    }

    private static void initMatchScreen() {
        prepareSquad();
        if (state[207] == 1) {
            flags[0] = state[1];
            settings[233] = flags[1] = state[0];
            flags[2] = settings[73 + (state[201] << 1)];
            settings[234] = flags[3] = settings[74 + (state[201] << 1)];
            setLabelNumber(0, 20, state[201] + 1);
            setLabelNumber(0, 13, state[201] + 1);
        } else if (state[207] == 2) {
            pickCupFixture();
            flags[0] = flags[2] = cupState[1];
            flags[1] = settings[233];
            flags[3] = settings[234];
            fillNameRow(1, cupState[1], false);
            setLabelNumber(0, 20, cupState[26] + 1);
            setLabelNumber(0, 13, cupState[26] + 1);
        } else {
            if (isCupRound()) {
                pickCupFixture();
            } else {
                pickLeagueFixture();
            }
            flags[0] = settings[230];
            flags[1] = settings[233];
            flags[2] = settings[232];
            flags[3] = settings[234];
            setLabelNumber(0, 20, state[201] + 1);
            setLabelNumber(0, 13, state[201] + 1);
        }
        settings[200] = flags[1];
        settings[230] = flags[0];
        settings[201] = flags[3];
        settings[232] = flags[2];
        for (int side = 0; side < 2; side++) {
            storeLabel(1 - side, getEntryOffset(flags[side << 1], flags[(side << 1) + 1]), side + 14);
        }
        storeLabel(0, getEntryOffset(state[1], state[0]), 1);
        loadLogo(0, state[1]);
        labels[0][0] = decodeLatinText(nameBuffer, 0, 12);
        storeLabel(0, getEntryOffset(flags[2], flags[3]), 15);
        labels[0][2] = formatLabel(labels[0][2], 269, settings[16]);
        int total = 0;
        for (int stat = 0; stat < 6; stat++) {
            loadString(labels[1][stat + 0], 10, 0);
            setLabelNumber(1, stat + 6, settings[stat + 33]);
            total += settings[stat + 33];
            addedPoints[stat] = 0;
            labels[1][stat + 15] = toText("");
        }
        int average = total / 6;
        if (average < 71) {
            labels[1][21] = formatLabel(labels[1][21], 158, 0);
        } else if (average < 85) {
            labels[1][21] = formatLabel(labels[1][21], 159, 0);
        } else if (average < 91) {
            labels[1][21] = formatLabel(labels[1][21], 160, 0);
        } else {
            labels[1][21] = formatLabel(labels[1][21], 161, 0);
        }
        setLabelNumber(1, 10, average);
        if (state[207] == 0) {
            if (isCupRound()) {
                loadString(labels[0][16], 22, 0);
                setCupRoundLabel(17);
                return;
            }
            formatLabel(labels[0][16], 244, (flags[0] / 2 << 1) + state[2]);
            labels[0][17] = formatLabel(labels[0][17], 224, 0);
            return;
        }
        if (state[207] == 1) {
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
        if (subMode == 2 && round == (state[3] - 1 >> 1) - 1) {
            return true;
        }
        return false;
    }

    private static boolean isSecondSpecialRound(int round) {
        if (subMode == 2 && round == (state[3] - 1 >> 1) - 1 + 3) {
            return true;
        }
        return false;
    }

    private static boolean isPlayoffStage() {
        if (state[201] >= (state[3] - 1 >> 1) - 1 && state[201] < (state[3] - 1 >> 1) - 1 + 3 && settings[71] != 0 && state[207] == 0) {
            return true;
        }
        if (state[207] == 1 && settings[72] != 0) {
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
            sprites[slot + 3] = Sprite.load(buffer.toString());
        }
    }

    private static void startSetPiece(int kind) {
        int wasIdle = setPiece == -1 ? 1 : 0;
        MatchEngine.actors[0].setPlayer(null);
        MatchEngine.actors[0].resetState();
        MatchEngine.eventTimer = 0;
        MatchEngine.pauseTicks = 0;
        MatchEngine.eventFlags = 0;
        MatchView.resetView();
        MatchView.tickCount = 0;
        for (int team = 0; team < 2; team++) {
            for (int player = 0; player < 18; player++) {
                BoardStats.players[team][player][49] = 2;
                BoardStats.players[team][player][28] = 0;
            }
        }
        clearFlags();
        if (Replay.isRecording()) {
            Replay.record(BoardStats.ball, 0);
        }
        BoardStats.resetMotion(BoardStats.ball);
        BoardStats.ball[6] = 0;
        switch (kind) {
            case 0:
            case 4:
                for (int player = 0; player < 18; player++) {
                    BoardStats.setAction(BoardStats.players[0][player], 0, 0, 0);
                    BoardStats.players[0][player][49] = 0;
                }
                break;
            case 1:
                BoardStats.players[0][2][49] = 0;
                BoardStats.players[0][3][49] = 0;
                BoardStats.players[1][9][49] = 0;
                break;
            case 2:
                BoardStats.players[0][9][49] = 0;
                break;
            case 3:
                for (int player = 0; player < 11; player++) {
                    BoardStats.setAction(BoardStats.players[0][player + 1], 0, 0, 0);
                    BoardStats.players[0][player + 1][49] = 0;
                }
                break;
            case 5:
                for (int player = 0; player < 11; player++) {
                    BoardStats.players[0][player][49] = 0;
                    BoardStats.setAction(BoardStats.players[0][player], 0, 0, 0);
                }
                BoardStats.players[1][0][49] = 0;
                BoardStats.setAction(BoardStats.players[1][0], 0, 0, 0);
                break;
            case 6:
                for (int player = 0; player < 18; player++) {
                    BoardStats.setAction(BoardStats.players[0][player], 0, 0, 0);
                    BoardStats.players[0][player][49] = 0;
                }
                BoardStats.players[1][0][49] = 0;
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
        MatchEngine.setPhase(2, -1, -1, -1);
        placeSetPiece();
        MatchView.setRunning(true);
        if (wasIdle != 0) {
            MatchEngine.actors[0].stopRequested = MatchEngine.actors[1].stopRequested = false;
            GameMain.setState(6);
            advanceState(28);
        }
    }

    static void placeSetPiece() {
        MatchEngine.actors[0].setPlayer(null);
        MatchEngine.actors[0].resetState();
        BoardStats.ballHolder = null;
        for (int index = 0; index < 11; index++) {
            int[] player;
            BoardStats.placeAt(player = BoardStats.players[0][index], player[25], player[26], 0);
            BoardStats.resetMotion(player);
            player[28] = 0;
        }
        BoardStats.resetMotion(BoardStats.ball);
        BoardStats.ball[6] = 0;
        BoardStats.ball[2] = 0;
        switch (setPiece) {
            case 0:
                FormationTable.resetFormation();
                BoardStats.setBallHolder(BoardStats.players[0][7], 0);
                setPieceStage = 0;
                return;
            case 1:
                BoardStats.placeAt(BoardStats.players[0][3], 14359, 8003, 0);
                BoardStats.placeAt(BoardStats.players[0][2], 14359, MatchEngine.CENTRE_Y, 0);
                BoardStats.setAction(BoardStats.players[0][2], 0, 0, 13);
                BoardStats.placeAt(BoardStats.players[1][9], MatchEngine.CENTRE_X, 21127, 0);
                BoardStats.setBallHolder(BoardStats.players[1][9], 1);
                BoardStats.setAction(BoardStats.players[1][9], 0, 0, 9);
                setPieceStage = 2;
                setPieceState = 0;
                MatchView.resetView();
                return;
            case 2:
                MatchEngine.setPhase(2, -1, -1, -1);
                BoardStats.placeAt(BoardStats.players[0][9], MatchEngine.CENTRE_X, 27126, 0);
                BoardStats.ball[11] = 0;
                BoardStats.players[0][9][22] = 0;
                BoardStats.setAction(BoardStats.players[0][9], 0, 0, 13);
                BoardStats.setBallHolder(BoardStats.players[0][9], 0);
                BoardStats.players[0][9][22] = 0;
                BoardStats.placeAt(BoardStats.players[1][0], MatchEngine.CENTRE_X, 31247, 0);
                BoardStats.players[0][9][32] = -1;
                BoardStats.players[0][9][33] = -1;
                setPieceStage = 4;
                return;
            case 3:
                FormationTable.clearPassTargets();
                FormationTable.resetFormation();
                MatchEngine.setPhase(2, -1, -1, -1);
                BoardStats.placeAt(BoardStats.players[0][2], MatchEngine.CENTRE_X, 7193, 0);
                BoardStats.ball[11] = 0;
                BoardStats.setAction(BoardStats.players[0][2], 0, 0, 13);
                BoardStats.setBallHolder(BoardStats.players[0][2], 0);
                BoardStats.players[0][2][22] = 0;
                setPieceStage = 7;
                return;
            case 4:
                BoardStats.placeAt(BoardStats.players[0][9], MatchEngine.CENTRE_X, 28014, 0);
                BoardStats.placeAt(BoardStats.players[0][7], 23084, 24012, 0);
                BoardStats.setAction(BoardStats.players[0][7], 0, 0, 13);
                BoardStats.setBallHolder(BoardStats.players[0][7], 0);
                BoardStats.setAction(BoardStats.players[0][9], MatchEngine.CENTRE_X + (BoardStats.players[0][9][25] - MatchEngine.CENTRE_X >> 2),
                        (BoardStats.players[0][9][14] == 0 ? 28926 : 3089) + MathUtils.nextRandom() % 512, 69);
                setPieceStage = 10;
                return;
            case 5:
                setPieceStage = 11;
                BoardStats.placeAt(BoardStats.players[1][0], MatchEngine.CENTRE_X, MatchEngine.LENGTH, 0);
                BoardStats.setAction(BoardStats.players[1][0], 0, 0, 0);
                MatchEngine.eventTimer = 0;
                BoardStats.teamModes[1] = 5;
                MatchEngine.kicker = BoardStats.players[0][5];
                MatchEngine.kickPhase = 0;
                MatchEngine.attacker = BoardStats.players[0][5];
                MatchEngine.defender = BoardStats.players[1][5];
                switch (setPieceVariant) {
                    case 0:
                        BoardStats.placeAt(BoardStats.players[0][5], MatchEngine.CENTRE_X, 6723, 0);
                        BoardStats.ball[0] = MatchEngine.CENTRE_X;
                        MatchEngine.kickX = MatchEngine.CENTRE_X;
                        BoardStats.ball[1] = 8003;
                        MatchEngine.kickY = 8003;
                        break;
                    case 1:
                        BoardStats.placeAt(BoardStats.players[0][5], MatchEngine.CENTRE_X, 22732, 0);
                        BoardStats.ball[0] = MatchEngine.CENTRE_X;
                        MatchEngine.kickX = MatchEngine.CENTRE_X;
                        BoardStats.ball[1] = 24012;
                        MatchEngine.kickY = 24012;
                        for (int index = 2; index < 4; index++) {
                            BoardStats.players[0][index + 5][49] = 2;
                        }
                        BoardStats.setAction(BoardStats.players[0][9], 0, 0, 0);
                        BoardStats.setAction(BoardStats.players[0][10], 0, 0, 0);
                        break;
                    default:
                        break;
                }
                MatchEngine.setPhase(9, 25, -1, -1);
                break;
            case 6:
                BoardStats.placeAt(BoardStats.players[0][9], 14359, MatchEngine.CENTRE_Y, 0);
                BoardStats.setBallHolder(BoardStats.players[0][9], 0);
                return;
            default:
                break;
        }
    }

    public static void abortSetPiece() {
        setPieceTimer = 0;
        setPieceState = 5;
        MatchView.roundState = 3;
        MatchView.setRunning(false);
    }

    public static void clearSetPieceTimer() {
        setPieceTimer = 0;
        if (MatchView.roundState == 2) {
            MatchView.roundState = 3;
        }
    }

    public static void scheduleDelay(int ticks) {
        if (pendingDelay <= 0) {
            pendingDelay = ticks;
        }
    }

    public static void onEvent(final int event, final int action, final Actor actor) {
        switch (event) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                if (action == 2 && actor.player != null && !actor.scanning && (!actor.shotMeter.isActive() || actor.shotMeter.kind != 0)) {
                    drillGoalsMet[0] = true;
                    scheduleDelay(1);
                    return;
                }
                return;
            }
            case 10: {
                if (action == 2 && actor.player != null && (actor.player[3] != 0 || actor.player[4] != 0) && actor.player[28] == 9 && MatchEngine.matchMode == 2 && setPieceVariant == 1) {
                    drillGoalsMet[1] = true;
                    scheduleDelay(GameMain.tickRate);
                    return;
                }
                return;
            }
            case 8: {
                switch (action) {
                    case 2: {
                        if (actor.pursuing && actor.charging) {
                            drillGoalsMet[8] = true;
                            scheduleDelay(GameMain.tickRate / 2);
                        }
                        return;
                    }
                    case 3: {
                        if (actor.pursuing && !actor.charging && MatchEngine.matchMode == 2) {
                            drillGoalsMet[7] = true;
                            scheduleDelay(GameMain.tickRate / 2);
                        }
                        if (MatchEngine.phase == 9 && MatchEngine.subPhase == 26) {
                            drillGoalsMet[11] = true;
                            scheduleDelay(GameMain.tickRate / 2);
                        }
                        return;
                    }
                }
                return;
            }
            case 9: {
                switch (action) {
                    case 3: {
                        if (actor.locked) {
                            if (BoardStats.shotResult == 0 || BoardStats.shotResult == 3) {
                                if (actor.shotMeter.getResult() == 2) {
                                    drillGoalsMet[12] = true;
                                    drillGoalsMet[4] = true;
                                    GameLogic.pendingDelay = GameMain.tickRate;
                                }
                            }
                            else if (BoardStats.shotResult == 2) {
                                scheduleDelay(GameMain.tickRate);
                                drillGoalsMet[5] = true;
                            }
                            else if (BoardStats.shotResult == 1) {
                                scheduleDelay(GameMain.tickRate);
                                drillGoalsMet[6] = true;
                            }
                        }
                        return;
                    }
                }
                return;
            }
        }
    }

    public static void dismissIfActive() {
        if (setPiece != 6) {
            abortSetPiece();
        }
    }

    public static void dismissIfIdle() {
        if (MatchEngine.matchMode == 2 && setPiece == 1 && !isDrillGoalMet()) {
            abortSetPiece();
        }
    }

    public static boolean isDrillGoalMet() {
        return drillGoalsMet[setPieceStage + setPieceVariant];
    }

    // Advances the bonus/challenge sequence; returns the index of the reached goal, or -1.
    public static int updateDrill() {
        if (setPiece == 6) {
            return -1;
        }
        --setPieceTimer;
        if (isDrillGoalMet() && setPieceState != 2 && setPieceState != 5 && setPieceState != 0) {
            if (pendingDelay-- > 0) {
                return -1;
            }
            setPieceState = 2;
            setPieceTimer = 3 * GameMain.tickRate;
            return setPieceStage + setPieceVariant;
        }
        if (setPieceState == 0 && MatchView.panelState == 5) {
            MatchView.resetPanel();
            setPieceState = 1;
            return setPieceStage + setPieceVariant;
        }
        if (setPieceTimer <= 0) {
            if (setPieceState == 2 && MatchView.panelState == 5) {
                clearFlags();
                if (++setPieceVariant >= setPieceVariantCounts[setPiece]) {
                    setPiece = -1;
                    GameMain.setState(7);
                }
                else if (setPiece == 3 || setPiece == 0) {
                    setPieceState = 0;
                    setPieceTimer = GameMain.tickRate * 20;
                }
                else {
                    announceNextRound();
                    setPieceState = 4;
                    MatchView.setRunning(false);
                }
            }
            else if (setPieceState != 4 && setPieceState != 5 && MatchView.panelState == 5) {
                if (setPiece == 5) {
                    setPieceState = 4;
                    MatchView.setRunning(false);
                }
                else {
                    setPieceState = 0;
                    setPieceTimer = GameMain.tickRate * 20;
                }
            }
            else if (setPieceState == 4) {
                if (MatchView.panelResult == 1) {
                    setupStage();
                    MatchView.setRunning(true);
                }
                if (MatchView.panelResult == 2) {
                    setPieceState = 0;
                    setPieceTimer = GameMain.tickRate * 20;
                }
            }
            else if (setPieceState == 5) {
                if (MatchView.panelResult == 1) {
                    startSetPiece(setPiece);
                    MatchView.setRunning(true);
                }
                if (MatchView.panelResult == 2) {
                    setPieceState = 0;
                    setPieceTimer = GameMain.tickRate * 20;
                }
            }
        }
        return -1;
    }

    // The drill's next stage: its goal text on the panel that updateDrill() waits on (OK sets it up, Back plays on).
    private static void announceNextRound() {
        MatchView.showPanel(0, MatchEngine.DRILL_TEXT + setPieceStage + setPieceVariant, 0, 0, 0, 0, 0, false);
    }

    // Places the drill again for its next stage (the variant was already advanced) and restarts its timer.
    private static void setupStage() {
        setPieceState = 0;
        setPieceTimer = GameMain.tickRate * 20;
        placeSetPiece();
    }

    private static void clearFlags() {
        for (int i = 0; i < 13; ++i) {
            drillGoalsMet[i] = false;
        }
    }

    private static int[] computeTeamRatings(final int league, final int team) {
        int offset = getEntryOffset(league, team);
        final int formation = teamDatabase[offset + 27] >> 4 & 0xF;
        offset += 30;
        final int[] attributes = new int[12];
        final int[] ratings = new int[6];
        final int[] counts = new int[6];
        for (int i = 1; i < 11; ++i) {
            int playerOffset = offset;
            for (int j = 0; j < i; ++j) {
                playerOffset += 24;
            }
            playerOffset += 17;
            final int packedAttributes = readInt(playerOffset);
            int shift = 0;
            // ten 3-bit attribute values packed into one int
            for (int k = 0; k < 10; ++k) {
                attributes[k] = (packedAttributes >> shift & 0x7);
                attributes[k] = (attributes[k] * 7 + 4) / 7 + 3;
                attributes[k] *= 10;
                attributes[k] = MathUtils.max(attributes[k], 10);
                attributes[k] = MathUtils.min(attributes[k], 100);
                if (k == 5) {
                    attributes[k] = attributes[k] * 210 / 100;
                }
                else if (k == 6) {
                    attributes[k] = attributes[k] * 40 / 100;
                }
                shift += 3;
            }
            if (FormationTable.isDefender(formation, i)) {
                ratings[3] += attributes[8];
                ++counts[3];
            }
            else if (FormationTable.isAttacker(formation, i)) {
                ratings[1] += attributes[1];
                ++counts[1];
            }
            ratings[4] += attributes[7];
            ++counts[4];
            ratings[0] += attributes[5];
            ++counts[0];
            ratings[2] += attributes[9];
            ++counts[2];
            ratings[5] += attributes[2];
            ++counts[5];
        }
        for (int l = 0; l < 6; ++l) {
            ratings[l] /= counts[l];
        }
        ratings[0] >>= 1;
        return ratings;
    }

    private static void initLabels() {
        for (int i = 0; i < 41; ++i) {
            labels[0][i] = new PackedString("");
        }
        loadString(labels[0][24], 456, 0);
        loadString(labels[0][25], 457, 0);
        loadString(labels[0][26], 460, 0);
        loadString(labels[0][27], 460, 0);
        loadString(labels[0][28], 461, 0);
        loadString(labels[0][29], 462, 0);
        loadString(labels[0][30], 463, 0);
        loadString(labels[0][31], 464, 0);
        loadString(labels[0][32], 465, 0);
        loadString(labels[0][33], 466, 0);
        loadString(labels[0][34], 467, 0);
        loadString(labels[0][35], 468, 0);
        loadString(labels[0][36], 469, 0);
        loadString(labels[0][37], 470, 0);
        loadString(labels[0][38], 471, 0);
        loadString(labels[0][39], 472, 0);
        labels[0][40] = new PackedString("//");
    }

    private static void pickClashFreeKits() {
        final int[] entryOffsets = { 0, 0 };
        final int[] kits = { 0, 0 };
        entryOffsets[0] = getEntryOffset(settings[230], settings[200]);
        entryOffsets[1] = getEntryOffset(settings[232], settings[201]);
        if (isKitClash(entryOffsets[0], entryOffsets[1], kits[0], kits[1])) {
            kits[1] = 4;
            if (isKitClash(entryOffsets[0], entryOffsets[1], kits[0], kits[1])) {
                kits[0] = 4;
                kits[1] = 0;
                if (isKitClash(entryOffsets[0], entryOffsets[1], kits[0], kits[1])) {
                    kits[1] = 4;
                    kits[0] = 0;
                }
            }
        }
        kitChoices[0] = kits[0];
        kitChoices[1] = kits[1];
    }

    private static void toggleKit(final int side) {
        if (kitChoices[side] != 0) {
            kitChoices[side] = 0;
        }
        else {
            kitChoices[side] = 4;
        }
        loadColors(flags[0], flags[1], flags[2], flags[3], true, true, false);
        sprites[1] = Sprite.load("/mshirt.png", shirtPalettes[0], 0, 17, 1, false);
        sprites[2] = Sprite.load("/mshirt.png", shirtPalettes[1], 0, 17, 1, false);
    }

    // Recolours the palette of the image data and rewrites its checksum before rebuilding the image.
    private static void buildGreyFontStyle(final boolean b) {
        dataEnd = packedData[6] & 0xFF | (packedData[7] & 0xFF) << 8;
        final int fontSprite = packedData[dataEnd] & 0xFF;
        sprites[fontSprite].images[2][0] = null;
        final byte[] tint = new byte[3];
        tint[1] = (tint[0] = 0);
        tint[2] = (tint[0] = 0);
        final int fileLength = ResourceLookup.getLength("/bigfont.png");
        final byte[] bytes = ResourceLookup.readBytes("/bigfont.png");
        for (int i = 0; i < 3; ++i) {
            tint[i] += (byte) MathUtils.min((255 - (tint[i] & 0xFF) << 8) / 128 * 52 >> 8, 255);
        }
        final int markerPos = Sprite.findPaletteOffset(bytes, fileLength);
        final int colorCount = (bytes[markerPos - 5] & 0xFF) / 3;
        for (int n4 = markerPos, n5 = 0; n5 < colorCount - 1; ++n5, n4 += 3) {
            if ((bytes[n4] & 0xFF) <= 128) {
                for (int j = 0; j < 3; ++j) {
                    bytes[n4 + j] = tint[j];
                }
            }
            else {
                for (int k = 0; k < 3; ++k) {
                    bytes[n4 + k] = (byte)(((bytes[n4 + k] & 0xFF) - 128) * ((255 - (tint[k] & 0xFF) << 8) / 128) >> 8);
                    bytes[n4 + k] += tint[k];
                }
            }
        }
        int crc = Sprite.computeCrc(bytes, 41);
        bytes[41 + colorCount * 3] = (byte)(crc >>> 24);
        bytes[41 + colorCount * 3 + 1] = (byte)(crc >> 16);
        bytes[41 + colorCount * 3 + 2] = (byte)(crc >> 8);
        bytes[41 + colorCount * 3 + 3] = (byte)crc;
        sprites[fontSprite].images[2][0] = FontManager.createImageFromBytes(bytes, 0, fileLength);
    }

    private static int rowScore(final int row, final int formation) {
        int score = 0;
        if (flags[144] == 0) {
            if (FormationTable.isAttacker(formation, row)) {
                score = (flags[row + 33] + flags[row + 170] + flags[row + 181] + flags[row + 44]) / 4;
                flags[157] = 15478582;
            }
            else if (FormationTable.isDefender(formation, row)) {
                score = (flags[row + 33] + flags[row + 55] + flags[row + 66]) / 3;
                flags[157] = 1094478;
            }
            else if (FormationTable.isMidfielder(formation, row)) {
                score = (flags[row + 33] + flags[row + 181] + flags[row + 55] + flags[row + 44] + flags[row + 170]) / 5;
                flags[157] = 2663930;
            }
            else {
                score = flags[row + 55];
                flags[157] = 12355349;
            }
        }
        else {
            switch (flags[row + 146]) {
                case 0: {
                    score = flags[row + 55];
                    flags[157] = 12355349;
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5: {
                    score = (flags[row + 33] + flags[row + 55] + flags[row + 66]) / 3;
                    flags[157] = 1094478;
                    break;
                }
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14: {
                    score = (flags[row + 33] + flags[row + 181] + flags[row + 55] + flags[row + 44] + flags[row + 170]) / 5;
                    flags[157] = 2663930;
                    break;
                }
                case 15:
                case 16:
                case 17: {
                    score = (flags[row + 33] + flags[row + 170] + flags[row + 181] + flags[row + 44]) / 4;
                    flags[157] = 15478582;
                    break;
                }
                default: {
                    score = 0;
                    break;
                }
            }
        }
        return score;
    }

    public static void copySquadFitness() {
        final int humanSide = MatchEngine.getHumanSide();
        for (int i = 0; i < 18; ++i) {
            squadFitness[i] = BoardStats.players[humanSide][i][79];
        }
    }

    // Each slot code packs the entry index in the high bits and the group in the low four bits.
    private static void fillDivisionCodes(final int leaguePair) {
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < getEntryCount((leaguePair << 1) + i); ++j) {
                divisionTeamCodes[i][j] = (j << 4 | (leaguePair << 1) + i);
            }
        }
    }

    private static void promoteAndRelegate() {
        int relegated = 0;
        int promoted = 0;
        final int slot = findSlot(state[1], state[0]);
        final int[] topRows = new int[3];
        final int[] lowerRows = new int[3];
        final int topCount = getEntryCount(state[1] / 2 << 1);
        final int lowerCount = getEntryCount((state[1] / 2 << 1) + 1);
        final PackedString savedLabel = labels[0][20].copy();
        int swapCode = 0;
        if (state[2] == 1) {
            for (int i = 0; i < 3; ++i) {
                int j = 1;
                while (j != 0) {
                    relegated = (MathUtils.nextRandom() & 0xFF) % topCount;
                    if (getRelativePercent(divisionTeamCodes[0][relegated] & 0xF, divisionTeamCodes[0][relegated] >> 4, 0) < 40) {
                        j = 0;
                        for (int k = 0; k < 3; ++k) {
                            if (relegated == topRows[k]) {
                                j = 1;
                            }
                        }
                    }
                }
                topRows[i] = relegated;
                lowerRows[i] = standingsOrder[i];
            }
        }
        else {
            for (int l = 0; l < 3; ++l) {
                int n4 = 1;
                int minPercent = 55;
                int tries = 0;
                while (n4 != 0) {
                    promoted = (MathUtils.nextRandom() & 0xFF) % lowerCount;
                    if (getRelativePercent(divisionTeamCodes[1][promoted] & 0xF, divisionTeamCodes[1][promoted] >> 4, 1) >= minPercent) {
                        n4 = 0;
                        for (int n7 = 0; n7 < 3; ++n7) {
                            if (promoted == lowerRows[n7]) {
                                n4 = 1;
                            }
                        }
                    }
                    // lower the threshold after every 100 failed tries
                    ++tries;
                    if (tries == 100) {
                        tries = 0;
                        minPercent -= 5;
                    }
                }
                lowerRows[l] = promoted;
                topRows[l] = standingsOrder[topCount - 1 - l];
            }
        }
        int userMoved = 0;
        for (int n9 = 0; n9 < 3; ++n9) {
            swapCode = divisionTeamCodes[0][topRows[n9]];
            divisionTeamCodes[0][topRows[n9]] = divisionTeamCodes[1][lowerRows[n9]];
            divisionTeamCodes[1][lowerRows[n9]] = swapCode;
            if (slot == topRows[n9] && state[2] == 0) {
                state[2] = 1;
                state[3] = lowerCount;
                userMoved = 1;
            }
            else if (slot == lowerRows[n9] && state[2] == 1) {
                state[2] = 0;
                state[3] = topCount;
                userMoved = 1;
            }
        }
        if (userMoved == 0 && state[2] == 0) {
            int userLeague = 0;
            final int n11 = userLeague = (state[1] / 2 << 1) + state[2];
            final int slot2 = findSlot(state[1], state[0]);
            final int orderIndex = indexOfOrder(slot2);
            boolean qualifies = false;
            switch (n11) {
                case 0: {
                    if (orderIndex < 7) {
                        qualifies = true;
                        break;
                    }
                    qualifies = false;
                    break;
                }
                case 1: {
                    if (orderIndex < 5) {
                        qualifies = true;
                        break;
                    }
                    qualifies = false;
                    break;
                }
                case 2: {
                    if (orderIndex < 6) {
                        qualifies = true;
                        break;
                    }
                    qualifies = false;
                    break;
                }
                case 3: {
                    if (orderIndex < 7) {
                        qualifies = true;
                        break;
                    }
                    qualifies = false;
                    break;
                }
                case 4: {
                    if (orderIndex < 7) {
                        qualifies = true;
                        break;
                    }
                    qualifies = false;
                    break;
                }
            }
            if (qualifies) {
                buildCupDraw(userLeague, state[0], true);
                state[268] = 1;
                cupState[1] = (byte)state[1];
            }
        }
        // sort both groups by name, keeping the slot codes in step
        for (int n12 = 0; n12 < 2; ++n12) {
            final int teamCount = getEntryCount((state[1] / 2 << 1) + n12);
            fillNameRow(0, n12, true);
            boolean sorted = false;
            do {
                sorted = true;
                for (int n13 = 0; n13 < teamCount - 1; ++n13) {
                    if (labels[0][n13].compareTo(labels[0][n13 + 1]) > 0) {
                        labels[1][0] = labels[0][n13].copy();
                        labels[0][n13] = labels[0][n13 + 1].copy();
                        labels[0][n13 + 1] = labels[1][0].copy();
                        final int sortSwap = divisionTeamCodes[n12][n13];
                        divisionTeamCodes[n12][n13] = divisionTeamCodes[n12][n13 + 1];
                        divisionTeamCodes[n12][n13 + 1] = sortSwap;
                        sorted = false;
                    }
                }
            } while (sorted != true);
        }
        labels[0][20] = savedLabel.copy();
    }

    private static int findSlot(final int league, final int team) {
        for (int i = 0; i < getEntryCount((state[1] / 2 << 1) + state[2]); ++i) {
            if ((divisionTeamCodes[state[2]][i] & 0xF) == league && divisionTeamCodes[state[2]][i] >> 4 == team) {
                return i;
            }
        }
        return -1;
    }

    private static int findSlotIn(final int league, final int team, final int division) {
        for (int i = 0; i < getEntryCount((state[1] / 2 << 1) + division); ++i) {
            if ((divisionTeamCodes[division][i] & 0xF) == league && divisionTeamCodes[division][i] >> 4 == team) {
                return i;
            }
        }
        return -1;
    }

    private static void logPromotions() {
        final int entryCount = getEntryCount((state[1] / 2 << 1) + state[2]);
        final int division = state[2];
        for (int i = 0; i < entryCount; ++i) {
            storeLabel(0, getEntryOffset(divisionTeamCodes[division][i] & 0xF, divisionTeamCodes[division][i] >> 4), i);
            new StringBuffer().append("Promotions: ").append(i).append(": ").append(labels[0][i].toString()).toString();
        }
    }

    public static PackedString labelFor(final int[] player) {
        return playerNames[player[12]][player[11]].copy();
    }

    public static PackedString labelAt(final int slot, final boolean forUser) {
        int[] lineup;
        if (forUser) {
            lineup = lineupOrder[0];
        }
        else {
            lineup = lineupOrder[1];
        }
        int n2;
        if (forUser) {
            n2 = MatchEngine.getHumanSide();
        }
        else {
            n2 = MatchEngine.getOpponentSide();
        }
        return playerNames[n2][lineup[slot]];
    }

    public static PackedString labelByIndex(final int n) {
        PackedString loadText = null;
        loadText = FontManager.getString(n + 44, (PackedString)null);
        return loadText;
    }

    private static void initSlotOrder() {
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 18; ++j) {
                GameLogic.lineupOrder[i][j] = j;
            }
        }
    }

    private static void saveTactics() {
        switch (GameLogic.mode) {
            case 1: {
                state[205] = flags[1];
                state[206] = flags[2];
                state[270] = flags[50];
                state[271] = flags[51];
                writeLineupToSave();
                advanceState(getHubScreen());
                break;
            }
            case 2: {
                settings[202] = flags[1];
                settings[203] = flags[2];
                settings[191] = flags[50];
                settings[192] = flags[51];
                advanceState(65);
                break;
            }
            case 5: {
                cupState[2] = (byte)flags[1];
                cupState[3] = (byte)flags[2];
                cupState[47] = (byte)flags[50];
                cupState[48] = (byte)flags[51];
                saveCupRecord();
                advanceState(53);
                break;
            }
        }
    }

    private static void onExit() {
        if (hasExtendedData() && (BoardStats.injuredPlayer[6] & 0x700000) == 0x0) {
            showMessageDialog(342, 0, 24, 10, 0, 0, -1, 0, 333);
        }
        else {
            switch (GameLogic.mode) {
                case 1: {
                    state[205] = flags[1];
                    state[206] = flags[2];
                    break;
                }
                case 2: {
                    settings[202] = flags[1];
                    settings[203] = flags[2];
                    break;
                }
                case 5: {
                    cupState[2] = (byte)flags[1];
                    cupState[3] = (byte)flags[2];
                    break;
                }
            }
            syncScreenFlags(true);
            if (GameLogic.matchStarted) {
                BoardStats.teamStats[MatchEngine.getHumanSide()][4] = (short)settings[202];
                processCommand(menuGroup, 2);
            }
            else if (MatchEngine.matchMode == 5) {
                advanceState(22);
            }
            else if (GameLogic.mode == 2) {
                advanceState(65);
            }
            else if (GameLogic.mode == 5) {
                for (int i = 0; i < 18; ++i) {
                    GameLogic.cupState[i + 5] = (byte)GameLogic.lineupOrder[0][i];
                }
                advanceState(53);
            }
            else if (GameLogic.mode == 1) {
                advanceState(getHubScreen());
            }
            else {
                advanceState(GameLogic.returnToScreen);
            }
        }
    }

    private static void selectItem(int slot) {
        int target = slot;
        if (flags[144] == 1) {
            target += 11;
        }
        int current = flags[9];
        int side = MatchEngine.getHumanSide();
        int reason;
        if ((reason = classifyCell(target, side)) == -1) {
            if (current == 255) {
                flags[9] = target;
                return;
            }
            int redraw = 1;
            flags[9] = 255;
            if (target != current) {
                // one cell on each side of the 11 mark: queue a substitution
                if (lineupFromMatch && (target >= 11 || current >= 11) && (target < 11 || current < 11)) {
                    if (target > current) {
                        setIncomingSlot(substitutionCount[MatchEngine.getHumanSide()], target, MatchEngine.getHumanSide());
                        setOutgoingSlot(substitutionCount[MatchEngine.getHumanSide()], current, MatchEngine.getHumanSide());
                    }
                    else {
                        setIncomingSlot(substitutionCount[MatchEngine.getHumanSide()], current, MatchEngine.getHumanSide());
                        setOutgoingSlot(substitutionCount[MatchEngine.getHumanSide()], target, MatchEngine.getHumanSide());
                    }
                    switch (mode) {
                        case 1: {
                            state[205] = flags[1];
                            state[206] = flags[2];
                            break;
                        }
                        case 2:
                        case 4: {
                            settings[202] = flags[1];
                            settings[203] = flags[2];
                            break;
                        }
                        case 5: {
                            cupState[2] = (byte)flags[1];
                            cupState[3] = (byte)flags[2];
                            break;
                        }
                    }
                    settings[202] = flags[1];
                    settings[203] = flags[2];
                    advanceState(20);
                    redraw = 0;
                }
                else {
                    int from = current;
                    int to = target;
                    int lineupIndex = (side == MatchEngine.getHumanSide()) ? 0 : 1;
                    if (to > from) {
                        int tmp = to;
                        to = from;
                        from = tmp;
                    }
                    int swap = lineupOrder[lineupIndex][to];
                    lineupOrder[lineupIndex][to] = lineupOrder[lineupIndex][from];
                    lineupOrder[lineupIndex][from] = swap;
                    int swapBonus = squadFormDeltas[to];
                    squadFormDeltas[to] = squadFormDeltas[from];
                    squadFormDeltas[from] = swapBonus;
                    int swapFitness = squadFitness[to];
                    squadFitness[to] = squadFitness[from];
                    squadFitness[from] = swapFitness;
                    int[] first = BoardStats.players[side][to];
                    int[] second = BoardStats.players[side][from];
                    swapField(first, second, 9);
                    swapField(first, second, 10);
                    swapField(first, second, 52);
                    BoardStats.players[side][first[9]] = first;
                    BoardStats.players[side][second[9]] = second;
                }
            }
            if (redraw != 0) {
                loadLineupPage(false);
                if (flags[144] == 0) {
                    for (int j = 0; j < 11; ++j) {
                        flags[j + 11] = FormationTable.table[flags[1]][j];
                    }
                }
            }
        }
        else {
            switch (mode) {
                case 1: {
                    state[205] = flags[1];
                    state[206] = flags[2];
                    break;
                }
                case 2: {
                    settings[202] = flags[1];
                    settings[203] = flags[2];
                    break;
                }
                case 5: {
                    cupState[2] = (byte)flags[1];
                    cupState[3] = (byte)flags[2];
                    break;
                }
            }
            settings[202] = flags[1];
            settings[203] = flags[2];
            showMessageDialog(334, reason, 24, 10, 0, 0, -1, 0, 333);
        }
    }

    // Returns the reason code why the cell may not be selected, or -1 if it may.
    private static int classifyCell(int cell, int side) {
        int[] player = BoardStats.players[side][cell];
        int suspension = buttonData[0 + lineupOrder[0][cell]] & 0x38;
        int injury = buttonData[0 + lineupOrder[0][cell]] & 0x1c0;
        if (lineupFromMatch) {
            int status = player[6];
            int cards = player[58];
            if ((status & 0x700000) != 0) {
                if ((status & 0x400000) != 0) {
                    return 2;
                }
                return 3;
            }
            else if (cell < 11) {
                if (flags[9] != 255 && BoardStats.injuredPlayer != null && (BoardStats.injuredPlayer[6] & 0x40000) != 0) {
                    return 7;
                }
                if ((flags[9] == 0 && cell != 0) || (cell == 0 && flags[9] != 255 && flags[9] != cell && flags[9] < 11)) {
                    return 6;
                }
                if (substitutionCount[side] >= 3 && flags[9] != 255 && flags[9] >= 11) {
                    return 4;
                }
                if (cards == 2) {
                    return 1;
                }
            }
            else {
                if (suspension != 0) {
                    return 5;
                }
                if (injury != 0 || (status & 0x40000) != 0) {
                    return 0;
                }
                if (substitutionCount[side] >= 3 && flags[9] != 255 && flags[9] < 11) {
                    return 4;
                }
            }
        }
        else {
            if (injury != 0) {
                return 0;
            }
            if (suspension != 0) {
                return 5;
            }
        }
        return -1;
    }

    public static void swapField(final int[] first, final int[] second, final int index) {
        int tmp = first[index];
        first[index] = second[index];
        second[index] = tmp;
    }

    public static void initMoveBuffers() {
        prevSubstitutionCount = new int[2];
        substitutionCount = new int[2];
        substitutionSlots = new int[2][6];
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 6; ++j) {
                substitutionSlots[i][j] = -1;
            }
        }
    }

    public static boolean hasChanges() {
        boolean changed = false;
        for (int i = 0; i < 2; ++i) {
            changed |= (prevSubstitutionCount[i] != substitutionCount[i]);
        }
        return changed;
    }

    private static boolean hasExtendedData() {
        if (lineupFromMatch && BoardStats.injuredPlayer != null) {
            return true;
        }
        return false;
    }

    private static void swapQueued(final int which) {
        final int own = (which == 0) ? 1 : 0;
        final int side = (own != 0) ? MatchEngine.getHumanSide() : MatchEngine.getOpponentSide();
        int incomingSlot = getIncomingSlot(side, substitutionCount[side]);
        int outgoingSlot = getOutgoingSlot(side, substitutionCount[side]);
        final int[] incoming = BoardStats.players[side][incomingSlot];
        final int[] outgoing = BoardStats.players[side][outgoingSlot];
        incoming[6] |= 0x200000;
        outgoing[6] |= 0x100000;
        swapField(incoming, outgoing, 10);
        // the player coming on takes the other's place on the pitch; the one going off is out of the match
        swapField(incoming, outgoing, 9);
        BoardStats.players[side][incoming[9]] = incoming;
        BoardStats.players[side][outgoing[9]] = outgoing;
        BoardStats.placeAt(incoming, outgoing[0], outgoing[1], 0);
        outgoing[6] |= 0x400000;
        int tmp = lineupOrder[which][incomingSlot];
        lineupOrder[which][incomingSlot] = lineupOrder[which][outgoingSlot];
        lineupOrder[which][outgoingSlot] = tmp;
        if (own != 0) {
            int swapBonus = squadFormDeltas[incoming[11]];
            squadFormDeltas[incoming[11]] = squadFormDeltas[outgoing[11]];
            squadFormDeltas[outgoing[11]] = swapBonus;
            int swapFitness = squadFitness[incoming[11]];
            squadFitness[incoming[11]] = squadFitness[outgoing[11]];
            squadFitness[outgoing[11]] = swapFitness;
        }
        if (hasExtendedData()) {
            BoardStats.injuredPlayer = null;
        }
        substitutionCount[side]++;
    }

    private static void setIncomingSlot(final int slot, final int value, final int side) {
        substitutionSlots[side][(slot << 1) + 1] = value;
    }

    private static void setOutgoingSlot(final int slot, final int value, final int side) {
        substitutionSlots[side][slot << 1] = value;
    }

    public static int getIncomingSlot(final int side, final int index) {
        return substitutionSlots[side][(index << 1) + 1];
    }

    public static int getOutgoingSlot(final int side, final int index) {
        return substitutionSlots[side][index << 1];
    }

    public static void queueMove(final int outgoingSlot, final int incomingSlot, final int which) {
        final int side = (which == 0) ? MatchEngine.getHumanSide() : MatchEngine.getOpponentSide();
        setIncomingSlot(substitutionCount[side], incomingSlot, side);
        setOutgoingSlot(substitutionCount[side], outgoingSlot, side);
        swapQueued(which);
    }

    // Sets up the state array of a scrolling text box; type 2 scrolls vertically, type 3 horizontally.
    public static void initScroller(final int[] item, final int type, final int x, final int y, final int width, final int height, final PackedString text, final int fontIndex, final boolean active, final int speed, final int delay) {
        int count = 0;
        int step = 0;
        item[8] = (active ? 1 : 0);
        item[7] = 0;
        item[4] = type;
        item[5] = speed;
        item[6] = delay;
        if (GameLogic.selectedFontIndex != fontIndex) {
            GameLogic.sprites[GameLogic.packedData[GameLogic.dataEnd + fontIndex * 6] & 0xFF].selectFont(0);
            selectedFontStyle = 0;
            GameLogic.selectedFontIndex = fontIndex;
        }
        switch (type) {
            case 2: {
                measureLabel(fontIndex, text, 0, text.length(), width, height);
                item[0] = x;
                item[1] = y;
                item[3] = 0;
                if (text.length() == 0) {
                    return;
                }
                do {
                    ++item[2];
                } while ((step += measureHeight(fontIndex)) < height + 40 && item[2] < GameLogic.textLineCount);
                break;
            }
            case 3: {
                item[1] = y;
                item[0] = x + width + 20;
                item[3] = 0;
                if (text.length() == 0) {
                    return;
                }
                do {
                    ++item[2];
                    if (FontManager.measureWidth(text, item[3], item[2]) >= width + 40) {
                        return;
                    }
                } while (item[2] < text.length());
                return;
            }
            case 4: {
                return;
            }
        }
    }

    public static void drawScroller(final GameGraphics g, final int x, final int y, final int w, final int h, final PackedString text, final int fontIndex, final int fontStyle, final int[] item, final int speed, final int delay) {
        if (text.length() == 0) {
            return;
        }
        final int lineH = (item[8] == 0) ? 20 : 17;
        Sprite.setClip(g, x, y, w, h);
        if (GameLogic.selectedFontIndex != fontIndex) {
            GameLogic.sprites[GameLogic.packedData[GameLogic.dataEnd + fontIndex * 6] & 0xFF].selectFont(fontStyle);
            GameLogic.selectedFontStyle = fontStyle;
            GameLogic.selectedFontIndex = fontIndex;
        }
        switch (item[4]) {
            case 2: {
                int extra = 0;
                if (item[6] <= 0) {
                    if (item[2] > h / measureHeight(fontIndex) + 1) {
                        if (frameCount % item[5] == 0) {
                            extra = 1;
                        }
                        if (GameMain.gameState == 7) {
                            extra = 0;
                        }
                    }
                    else {
                        item[7] = 1;
                    }
                }
                else {
                    --item[6];
                }
                if (extra != 0) {
                    if (item[1] < y - 20 && item[3] + item[2] < GameLogic.textLineCount) {
                        item[1] += measureHeight(fontIndex);
                        ++item[3];
                    }
                    else if (item[1] < y - 20) {
                        item[1] += measureHeight(fontIndex);
                        ++item[3];
                        --item[2];
                    }
                }
                int lineStart = item[3];
                int lineCount = item[2];
                int textX = item[0];
                int textY = item[1];
                int first = lineStart;
                FontManager.setGraphics(g);
                if (GameLogic.selectedFontIndex != fontIndex || GameLogic.selectedFontStyle != fontStyle) {
                    GameLogic.sprites[GameLogic.packedData[GameLogic.dataEnd + fontIndex * 6] & 0xFF].selectFont(fontStyle);
                    GameLogic.selectedFontStyle = fontStyle;
                    GameLogic.selectedFontIndex = fontIndex;
                }
                ++first;
                FontManager.drawLines(text, GameLogic.lineBreakTable, first, lineCount, textX, textY, lineH);
                if (extra != 0) {
                    --item[1];
                }
                break;
            }
            case 3:
                if (item[2] == 0) {
                    initScroller(item, item[4], x, y, w, h, text, fontIndex, false, speed, delay);
                }
                if (item[0] < x - 20 && item[3] + item[2] < text.length()) {
                    item[0] += FontManager.measureWidth(text, item[3], 1);
                    ++item[3];
                }
                else if (item[0] < x - 20) {
                    item[0] += FontManager.measureWidth(text, item[3], 1);
                    ++item[3];
                    --item[2];
                }
                drawTextAt(g, item[0], y, fontIndex, text, item[3], item[2], fontStyle, 255, 20);
                item[0] -= 2;
                break;
        }
        GameLogic.redrawFrames = 3;
    }

    // Repeats one sprite frame horizontally across the given width.
    public static void drawTiledRow(final GameGraphics g, final Sprite sprite, final int frame, final int variant, final int x, final int y, final int width) {
        int tileWidth = sprite.getWidth(frame);
        sprite.getHeight(frame);
        int clipY = g.getClipY();
        Sprite.setClip(g, x, clipY, width, H - clipY);
        for (int i = x; i < x + width; i += tileWidth) {
            sprite.draw(g, i, y, frame, variant, 20, 0);
        }
    }

    // Draws a box from a nine-part frame sprite, repeating the middle parts to fill the size.
    public static void drawFramedBox(final GameGraphics g, final Sprite sprite, int x, int y, int w, int h, int count, int extra) {
        int[] widths = { 0, 0, 0 };
        int[] heights = { 0, 0, 0 };
        final int[] order = { 0, 1, 2, 3, -1, 4, 5, 6, 7 };
        int padding = 0;
        int rowH = 0;
        int clipTop = g.getClipY();
        for (int i = 0; i < 3; ++i) {
            widths[i] = sprite.getWidth(i);
        }
        for (int i = 0; i < 3; ++i) {
            heights[i] = sprite.getHeight(i);
        }
        int rowY = y;
        for (int row = 0; row < 3; ++row) {
            int repeatY = 1;
            if (row == 1) {
                repeatY = (h - (heights[0] + heights[2])) / heights[1] + 1;
            }
            for (; repeatY > 0; --repeatY) {
                int colX = x;
                for (int col = 0; col < 3; ++col) {
                    int repeatX = 1;
                    if (col == 1) {
                        repeatX = (w - (widths[0] + widths[2])) / widths[1] + 1;
                    }
                    int cellW = widths[col];
                    if (row == 1 && rowY + heights[row] > y + h - heights[2]) {
                        rowH = y + h - heights[2] - rowY;
                    }
                    else {
                        rowH = heights[row];
                    }
                    for (; repeatX > 0; --repeatX) {
                        if (col == 1 && colX + widths[col] >= x + w - widths[2]) {
                            cellW = x + w - widths[2] - colX;
                        }
                        int clipY = rowY;
                        int clipH = rowH;
                        if (rowY < clipTop) {
                            clipH -= clipTop - rowY;
                            clipY = clipTop;
                        }
                        Sprite.setClip(g, colX, clipY, cellW, clipH);
                        sprite.draw(g, colX, rowY, order[row * 3 + col], 0, 20, 0);
                        colX += widths[col];
                    }
                    if (col == 1) {
                        colX = x + w - widths[2];
                    }
                }
                rowY += rowH;
            }
            if (row == 1) {
                rowY = y + h - heights[2];
            }
        }
    }

    private static void drawBevelLine(final GameGraphics g, final int x1, final int y, final int x2, final int x3, final int yBottom) {
        g.setColor(7763590);
        g.drawLine(x1, y, x2, y);
        g.setColor(14211302);
        g.drawLine(x1, y - 1, x2 + 1, y - 1);
        if (y != yBottom) {
            g.setColor(7763590);
            g.drawLine(x2, y, x2, yBottom);
            g.drawLine(x2, yBottom, x3, yBottom);
            g.setColor(14211302);
            g.drawLine(x2 + 1, y - 1, x2 + 1, yBottom + 1);
            g.drawLine(x2 + 1, yBottom + 1, x3, yBottom + 1);
        }
    }

    private static int averageShade(final int avgR, final int avgG, final int avgB) {
        return (avgR * 153 + avgG * 153 + avgB * 153 >> 8);
    }

    public static void resetKitChoices() {
        GameLogic.kitChoices[0] = 0;
        GameLogic.kitChoices[1] = 0;
    }

    private static void initLineBuffers() {
        scorerLines = new PackedString[2];
        lastScorerLines = new PackedString[2];
        scorerScrollers = new int[2][9];
        scorerScrollDirty = new boolean[2];
        for (int i = 0; i < 2; ++i) {
            scorerLines[i] = new PackedString(1024, 0);
            scorerLines[i].setLength(0);
            scorerScrollDirty[i] = false;
            lastScorerLines[i] = new PackedString(1024, 0);
            lastScorerLines[i].setLength(0);
        }
    }

    public static void buildStatusLines() {
        if (BoardStats.lastScorer != null) {
            int which = BoardStats.lastScorer[12];
            if (MatchEngine.subPhase == 9) {
                which ^= 0x1;
            }
            if (scorerLines[which].length() > 0) {
                scorerLines[which].append(",  ");
            }
            scorerLines[which].append(labelFor(BoardStats.lastScorer));
            for (int i = 0; i < 2; ++i) {
                lastScorerLines[i] = new PackedString(500, 0);
                lastScorerLines[i].setLength(0);
                if (i == which) {
                    lastScorerLines[i].append(labelFor(BoardStats.lastScorer));
                }
            }
            if (MatchEngine.subPhase == 9) {
                scorerLines[which].append(" (");
                loadString(GameLogic.scratchText, 683, 15);
                scorerLines[which].append(GameLogic.scratchText);
                scorerLines[which].append(")");
                lastScorerLines[which].append(" (");
                loadString(GameLogic.scratchText, 683, 15);
                lastScorerLines[which].append(GameLogic.scratchText);
                lastScorerLines[which].append(")");
            }
            scorerLines[which].append(" ");
            scorerLines[which].append(timeLabel);
            lastScorerLines[which].append(" ");
            lastScorerLines[which].append(timeLabel);
            markAllDirty();
        }
    }

    private static void markAllDirty() {
        for (int i = 0; i < 2; ++i) {
            scorerScrollDirty[i] = true;
        }
    }

    private static int setFinalPositionLabel(final int position) {
        int result = 1;
        if (state[2] == 0) {
            if (position > state[3] - 3) {
                loadString(GameLogic.labels[0][20], 244, (state[1] / 2 << 1) + 1);
                result = 3;
            }
            else if (position == 1) {
                loadString(GameLogic.labels[0][20], 244, state[1] / 2 << 1);
                result = 0;
            }
        }
        else if (position <= 3) {
            loadString(GameLogic.labels[0][20], 244, state[1] / 2 << 1);
            result = 2;
        }
        if (result == 1) {
            GameLogic.textBuilder.setLength(0);
            GameLogic.textBuilder.appendInt(position);
            int digit = position;
            if (position != 11 && position != 12 && position != 13) {
                while (digit > 10) {
                    digit -= 10;
                }
            }
            if (digit < 4) {
                loadString(GameLogic.scratchText, 265, digit - 1);
                GameLogic.textBuilder.append(GameLogic.scratchText);
            }
            else {
                loadString(GameLogic.scratchText, 265, 3);
                GameLogic.textBuilder.append(GameLogic.scratchText);
            }
            GameLogic.labels[0][20] = GameLogic.textBuilder.copy();
        }
        return result;
    }

    public static boolean canMoveTo(final int from, final int to, final int tolerance) {
        if (tolerance == 2) {
            return true;
        }
        if (tolerance == 0 && from == to) {
            return true;
        }
        switch (from) {
            case 0: {
                return true;
            }
            case 1: {
                if (tolerance == 1 && (to == from || to == 2)) {
                    return true;
                }
                break;
            }
            case 2: {
                if (tolerance == 1 && to != 0) {
                    return true;
                }
                break;
            }
            case 3: {
                if (tolerance == 1 && (to == from || to == 2)) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private static void handleTurnEnd() {
        if (GameLogic.state[201] >= GameLogic.state[3] - 1) {
            sortEntries();
            final int position = indexOfOrder(findSlot(GameLogic.state[1], GameLogic.state[0])) + 1;
            if (GameLogic.state[2] == 1 && position > GameLogic.state[3] - 3) {
                showMessageDialog(239, 4, 24, 10, 2, 0, -1, -1, 331);
                GameLogic.state[200] = 0;
                writeLineupToSave();
                return;
            }
            showMessageDialog(239, setFinalPositionLabel(position), 24, 10, 26, 0, -1, -1, 331);
        }
        else {
            advanceState(24);
        }
    }

    private static boolean startNextSeason() {
        if (GameLogic.state[201] >= GameLogic.state[3] - 1) {
            if (GameLogic.state[4] + 1 < 4) {
                ++GameLogic.state[4];
                promoteAndRelegate();
                GameLogic.resetBoardState(false);
                initSeason(true);
                int league = (GameLogic.state[1] / 2 << 1) + GameLogic.state[2];
                GameLogic.state[3] = GameLogic.getEntryCount(league);
                if ((GameLogic.state[3] & 0x1) != 0x0) {
                    shuffleIndices(GameLogic.state[3]);
                }
                else {
                    shuffleIndices(GameLogic.state[3] - 1);
                }
                GameLogic.state[201] = 0;
                for (int i = 0; i < 150; ++i) {
                    GameLogic.state[i + 25] = 0;
                }
                // the played counts, short of state[175..], the fixture order just drawn
                for (int i = 0; i < 25; ++i) {
                    GameLogic.state[i + 150] = 0;
                }
                for (int i = 0; i < 18; ++i) {
                    GameLogic.state[i + 5] = i;
                }
                writeLineupToSave();
                advanceState(24);
                return true;
            }
            GameLogic.state[200] = 0;
            writeLineupToSave();
            showMessageDialog(127, 0, 24, 10, 13, 0, -1, -1, 331);
            return false;
        }
        else {
            advanceState(24);
            return true;
        }
    }

    private static int getLowNibble(final int index) {
        return GameLogic.divisionTeamCodes[GameLogic.state[2]][index] & 0xF;
    }

    private static int getHighNibble(final int index) {
        return GameLogic.divisionTeamCodes[GameLogic.state[2]][index] >> 4;
    }

    private static int findPairIndex(final int value) {
        for (int i = 0; i < 30; ++i) {
            if (getHighNibble(i) == (value & 0xFF) && getLowNibble(i) == (value >> 8 & 0xFF)) {
                return i;
            }
        }
        return -1;
    }

    public static void recordBooking(int[] player) {
        int slot = player[11];
        player[58]++;
        if (player[12] == MatchEngine.getHumanSide()) {
            int yellowCount = buttonData[slot] & 7;
            yellowCount++;
            buttonData[slot] &= ~7;
            if (yellowCount >= 5) {
                // advance the value kept in bits 3-5 of buttonData
                int suspension = (buttonData[slot] & 56) >> 3;
                buttonData[slot] &= ~56;
                if (suspension == 0) suspension++;
                buttonData[slot] |= (suspension + 1) << 3;
                yellowCount = 0;
            }
            buttonData[slot] |= yellowCount;
            int seasonYellows = (buttonData[slot + 20] >> 8) & 255;
            seasonYellows++;
            buttonData[slot + 20] &= ~65280;
            buttonData[slot + 20] |= seasonYellows << 8;
            if (player[58] == 2) {
                // second time: advance bits 3-5 again and count it in bits 16-23
                int suspension = (buttonData[slot] & 56) >> 3;
                buttonData[slot] &= ~56;
                if (suspension == 0) suspension++;
                buttonData[slot] |= (suspension + 1) << 3;
                int sendingsOff = (buttonData[slot + 20] >> 16) & 255;
                sendingsOff++;
                buttonData[slot + 20] &= ~16711680;
                buttonData[slot + 20] |= sendingsOff << 16;
            }
        }
    }

    private static void initShadeTile() {
        shadeTile = new int[3072]; // 64*48
        for (int i = 0; i < 3072; i++) {
            shadeTile[i] = 1073741824; // 2^30
        }
    }

    public static void drawShadedArea(GameGraphics canvas, int x, int y, int width, int height) {
        Sprite.setClip(canvas, x, y, width, height);
        int stepY = 0, stepX = 0;
        if (menuGroup == 3 && mode == 4) {
            if (menuGroup == 3 && mode == 4) {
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
                if (menuGroup == 3 && mode == 4) {
                    if (menuGroup == 3 && mode == 4) {
                        if (menuGroup != 1 && (menuGroup != 3 || currentScreen != 10 && currentScreen != 11)) {
                            Sprite.drawImage(canvas, null, px, py);
                        } else {
                            Sprite.drawImage(canvas, null, px, py);
                        }
                    }
                } else {
                    Sprite.drawRgb(canvas, shadeTile, px, py, 64, 48, true);
                }
            }
        }
    }

    private static void pickSymbols() {
        for (int round = 0; round < 3; round++) {
            int valid = 0;
            while (valid == 0) {
                int league = MathUtils.abs(MathUtils.nextRandom() & 255) % 7;
                int team;
                if ((team = MathUtils.abs(MathUtils.nextRandom() & 255) % getEntryCount(league)) != state[0] && league != state[1]) {
                    valid = 1;
                }
                settings[73 + (round << 1)] = league;
                settings[74 + (round << 1)] = team;
            }
        }
    }

    private static void loadEntries() {
        for (int i = 0; i < 10; i++) {
            labels[0][i] = decodeLatinText(scoreTable, i * 20, 16).copy();
            flags[i] = (scoreTable[i * 20 + 16] & 255) << 24 | (scoreTable[i * 20 + 16 + 1] & 255) << 16 | (scoreTable[i * 20 + 16 + 2] & 255) << 8 | scoreTable[i * 20 + 16 + 3] & 255;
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
        if ((leaguesPlayed & 4) != 0 || (leaguesPlayed & 256) != 0) count++;
        if ((leaguesPlayed & 1) != 0 || (leaguesPlayed & 1024) != 0) count++;
        if ((leaguesPlayed & 2) != 0 || (leaguesPlayed & 512) != 0) count++;
        if ((leaguesPlayed & 8) != 0 || (leaguesPlayed & 128) != 0) count++;
        if ((leaguesPlayed & 64) != 0 || (leaguesPlayed & 16) != 0) count++;
        return count;
    }

    private static void setFlag(int bit) {
        if (bit >= 0 && bit < 7) {
            leaguesPlayed |= 1 << bit;
        }
    }

    private static void resetAchievements() {
        unlockedAchievements = 0;
        pendingAchievements = 0;
        markA = 0;
        markB = 0;
        leaguesPlayed = 0;
        markC = 0;
        saveAchievements();
    }

    public static void markPending(int index) {
        if (index >= 0 && index < 15) {
            pendingAchievements |= 1 << index;
        }
    }

    private static void unlockAchievement(int index) {
        if (index >= 0 && index < 15) {
            unlockedAchievements |= 1 << index;
        }
    }

    public static int takePending() {
        for (int index = 0; index < 15; index++) {
            if ((pendingAchievements >> index & 1) != 0 && (unlockedAchievements >> index & 1) == 0) {
                pendingAchievements &= ~(1 << index);
                unlockAchievement(index);
                return index;
            }
        }
        return -1;
    }

    public static boolean isAchievementUnlocked(int index) {
        if (index >= 0 && index < 15 && (unlockedAchievements & 1 << index) != 0) {
            return true;
        }
        return false;
    }

    private static void loadAchievements() {
        try {
            int recordId = 19;
            byte[] bytes;
            if ((bytes = FontManager.loadRecord(19)) != null) {
                unlockedAchievements = 0;
                for (int index = 0; index < 2; index++) {
                    unlockedAchievements |= (255 & bytes[index]) << (index << 3);
                }
                markA = bytes[2];
                markB = bytes[3];
                markC = bytes[4];
                for (int index = 5; index < 7; index++) {
                    leaguesPlayed |= (255 & bytes[index]) << (index - 5 << 3);
                }
            }
        } catch (Exception ex) {
            return;
        }
    }

    private static void saveAchievements() {
        byte[] bytes = new byte[7];
        for (int index = 0; index < 2; index++) {
            bytes[index] = (byte) (unlockedAchievements >> (index << 3));
        }
        bytes[2] = (byte) markA;
        bytes[3] = (byte) markB;
        bytes[4] = (byte) markC;
        for (int index = 5; index < 7; index++) {
            bytes[index] = (byte) (leaguesPlayed >> (index - 5 << 3));
        }
        int length = bytes.length;
        int recordId = 19;
        FontManager.saveRecord(19, bytes);
    }

    public static int achievementTextId(int index) {
        if (menuGroup == 1) {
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
        } else if (menuGroup == 3) {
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

    private static void buildCupDraw(int userLeague, int userTeam, boolean useFixed) {
        for (int index = 0; index < 49; index++) {
            cupState[index] = 0;
        }
        cupState[4] = 32;
        for (int index = 0; index < 32; index++) {
            slotTeams[index] = -1;
        }
        if (useFixed && userLeague == 0) {
            fillFixed(7, 0);
        } else {
            fillCodes(0, 7, 80, 0);
        }
        if (useFixed && userLeague == 1) {
            fillFixed(5, 7);
        } else {
            fillCodes(1, 5, 70, 7);
        }
        if (useFixed && userLeague == 2) {
            fillFixed(6, 12);
        } else {
            fillCodes(2, 6, 80, 12);
        }
        if (useFixed && userLeague == 4) {
            fillFixed(7, 18);
        } else {
            fillCodes(4, 7, 80, 18);
        }
        if (useFixed && userLeague == 3) {
            fillFixed(7, 25);
        } else {
            fillCodes(3, 7, 80, 25);
        }
        cupState[0] = (byte) (userLeague << 8 | userTeam);
        cupState[1] = (byte) userLeague;
        initCupBracket(slotTeams, 32, true);
        saveCupRecord();
    }

    private static void fillCodes(int league, int count, int threshold, int offset) {
        int filled = 0;
        for (int slot = 0; slot < count; slot++) {
            int attempts = 0;
            int teamIndex;
            boolean ok;
            do {
                attempts++;
                teamIndex = MathUtils.abs(MathUtils.nextRandom() & 255) % getEntryCount(league);
                // retry values below the threshold, lowering it after 100 tries
                if (!(ok = isInCupDraw(league, teamIndex)) && getLevelPercent(league, teamIndex) < threshold) {
                    ok = true;
                    if (attempts > 100) {
                        attempts = 0;
                        threshold -= 5;
                    }
                }
            } while (ok);
            slotTeams[filled + offset] = league << 8 | teamIndex;
            filled++;
        }
        if (state[1] == league && !isInCupDraw(state[1], state[0])) {
            slotTeams[filled + offset - 1] = state[1] << 8 | state[0];
        }
    }

    private static void fillFixed(int count, int offset) {
        int division = state[2];
        for (int index = 0; index < count; index++) {
            byte entry = standingsOrder[index];
            int low = divisionTeamCodes[division][entry] & 15;
            int high = divisionTeamCodes[division][entry] >> 4;
            slotTeams[index + offset] = low << 8 | high;
        }
    }

    public static boolean isCupRound() {
        if (mode != 1) return false;
        if (state[268] == 0) return false;
        if (state[269] == 1) return false;
        for (int i = 0; i < 5; i++) {
            if (state[201] == cupRounds[i]) return true;
        }
        return false;
    }

    private static int indexOfCupRound(int round) {
        if (mode != 1) return -1;
        if (state[268] == 0) return -1;
        for (int i = 0; i < 5; i++) {
            if (round == cupRounds[i]) return i;
        }
        return -1;
    }

    private static boolean isCupLeague(int league) {
        if (league != 0 && league != 1 && league != 2 && league != 4 && league != 3) {
            return false;
        }
        return true;
    }

    public static boolean wonCupFinal() {
        if (BoardStats.teamStats[MatchEngine.getHumanSide()][6] > BoardStats.teamStats[MatchEngine.getOpponentSide()][6] && isCupRound() && cupState[30] == 2) {
            return true;
        }
        return false;
    }

    private static boolean hasEndCommand() {
        if (focusedCommandPos > 0) {
            dataReadPos = focusedCommandPos;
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

    public static void showDrillList() {
        advanceState(18);
    }

    public static boolean isEnabled(int index) {
        return pressing[index];
    }

    public static void setEnabled(int index, boolean value) {
        pressing[index] = value;
    }

    public static int getValue(int index) {
        return passingStyles[index];
    }

    public static void setValue(int index, int value) {
        passingStyles[index] = value;
    }

    public static int getLevel(int index) {
        return mentalities[index];
    }

    public static void setLevel(int index, int value) {
        mentalities[index] = value;
    }

    private static void computeTrend(int userLeague, int opponentLeague, int userTeam, int opponentTeam) {
        pressing[MatchEngine.getHumanSide()] = matchDefending == 1;
        passingStyles[MatchEngine.getHumanSide()] = matchPassing;
        mentalities[MatchEngine.getHumanSide()] = matchMentality;
        teamRatings[0] = getLevelPercent(userLeague, userTeam);
        teamRatings[1] = getLevelPercent(opponentLeague, opponentTeam);
        mentalities[MatchEngine.getOpponentSide()] = classifyTrend();
        pressing[MatchEngine.getOpponentSide()] = getPackedTeamValue(opponentLeague, opponentTeam, 2) == 0;
        passingStyles[MatchEngine.getOpponentSide()] = getPackedTeamValue(opponentLeague, opponentTeam, 1);
    }

    public static int classifyTrend() {
        int diff;
        int result;
        if ((diff = teamRatings[MatchEngine.getOpponentSide()] - teamRatings[MatchEngine.getHumanSide()]) <= -15) {
            result = 0;
        } else if (diff >= 15) {
            result = 2;
        } else {
            result = 1;
        }
        if (menuGroup == 3) {
            result = MathUtils.clamp(result + (BoardStats.teamStats[MatchEngine.getHumanSide()][6] - BoardStats.teamStats[MatchEngine.getOpponentSide()][6]), 0, 2);
        }
        return result;
    }
}
