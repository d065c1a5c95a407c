package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Font;

final class GameLogic {
    private static int[][] cellLayouts = new int[2][6];
    private static int[] cursorPos = new int[2];
    private static int[] slotCounts = new int[6];
    protected static int[] borderTop;
    private static int[] bandIndex;
    protected static int[] borderBottom;
    public static int[] state;
    public static boolean enabled = false;
    private static boolean ready = true;
    private static GameImage renderer;
    private static Canvas screen;
    private static Random random;
    public static int currentPage = -1;
    private static int lastScreen = -1;
    private static int headerByte1 = 0;
    public static int drawMode;
    public static int gameMode;
    private static int lastFlowId = -1;
    private static StringBuffer nameBuffer2;
    private static StringBuffer textBuffer;
    private static byte[] packedData;
    private static int scriptPos;
    private static int byteCount;
    private static int jumpTableBase;
    private static int dataStart;
    private static int dataEnd;
    private static int blockOffset;
    private static byte[] dataBlock;
    private static int[][] slotTable = new int[8][4];
    private static int gridSize;
    private static int[] pairBuffer = new int[2];
    private static Canvas graphics;
    public static Sprite[] sprites;
    private static byte[] menuBuffer;
    private static PackedString currentText;
    private static int pendingDialog;
    public static int playerIndex = 0;
    private static int[] bonusSteps = new int[7];
    public static int[] bonusDeltas = new int[18];
    private static int lastItem = -1;
    private static byte[] adBytes;
    private static byte[] dataBuffer;
    private static int headerCount;
    private static short[] layoutWidths;
    public static int itemCount;
    public static int holdCount;
    public static int linesPerPage;
    public static int[] settings;
    public static int[] flags;
    private static byte[] flagBytes;
    private static int clickCount;
    private static int blockSize;
    private static boolean flagA;
    private static int commandLength;
    private static int defaultScreen;
    public static int currentAction;
    public static int offsetY;
    private static int[] counters = new int[10];
    private static int[] clipHeights = new int[8];
    private static boolean dirty = false;
    private static int[] bestIndices;
    private static int frameCount;
    private static GameImage currentMenu;
    private static int overlayOffset;
    private static Font[] fonts;
    private static int[][] buttonRects;
    private static int[] lockedSlots;
    private static int rowHeight;
    private static int rowGap;
    private static int columnWidth;
    private static int labelY;
    public static int pendingSelection;
    public static int currentTableIndex = -1;
    private static int currentSubIndex = -1;
    public static PackedString textBuffer2 = new PackedString(500, 0);
    public static PackedString[][] labels;
    private static PackedString nameBuffer3;
    private static PackedString[] labelPair = new PackedString[2];
    public static PackedString timeLabel;
    public static PackedString[] items = new PackedString[2];
    public static PackedString[] coachNames = new PackedString[2];
    private static PackedString titleText;
    public static int[] buttonData;
    private static boolean inGameFlag = false;
    public static PackedString scratchText = new PackedString();
    private static byte[] fileBytes;
    private static byte[][] dataB;
    private static int[][] colorTable;
    public static int[] colorCache;
    private static byte[][] iconData;
    private static byte[] buffer;
    private static int[][] cacheMeta;
    public static boolean busy;
    private static byte lastSound = -1;
    private static int[] versionParts = {0, 0, 0};
    public static int mode;
    public static int subMode;
    private static boolean endPending = false;
    private static boolean fromSave = false;
    private static int loadCount;
    private static int loadLimit;
    private static boolean dirty2 = false;
    private static int lastSetting;
    public static int activeCount;
    public static int activeLimit;
    public static int homeScore;
    public static int awayScore;
    public static int cpuLevel;
    private static int previousValue;
    public static int selectedTeam = -1;
    private static int counter;
    public static int doneCount;
    private static int cursorX;
    private static int codeCounter;
    private static int cursorSlot;
    private static int cursorFlag;
    public static boolean busy2 = false;
    public static boolean[] flags2 = new boolean[13];
    private static final int[] kitCountTable = {2, 1, 3, 2, 1, 2};
    public static PackedString[][] grid;
    private static boolean alternate;
    private static byte[] primeFactors = {2, 3, 5};
    private static byte[] bitMasks = {8, 16, 32};
    public static int[] cellValues;
    private static short[][] formationData;
    private static boolean flagQ = false;
    private static boolean busy3 = false;
    private static byte[] headerPalette;
    private static int codeCount = 0;
    private static int[] cellBuffer;
    private static int menuCursor = 0;
    private static int[][] codeTable = new int[2][30];
    private static byte[] order = new byte[30];
    private static PackedString blankPanel = new PackedString();
    private static boolean dataLoaded = false;
    public static int boardMargin = 22;
    private static int itemCountA = 3;
    private static int roundB = 13;
    private static int itemCountB = 2;
    private static int exitOption = 9;
    private static int itemCountD = 8;
    private static int lastRound = -1;
    private static boolean altIconShown = false;
    private static boolean altIconShownB = false;
    private static boolean headerBuilt = false;
    private static boolean mapLoaded = false;
    public static boolean readyToSave = true;
    private static int lastSelection = -1;
    private static int screenId;
    private static final int[][][] layoutA = new int[3][6][2];
    private static boolean layoutAReady = false;
    private static final int[][][] layoutB = new int[4][5][2];
    private static boolean layoutBReady = false;
    public static boolean optionL = false;
    public static int gameWeek = 0;
    public static boolean optionM = false;
    public static int modeIndex = -1;
    public static boolean forceMaxLayout = false;
    private static int bottomY = 0;
    private static Sprite animator = null;
    private static int[] bonusCosts = new int[9];
    private static int hitCount = 0;
    private static int missCount = 0;
    private static int altX = 0;
    private static int altY = 0;
    private static int panelW = 0;
    private static int despawnCount = 0;
    private static int lastGroup = -1;
    private static int lastSubgroup = -1;
    private static boolean loadingFlag = false;
    private static boolean nameEntered = false;
    private static int[] costs = {0, 0, 0, 0, 0, 0};
    public static boolean optionQ = false;
    private static int frameIndex;
    private static final byte[] lookupTable = {0, 51, 46, 57, 59, 62, 31, 23, 19, 11, 6, 1};
    private static int lastMode;
    private static int cellWidth;
    private static int cellHeight;
    private static byte[] nameBuffer;
    private static int bufferPos;
    private static byte[] auxData;
    private static int bufferLen;
    private static int defaultColor;
    private static int[] colorPairA;
    private static int[] colorPairB;
    private static Sprite[] effects;
    private static int animFrame;
    private static int lastFrameTime;
    private static int frameRate;
    private static int frameCount2;
    private static int spriteIndex;
    private static byte[][] byteGrid;
    public static byte[] saveData;
    public static int kitIndex;
    public static PackedString emptyItem;
    private static int filledSlots;
    private static PackedString[] slotLabels;
    private static int[] auxValues;
    private static int pageNumber;
    private static int cursorB;
    private static int cursorC;
    private static int cursorD;
    private static int cursorE;
    private static int currentX;
    private static int currentY;
    private static int cursorH;
    private static int cursorI;
    private static byte[] bitPattern;
    private static final String[] labels2;
    private static final byte[][] entryTable;
    private static byte slotIndex;
    private static boolean altLayout;
    private static int[][] gridA;
    public static int[][] cellIndex;
    private static int[][] gridC;
    public static int[] levelCosts;
    public static int[] prevMoveCount;
    public static int mode2;
    private static PackedString[] labelsA;
    private static PackedString[] altLineBuffers;
    private static int[][] gridD;
    private static boolean[] dirtyFlags2;
    private static int[] costs2;
    private static int scoreA;
    public static int freeSlots;
    public static int markA;
    public static int markB;
    private static int flags3;
    public static int markC;
    private static Sprite activeSprite;
    private static int countD;
    private static int fadeDirection;
    private static int fadeStep;
    private static int fadeInterval;
    private static int fadeTarget;
    private static int fadeMax;
    private static Sprite topBar;
    private static int barX;
    private static int barY;
    private static long lastFadeTime;
    private static int nextScreen;
    private static final int[] bitmask;
    private static boolean dragging;
    private static int dragDx;
    private static int dragDy;
    private static int lastTouchX;
    private static int lastTouchY;
    private static int stepE;
    public static boolean optionV;
    private static boolean[] enabled2;
    private static int[] savedIdsA;
    private static int[] dirtyFlags;
    private static int[] cacheSlots;

    private static Sprite secondarySprite;

    private static final int W = 240;
    private static final int H = 320;
    private static int timerCounter;
    private static byte[] auxBytes;

    private static byte[] extraData;

    private static PackedString headerLabel;
    private static boolean charLoaded = false;
    private static int[][] layoutTable;
    private static byte[] extraBytes;
    private static boolean isInfoDisplayed = false;

    private static PackedString tipLabel = null;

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
    private static int pendingPlayer;
    private static int pendingTeam;
    private static int vibrationChoice;
    private static boolean listDirty = false;
    private static int[] addedPoints = {0, 0, 0, 0, 0, 0};
    private static int[] pageValues;
    private static int rowCursor;
    private static boolean showExtraRow;
    private static boolean showHeaderRow;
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
        lastMode = -1;
        nameBuffer = new byte[17];
        bufferPos = 0;
        auxData = new byte[4];
        bufferLen = 0;
        lastFrameTime = 0;
        frameRate = 10;
        frameCount2 = 8;
        spriteIndex = 4;
        byteGrid = new byte[32][8];
        saveData = new byte[49];
        auxValues = new int[32];
        labels2 = new String[]{
            "R.STONE", "L.FIELD", "C.HOLT", "G.MARSH", "F.WELLS", "E.DRAKE",
            "H.COLE", "K.BROOK", "T.LANE", "V.MOORE", "W.HILL", "R.CROSS",
            "L.ASH", "C.REED", "G.FORD", "E.BANKS", "H.WOOD", "T.GRAY-NASH"
        };
        entryTable = new byte[][]{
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
        scoreA = 0;
        freeSlots = 0;
        markA = 0;
        markB = 0;
        flags3 = 0;
        markC = 0;
        countD = 0;
        fadeStep = 4;
        fadeInterval = 4500;
        fadeTarget = 0;
        fadeMax = 0;
        barX = 10;
        barY = 2;
        lastFadeTime = System.currentTimeMillis();
        System.currentTimeMillis();
        nextScreen = 0;
        bitmask = new int[]{1, 5, 9, 13, 16};
        dragging = false;
        dragDx = 0;
        dragDy = 0;
        lastTouchX = 0;
        lastTouchY = 0;
        stepE = 24;
        optionV = false;
        enabled2 = new boolean[2];
        savedIdsA = new int[2];
        dirtyFlags = new int[2];
        cacheSlots = new int[2];
        masks = new byte[] {8, 16, 32};
    }

    // Builds the text panel image, retrying until it succeeds.
    public static void buildTextPanel() {
        boolean needRetry;
        do {
            needRetry = false;
            try {
                if (currentMenu == null) {
                    FontManager.getGlyph(currentPage, 5, scratchText);
                    overlayOffset = measureHeight(1);
                    int length = scratchText.length();
                    sprites[packedData[dataEnd + 6] & 0xFF].setFrame(0);
                    currentTableIndex = -1;
                    int len = FontManager.measureWidth(scratchText, 0, length);
                    GameImage panel = FontManager.createBlankImage(len + 2, overlayOffset + 2);
                    currentMenu = panel;
                    Canvas c = panel.getGraphics();
                    c.setClip(0, 0, len + 2, overlayOffset + 2);
                    if (gameMode == 2) {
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
        currentMenu = null;
    }

    public static void initAll() {
        random = new Random();
        nameBuffer2 = new StringBuffer(32);
        textBuffer = new StringBuffer(32);
        pendingSelection = -1;
        currentPage = -1;
        lastScreen = -1;
        bestIndices = new int[0x400];
        frameCount = 0;
        dirty = true;
        formationData = new short[8][180];
        headerPalette = new byte[3];
        for (int r = 0; r < 8; r++) {
            for (int v = 0; v < 30; v++) {
                for (int i = 0; i < 6; i++) {
                    formationData[r][v * 6 + i] = 0;
                }
            }
        }
        loadScores();
        loadState();
        try {
            byte[] hdr = ResourceStream.read("/hdr", null, 0);
            FontManager.parseHeader(hdr);
            settings = new int[256];
            gameMode = 2;
            int page;
            if (readSymbol(1) == 0) {
                page = settings[2];
            } else {
                page = -1;
            }
            gameMode = 2;
            page = FontManager.selectLocale(page);
            if (page < 0) {
                page = -1 - page;
                currentPage = page;
                GameMain.focusIndex = 1;
            }
            currentPage = page;
            lastScreen = page;
            FontManager.setLocale(page);
            FontManager.loadGlyph(1);
            FontManager.getGlyph(page, 7, blankPanel);
        } catch (Exception ex) {
        }
        nameBuffer3 = new PackedString(3, 1);
        nameBuffer3.append("000");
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
        grid = new PackedString[2][18];
        fonts = new Font[3];
        fonts[0] = Font.getFont(64, 1, 0);
        fonts[1] = Font.getFont(64, 0, 8);
        fonts[2] = Font.getFont(64, 0, 8);
        new PackedString();
        buttonData = new int[256];
        for (int idx = 0; idx < 256; idx++) {
            buttonData[idx] = 0;
        }
        cellValues = new int[0x12];
        for (int k = 0; k < 0x12; k++) {
            cellValues[k] = 25600;
        }
        colorCache = new int[4];
        cellIndex = new int[2][0x12];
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
        lockedSlots = new int[6];
        clearLockedSlots();
        cellWidth = 55;
        cellHeight = ((getBoardHeight() - 10) / 8);
        initCosts();
    }

    public static void setScreen(int screenType, int step, int source) {
        try {
            switch (step) {
                case 0:
                    currentTableIndex = -1;
                    currentSubIndex = -1;
                    gameMode = screenType;
                    return;
                case 1: {
                    if (FontManager.isPageLoaded(4)) {
                        FontManager.unloadPage(4);
                    }
                    if (FontManager.isPageLoaded(3)) {
                        FontManager.unloadPage(3);
                    }
                    if (FontManager.isPageLoaded(2)) {
                        FontManager.unloadPage(2);
                    }
                    if (gameMode == 1) {
                        FontManager.loadGlyph(2);
                    } else if (gameMode == 2) {
                        FontManager.loadGlyph(3);
                    }
                    if (gameMode == 3) {
                        FontManager.loadGlyph(4);
                    }
                    return;
                }
                case 2: {
                    menuBuffer = new byte[128];
                    layoutWidths = new short[150];
                    flags = new int[256];
                    flagBytes = new byte[256];
                    nameBuffer2.setLength(0);
                    nameBuffer2.insert(0, "/menu00.bin");
                    nameBuffer2.setCharAt(5, (char) (48 + (gameMode / 10)));
                    nameBuffer2.setCharAt(6, (char) (48 + (gameMode % 10)));
                    packedData = ResourceLookup.readBytes(nameBuffer2.toString());
                    scriptPos = (packedData[12] & 0xFF) | ((packedData[13] & 0xFF) << 8);
                    int spriteCount = readScriptByte();
                    sprites = new Sprite[spriteCount];
                    for (int idx = 0; idx < spriteCount; idx++) {
                        readString(nameBuffer2);
                        readString(textBuffer);
                        if (nameBuffer2.length() > 0) {
                            if (textBuffer.length() > 0) {
                                byte[] data = ResourceLookup.readBytes(textBuffer.toString());
                                int dw = (data[4] & 0xFF) | ((data[5] & 0xFF) << 8);
                                int frames = (data.length - 8) / dw;
                                sprites[idx] = Sprite.load(nameBuffer2.toString(), data, 8, dw / 3, frames, true);
                            } else {
                                sprites[idx] = Sprite.load(nameBuffer2.toString());
                            }
                        }
                        readString(nameBuffer2);
                    }
                    return;
                }
                case 3: {
                    byte[] pal = ResourceLookup.readBytes("/mheadeapal.bin");
                    int dw = (pal[4] & 0xFF) | ((pal[5] & 0xFF) << 8);
                    fadeMax = 8;
                    activeSprite = Sprite.load("/mheadea.png", pal, 8, dw / 3, fadeMax, true);
                    fadeDirection = 1;
                    topBar = Sprite.load("/fifa12_topbar.png");
                    return;
                }
                case 4:
                    borderTop = Sprite.loadPixels("/highlight_top.png", false);
                    bandIndex = Sprite.loadPixels("/highlight_side.png", false);
                    borderBottom = Sprite.loadPixels("/highlight_bottom.png", false);
                    if (screenType == 1) {
                        loadTileData();
                        adBytes = ResourceLookup.readBytes("/ad36.bin");
                        int matchId = 18;
                        dataBuffer = FontManager.loadRecord(matchId);
                        if (dataBuffer == null) {
                            // No stored record yet: seed it from the bundled defaults.
                            dataBuffer = new byte[200];
                            for (int i = 0; i < 200; i++) {
                                dataBuffer[i] = adBytes[i];
                            }
                            int count = 200;
                            FontManager.saveRecord(matchId, dataBuffer);
                        }
                        ColorCodec.reset();
                        colorPairA = new int[4];
                        colorPairA[0] = 16766881;
                        colorPairA[1] = 9002575;
                        colorPairA[2] = 12884600;
                        colorPairA[3] = 10859450;
                        colorPairB = new int[4];
                        colorPairB[0] = 15654246;
                        colorPairB[1] = 7820353;
                        colorPairB[2] = 2236962;
                        colorPairB[3] = 12679976;
                        effects = new Sprite[6];
                        int[] lineup = new int[9];
                        lineup[7] = 0;
                        lineup[0] = 14428714;
                        lineup[1] = 14428714;
                        lineup[2] = 2631720;
                        lineup[3] = 14428714;
                        lineup[4] = 15856373;
                        String prefix = "/menuplayer";
                        byte[] sheet = new byte[372];
                        byte[] chunk0 = ColorCodec.buildPalette(lineup);
                        System.arraycopy(chunk0, 0, sheet, 0, 93);
                        effects[0] = Sprite.load(prefix + "_pg00.spr", sheet, 0, 31, 2, false);
                        effects[5] = Sprite.load(prefix + "_pg00.spr", sheet, 0, 31, 2, false);
                        lineup[5] = colorPairA[0];
                        lineup[5] = colorPairA[0];
                        byte[] chunk1 = ColorCodec.buildPalette(lineup);
                        lineup[5] = colorPairA[1];
                        byte[] chunk2 = ColorCodec.buildPalette(lineup);
                        lineup[5] = colorPairA[2];
                        byte[] chunk3 = ColorCodec.buildPalette(lineup);
                        System.arraycopy(chunk3, 0, sheet, 186, 93);
                        System.arraycopy(chunk1, 0, sheet, 0, 93);
                        System.arraycopy(chunk2, 0, sheet, 93, 93);
                        effects[1] = Sprite.load(prefix + "_pg01.spr", sheet, 0, 31, 3, false);
                        lineup[6] = colorPairA[0];
                        byte[] chunk4 = ColorCodec.buildPalette(lineup);
                        lineup[6] = colorPairA[1];
                        byte[] chunk5 = ColorCodec.buildPalette(lineup);
                        lineup[6] = colorPairA[2];
                        byte[] chunk6 = ColorCodec.buildPalette(lineup);
                        System.arraycopy(chunk4, 0, sheet, 0, 93);
                        System.arraycopy(chunk5, 0, sheet, 93, 93);
                        System.arraycopy(chunk6, 0, sheet, 186, 93);
                        effects[2] = Sprite.load(prefix + "_pg02.spr", sheet, 0, 31, 3, false);
                        lineup[8] = colorPairB[0];
                        byte[] chunk7 = ColorCodec.buildPalette(lineup);
                        lineup[8] = colorPairB[1];
                        byte[] chunk8 = ColorCodec.buildPalette(lineup);
                        lineup[8] = colorPairB[2];
                        byte[] chunk9 = ColorCodec.buildPalette(lineup);
                        lineup[8] = colorPairB[3];
                        byte[] chunk10 = ColorCodec.buildPalette(lineup);
                        System.arraycopy(chunk7, 0, sheet, 0, 93);
                        System.arraycopy(chunk8, 0, sheet, 93, 93);
                        System.arraycopy(chunk9, 0, sheet, 186, 93);
                        System.arraycopy(chunk10, 0, sheet, 279, 93);
                        effects[3] = Sprite.load(prefix + "_pg03.spr", sheet, 0, 31, 4, false);
                        defaultColor = effects[0].getHeight(0);
                        lineup[7] = 0;
                        byte[] chunk11 = ColorCodec.buildPalette(lineup);
                        lineup[7] = 1;
                        byte[] chunk12 = ColorCodec.buildPalette(lineup);
                        lineup[7] = 2;
                        byte[] chunk13 = ColorCodec.buildPalette(lineup);
                        lineup[7] = 3;
                        byte[] chunk14 = ColorCodec.buildPalette(lineup);
                        System.arraycopy(chunk11, 0, sheet, 0, 93);
                        System.arraycopy(chunk12, 0, sheet, 93, 93);
                        System.arraycopy(chunk13, 0, sheet, 186, 93);
                        System.arraycopy(chunk14, 0, sheet, 279, 93);
                        effects[4] = Sprite.load(prefix + "_pg04.spr", sheet, 0, 31, spriteIndex, false);
                        initLabels();
                    }
                    return;
                case 5: {
                    dataBlock = new byte[((packedData[8] & 0xFF) | ((packedData[9] & 0xFF) << 8))
                            - ((packedData[6] & 0xFF) | ((packedData[7] & 0xFF) << 8))];
                    int dispatchId = dispatch(gameMode, source);
                    if (dispatchId < 0) {
                        dispatchId = packedData[16] & 0xFF;
                    }
                    if (pendingSelection >= 0) {
                        dispatchId = pendingSelection;
                        pendingSelection = -1;
                    }
                    if (screenType != 3) {
                        advanceState(dispatchId);
                    }
                    drawMode = 10;
                    // the scorers' lines stay when the match comes back from the lineup (busy)
                    if (screenType == 3 && !busy) {
                        initLineBuffers();
                    }
                    if (screenType == 3) {
                        labelY = 91;
                    } else {
                        labelY = 60;
                    }
                    return;
                }
                case 6:
                    renderer = FontManager.createBlankImage(W, H);
                    screen = renderer.getGraphics();
                    return;
                default:
                    return;
            }
        } catch (Exception ex) {
            GameMain.stateFlag = 1;
        }
    }

    // Resource release and per-frame touch and key handling of the game.
    // Members used here that are declared elsewhere in the class:
    //   private static final int cellX(int index)
    //   private static final int cellY(int index)
    //   private static int writeSymbol(int index)
    //   private static int readByte()
    //   private static int parseCommands(int a, int b, int c, int d)
    //   private static boolean hasEndCommand()
    //   public static int nextCycle()
    //   public static boolean canPlaceAt(int x, int y)
    //   public static boolean canSlideAt(int x, int y)
    //   private static int applyKeyFlags(int flags)
    //   private static void updateSlots(boolean flag)
    //   private static void loadPartyState(boolean flag)
    //   private static void loadDefaultState()
    //   private static PackedString decodeLatinText(byte[] data, int offset, int length)

    private static void loadTileData() {
        fileBytes = null;
        if ( ( fileBytes = FontManager.loadRecord( 0 ) ) == null ) {
            fileBytes = ResourceLookup.readBytes( "/tdata.bin" );
        }
        headerBuilt = false;
    }

    public static void releaseResources() {
        try {
            GameMain.soundRequested = false;
            if(packedData != null) {
                switch ( gameMode ) {
                    case 1:
                        if ( settings != null ) {
                            GameMain.setSoundEnabled(settings[0] == 0);
                            headerByte1 = settings[0];
                            GameMain.setLoopEnabled( ( lastSound = (byte) settings[1] ) == 0 );
                        }
                        if ( settings != null ) {
                            writeSymbol( 1 );
                        }
                        adBytes = null;
                        dataBuffer = null;
                        fileBytes = null;
                        dataB = null;
                        if ( colorTable != null ) {
                            colorTable[0] = null;
                            colorTable[1] = null;
                        }
                        colorTable = null;
                        cacheMeta = null;
                        bitPattern = null;
                        break;
                    case 3:
                        if ( settings != null ) {
                            writeSymbol( 3 );
                            GameMain.setSoundEnabled(settings[0] == 1);
                            GameMain.setLoopEnabled((lastSound = (byte) settings[16]) == 1);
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
            menuBuffer = null;
            layoutWidths = null;
            flags = null;
            flagBytes = null;
            frameCount = 0;
            borderTop = null;
            bandIndex = null;
            borderBottom = null;
            screen = null;
            renderer = null;
            colorPairA = null;
            colorPairB = null;
            effects = null;
            activeSprite = null;
            secondarySprite = null;
        } catch ( Exception exception ) {
            GameMain.stateFlag = 1;
        }
    }

    // GameMain state 11: the menu keys, as in the other menu states.
    public static void tickMenu() {
        processInput(GameMain.mappedKeys);
    }

    public static void processInput( int outcomeCode ) {
        random.nextInt();
        if ( ( outcomeCode & 16 ) != 0 && ( !MultiTapInput.isActive() && ( GameMain.gameState != 6 || GameConfig.phase != 13 ) || gameMode == 3 && currentAction == 6 || gameMode == 3 && currentAction == 2 ) ) {
            outcomeCode |= 64;
        }
        if ( MultiTapInput.isActive() ) {
            int column = -1;
            int row = -1;
            for ( int index = 0; index < 4; index++ ) {
                int left = cellX( index );
                if ( rowHeight >= left && rowHeight < left + cellWidth ) {
                    column = index;
                    break;
                }
            }
            for ( int index = 1; index < 8; index++ ) {
                int top = cellY( index );
                if ( rowGap >= top && rowGap < top + cellHeight ) {
                    row = index - 1;
                    break;
                }
            }
            if ( GameMain.pointerActive && row >= 0 && column >= 0 ) {
                lastMode = ( row << 2 ) + column;
            } else if ( lastMode != -1 ) {
                char letter;
                if((letter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ $".charAt(lastMode)) == '$'){
                    MultiTapInput.backspace();
                } else {
                    MultiTapInput.appendChar(letter, true);
                    MultiTapInput.appendChar('-', false);
                }
                lastMode = -1;
            }
        }
        MultiTapInput.checkTimeout();
        if ( MultiTapInput.isActive() ) {
            switch ( gameMode){
                case 1:{
                    switch ( currentAction ){
                        case 40:{
                            MultiTapInput.copyBuffer( nameBuffer, 0 );
                            labels[0][0] = decodeLatinText( nameBuffer, 0, 12 );
                            labels[0][15] = decodeLatinText( nameBuffer, 0, 12 ).concat();
                            drawMode = 3;
                            break;
                        }
                        case 46:{
                            if ( clickCount == 1 ) {
                                MultiTapInput.copyBuffer( nameBuffer, 0 );
                                labels[0][0] = decodeLatinText( nameBuffer, 0, 16 );
                                labels[0][15] = decodeLatinText( nameBuffer, 0, 16 ).concat();
                            } else {
                                MultiTapInput.copyBuffer( auxData, 0 );
                                labels[0][1] = decodeLatinText( auxData, 0, 3 );
                                labels[0][15] = decodeLatinText( auxData, 0, 3 ).concat();
                            }
                            drawMode = 3;
                            break;
                        }
                        case 49:{
                            MultiTapInput.copyBuffer( nameBuffer, 0 );
                            labels[0][0] = decodeLatinText( nameBuffer, 0, 16 );
                            labels[0][15] = decodeLatinText( nameBuffer, 0, 16 ).concat();
                            drawMode = 3;
                            break;
                        }
                        case 52:{
                            MultiTapInput.copyBuffer( nameBuffer, 0 );
                            labels[0][0] = decodeLatinText( nameBuffer, 0, 16 );
                            labels[0][15] = decodeLatinText( nameBuffer, 0, 16 ).concat();
                            drawMode = 3;
                            break;
                        }
                        case 67:{
                            MultiTapInput.copyBuffer( nameBuffer, 0 );
                            labels[0][headerCount] = decodeLatinText( nameBuffer, 0, 16 ).concat();
                            labels[0][15] = decodeLatinText( nameBuffer, 0, 16 ).concat();
                            drawMode = 3;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if ( GameMain.pointerActive ) {
            lockedSlots[columnWidth << 1] = rowHeight;
            lockedSlots[( columnWidth << 1 ) + 1] = rowGap;
        } else {
            lockedSlots[columnWidth << 1] = -1;
            lockedSlots[( columnWidth << 1 ) + 1] = -1;
        }
        boolean consumed = false;
        boolean hasAction = false;
        boolean touchHandled = false;
        boolean confirmed = false;
        int pressedFlags = 0;
        int outcome;
        scan:{
            if ( !MultiTapInput.isActive() ) {
                if ( gameMode == 1 && currentAction == 54 ) {
                    int swipe = -1;
                    if ( GameMain.pointerActive ) {
                        if ( dragging ) {
                            dragDx += rowHeight - lastTouchX;
                            dragDy += rowGap - lastTouchY;
                            lastTouchX = rowHeight;
                            lastTouchY = rowGap;
                        } else {
                            dragging = true;
                            dragDx = 0;
                            dragDy = 0;
                            lastTouchX = rowHeight;
                            lastTouchY = rowGap;
                        }
                    } else {
                        dragging = false;
                    }
                    if ( dragDx > stepE ) {
                        swipe = 1;
                        dragDx = 0;
                    }
                    if ( dragDx < -stepE ) {
                        swipe = 2;
                        dragDx = 0;
                    }
                    if ( dragDy > stepE ) {
                        swipe = 4;
                        dragDy = 0;
                    }
                    if ( dragDy < -stepE ) {
                        swipe = 8;
                        dragDy = 0;
                    }
                    if ( swipe != -1 ) {
                        applyKeyFlags( swipe );
                    }
                }
                if ( gameMode == 3 && GameConfig.phase == 15 && canPlaceAt( rowHeight, rowGap ) ) {
                    GameConfig.actors[GameConfig.getHumanSide()].checkTimeout();
                    outcome = 64;
                    break scan;
                }
                boolean touchEnabled;
                switch ( gameMode ) {
                    case 1:
                        switch ( currentAction ) {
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
                        switch ( currentAction ) {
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
                    if ( blockOffset >= 0 && rowHeight > 0 && ( pressed || released ) ) {
                        if( pressed ) {
                            if ( gameMode == 1 && ( currentAction == 2 || currentAction == 3 || currentAction == 4 || currentAction == 30 || currentAction == -45 ) && canSlideAt( rowHeight, rowGap ) ) {
                                GameMain.pointerEnabled = false;
                            } else {
                                GameMain.pointerEnabled = true;
                            }
                        } else {
                            GameMain.pendingTap = false;
                        }
                        if ( gameMode == 3 && GameConfig.phase == 19 ) {
                            GameConfig.actors[0].hidden = true;
                            GameConfig.actors[1].hidden = true;
                            rowHeight = -1;
                            rowGap = -1;
                            outcome = -1;
                            break scan;
                        }
                        // skip the block header to reach the button table
                        byteCount = blockOffset;
                        readByte();
                        byteCount += 8;
                        int firstLength = readByte();
                        byteCount += firstLength;
                        byteCount += 2;
                        int secondLength = readByte();
                        byteCount += secondLength;
                        int itemIndex = readByte();
                        byteCount += itemIndex;
                        int itemTotal = parseCommands( 0, 0, 0, 0 );
                        if ( gameMode == 1 && ( currentAction == 0 || 48 == currentAction ) ) {
                            hasAction = true;
                            if ( flags[144] == 1 ) {
                                if ( currentAction == 48 ) {
                                    itemTotal = itemCountD + 1;
                                } else {
                                    itemTotal = exitOption + 1;
                                }
                            }
                        }
                        int first;
                        int last;
                        if ( gameMode == 1 && currentAction == 0 ) {
                            first = 0;
                            last = itemTotal;
                        } else {
                            first = counters[5];
                            last = first + ( itemTotal - MathUtils.max( counters[7], 0 ) );
                        }
                        if ( currentAction == 51 && !GameMain.pointerActive && rowHeight >= buttonRects[0][1] && rowHeight < buttonRects[itemIndex][1] + buttonRects[itemIndex][3] && rowGap >= buttonRects[itemIndex][2] - buttonRects[itemIndex][4] && rowGap < buttonRects[itemIndex][2] ) {
                            if ( clickCount < 8 ) {
                                if ( rowHeight < buttonRects[itemIndex][1] + ( buttonRects[itemIndex][3] >> 1 ) ) {
                                    applyKeyFlags( 1 );
                                } else if ( rowHeight > buttonRects[itemIndex][1] + buttonRects[itemIndex][3] - ( buttonRects[itemIndex][3] >> 1 ) ) {
                                    applyKeyFlags( 2 );
                                }
                            } else {
                                clickCount = 0;
                            }
                        }
                        for ( int item = first; item < last; item++ ) {
                            if ( rowHeight >= buttonRects[item][1] && rowHeight < buttonRects[item][1] + buttonRects[item][3] && rowGap >= buttonRects[item][2] && rowGap < buttonRects[item][2] + buttonRects[item][4] ) {
                                if ( item == clickCount && hasEndCommand() && released ) {
                                    if ( currentAction == 0 && item >= itemCountA ) {
                                        applyKeyFlags( 64 );
                                        updateSlots( false );
                                        confirmed = true;
                                    } else if ( rowHeight < buttonRects[item][1] + ( buttonRects[item][3] >> 1 ) ) {
                                        if ( gameMode == 1 && currentAction == 8 ) {
                                            if ( rowGap > buttonRects[item][2] && rowGap <= buttonRects[item][2] + ( sprites[15].getHeight( 0 ) << 1 ) ) {
                                                applyKeyFlags( 1 );
                                            }
                                        } else {
                                            applyKeyFlags( 1 );
                                        }
                                    } else if ( gameMode == 1 && currentAction == 8 ) {
                                        if ( rowGap > buttonRects[item][2] && rowGap <= buttonRects[item][2] + ( sprites[15].getHeight( 1 ) << 1 ) ) {
                                            applyKeyFlags( 2 );
                                        }
                                    } else {
                                        applyKeyFlags( 2 );
                                    }
                                    consumed = true;
                                    break;
                                }
                                if ( GameConfig.matchMode == 5 && !GameMain.pointerActive && hasAction && ( item < 2 || item == 3 ) ) {
                                    outcome = -1;
                                    break scan;
                                }
                                int previous = clickCount;
                                if ( pressed ) {
                                    clickCount = item;
                                }
                                drawMode = 3;
                                commandLength = buttonRects[item][0];
                                touchHandled = true;
                                if ( !GameMain.pointerActive ) {
                                    if ( gameMode == 1 && ( currentAction == 64 || currentAction == 65 ) ) {
                                        if ( rowHeight < 60 ) {
                                            applyKeyFlags( 1 );
                                            break;
                                        }
                                        if ( rowHeight > 180 ) {
                                            applyKeyFlags( 2 );
                                            break;
                                        }
                                    }
                                    if ( hasAction ) {
                                        if ( currentAction == 48 ) {
                                            updateSlots( true );
                                        } else {
                                            updateSlots( false );
                                        }
                                    }
                                }
                                if ( gameMode == 1 && currentAction == 0 && item == 2 && released ) {
                                    if ( flags[144] == 1 ) {
                                        flags[144] = 0;
                                        flags[145] = 1;
                                        flags[160] = 0;
                                        if ( GameConfig.matchMode == 5 ) {
                                            clickCount = itemCountA + 1;
                                        } else {
                                            clickCount = itemCountA;
                                        }
                                        loadPartyState( false );
                                        updateSlots( false );
                                        for ( int slot = 0; slot < 11; slot++ ) {
                                            flags[slot + 11] = FormationTable.table[flags[1]][slot];
                                        }
                                    } else {
                                        flags[144] = 1;
                                        flags[145] = 0;
                                        flags[160] = 1;
                                        clickCount = itemCountA;
                                        loadPartyState( false );
                                        updateSlots( false );
                                    }
                                }
                                if ( gameMode == 1 && currentAction == 48 && item == 1 && released ) {
                                    if ( flags[144] == 1 ) {
                                        flags[144] = 0;
                                        flags[145] = 1;
                                        flags[160] = 0;
                                        clickCount = itemCountB;
                                        loadDefaultState();
                                        updateSlots( true );
                                    } else {
                                        flags[144] = 1;
                                        flags[145] = 0;
                                        flags[160] = 1;
                                        clickCount = itemCountB;
                                        loadDefaultState();
                                        updateSlots( true );
                                    }
                                }
                                if ( item == previous ) {
                                    if ( gameMode == 1 && currentAction == 57 && released ) {
                                        if ( rowHeight < 120 && rowHeight > 80 ) {
                                            applyKeyFlags( 1 );
                                            break;
                                        }
                                        if ( rowHeight > 180 ) {
                                            applyKeyFlags( 2 );
                                            break;
                                        }
                                    } else if ( gameMode == 1 && currentAction == 51 && released ) {
                                        applyKeyFlags( 16 );
                                    } else if ( ( gameMode != 1 || currentAction != 64 ) && released && !hasEndCommand() ) {
                                        applyKeyFlags( 64 );
                                    }
                                }
                            }
                        }
                    }
                }
                if ( !touchHandled && !GameMain.pointerActive ) {
                    if ( gameMode != 3 ) {
                        if ( flags[251] == 1 && MathUtils.isInsideRect( rowHeight, rowGap, labelY, H - boardMargin, 40, boardMargin ) ) {
                            applyKeyFlags( 1 );
                        } else if ( flags[253] == 1 && MathUtils.isInsideRect( rowHeight, rowGap, 80, H - boardMargin, 40, boardMargin ) ) {
                            applyKeyFlags( 4 );
                        } else if ( flags[254] == 1 && MathUtils.isInsideRect( rowHeight, rowGap, 120, H - boardMargin, 40, boardMargin ) ) {
                            applyKeyFlags( 8 );
                        } else if ( flags[252] == 1 && MathUtils.isInsideRect( rowHeight, rowGap, labelY + 120, H - boardMargin, 40, boardMargin ) ) {
                            applyKeyFlags( 2 );
                        }
                    }
                    if ( hasAction && !confirmed && rowGap > 50 && rowGap < 160 && clickCount > 1 ) {
                        if ( rowHeight < 120 ) {
                            applyKeyFlags( 1 );
                        } else if ( rowHeight >= 120 ) {
                            applyKeyFlags( 2 );
                        }
                    }
                }
                if ( canPlaceAt( rowHeight, rowGap ) ) {
                    if ( !GameMain.pointerActive ) {
                        applyKeyFlags( 64 );
                        consumed = false;
                        pressedFlags = 64;
                    }
                } else if ( canSlideAt( rowHeight, rowGap ) ) {
                    boolean doTap = false;
                    if ( gameMode == 1 && ( currentAction == 2 || currentAction == 3 || currentAction == 4 || currentAction == 30 || currentAction == -45 ) ) {
                        if ( GameMain.pointerActive && !GameMain.pointerEnabled && !optionV ) {
                            doTap = true;
                            optionV = true;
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
                rowHeight = -1;
                rowGap = -1;
            } else {
                if ( canPlaceAt( rowHeight, rowGap ) ) {
                    if ( !GameMain.pointerActive ) {
                        applyKeyFlags( 64 );
                        consumed = false;
                        pressedFlags = 64;
                    }
                } else if ( canSlideAt( rowHeight, rowGap ) && !GameMain.pointerActive ) {
                    applyKeyFlags( 32 );
                    consumed = false;
                    pressedFlags = 32;
                }
                rowHeight = -1;
                rowGap = -1;
            }
            if ( hasAction ) {
                if ( currentAction == 48 ) {
                    updateSlots( true );
                } else if ( mode != 2 || currentAction == 0 ) {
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
            outcomeCode |= nextCycle();
            if ( GameMain.gameState == 6 ) {
                outcomeCode |= outcome;
                switch ( GameConfig.phase ) {
                    case 13: {
                        if ( ( outcomeCode & 64 ) != 0 ) {
                            GameConfig.actors[GameConfig.getHumanSide()].flipped = true;
                        }
                        break;
                    }
                    case 16:
                        if ((outcomeCode & 64) != 0) {
                            GameConfig.actors[GameConfig.getHumanSide()].armored = true;
                        } else if ((outcomeCode & 32) != 0) {
                            GameConfig.actors[GameConfig.getHumanSide()].burning = true;
                        }
                }
            }
        }
        if ( ( countD += fadeStep * fadeDirection ) >= 100 ) {
            if ( System.currentTimeMillis() - lastFadeTime >= fadeInterval << 1 ) {
                countD = 100;
                lastFadeTime = System.currentTimeMillis();
                fadeDirection = -1;
                fadeTarget = 0;
            }
        } else if ( countD <= 0 ) {
            fadeDirection = 1;
            fadeTarget = fadeMax - 1;
        }
        applyKeyFlags( outcomeCode );
        if ( outcomeCode != 0 ) {
            drawMode = 3;
            if ( gameMode == 1 && currentAction == 0 ) {
                updateSlots( false );
            }
            if ( gameMode == 1 && currentAction == 48 ) {
                updateSlots( true );
            }
        }
    }

    public static void render(Canvas target) {
        if (gameMode != 1 && gameMode != 2) {
            graphics = target;
        } else {
            graphics = screen;
        }

        FontManager.setGraphics(graphics);
        if (drawMode > 0 || gameMode == 3) {
            if (drawMode > 0) {
                dataLoaded = false;
            } else {
                dataLoaded = true;
            }

            if ((gameMode != 3 || currentAction != 28 || GameConfig.phase == 13) && (ColorCodec.state == 5 || GameMain.gameState != 6) && blockOffset >= 0) {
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
                if (gameMode == 3 && currentAction == 2 && GameMain.gameState != 7) {
                    return;
                }

                int offsetY = 0;
                if (gameMode == 3 && currentAction == 18) {
                    offsetY = -12;
                }

                renderNode(0, 0, 0, offsetY);
                if (MultiTapInput.isActive()) {
                    graphics.setClip(0, 0, W, H);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, W, H);
                }

                if (gameMode != 3) {
                    drawMessage(fontIndex, 0, panelId, textPosition);
                }
            }
        }

        if (gameMode == 3) {
            drawMessage(0, 1, 255, 2);
        } else if (gameMode == 1 && MultiTapInput.isActive()) {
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
                    boolean selected = keyIndex == lastMode;
                    int keyX = cellX(col);
                    graphics.setColor(selected ? 16777215 : 0);
                    graphics.fillRect(keyX, rowY, cellWidth, cellHeight);
                    graphics.setColor(3947339);
                    graphics.drawRect(keyX, rowY, cellWidth, cellHeight);
                    char key;
                    if ((key = "ABCDEFGHIJKLMNOPQRSTUVWXYZ $".charAt(keyIndex)) == '$') {
                        textBuffer2.setLength(0);
                        textBuffer2.append("del");
                        drawTextInternal(keyX + cellWidth / 2, rowTextY, 0, textBuffer2, 0, textBuffer2.length(), selected ? 0 : 1, 17);
                    } else {
                        textBuffer2.setLength(1);
                        textBuffer2.setCharAt(0, key);
                        drawTextInternal(keyX + cellWidth / 2, rowTextY, 0, textBuffer2, 0, 1, selected ? 0 : 1, 17);
                    }

                    ++keyIndex;
                }
            }

            lastGroup = -1;
            lastSubgroup = -1;
        }

        if (lastGroup > 0 && lastGroup == 5) {
            int panelX = hitCount;
            int panelY = missCount;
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
                Sprite.drawRgb(graphics, bandIndex, panelX, y, 3, 16, true);
                Sprite.drawRgb(graphics, bandIndex, panelX + panelWidth - 3, y, 3, 16, true);
            }

            // pack the layer selections into one bit field, then split it per layer
            int layers = (flags[2] & 3) << 9 | (flags[0] & 3) << 3 | (flags[1] & 3) << 1;
            int figureY = panelY + (panelHeight >> 1) + (defaultColor >> 1) - 48;
            int figureX = panelX + (panelWidth >> 1) - 24;
            int topLayer = layers >> 9 & 3;
            int baseLayer = layers >> 8 & 1;
            int middleLayer = layers >> 3 & 3;
            int lowerLayer = layers >> 1 & 3;
            effects[0].draw(graphics, figureX, figureY, animFrame, baseLayer, 20, 0);
            effects[1].draw(graphics, figureX, figureY, animFrame, lowerLayer, 20, 0);
            effects[2].draw(graphics, figureX, figureY, animFrame, lowerLayer, 20, 0);
            effects[3].draw(graphics, figureX, figureY, animFrame, middleLayer, 20, 0);
            effects[4].draw(graphics, figureX, figureY, animFrame, topLayer, 20, 0);
            int now;
            if ((now = (int) System.currentTimeMillis()) - lastFrameTime > 1000 / frameRate) {
                if (++animFrame == frameCount2) {
                    animFrame = 0;
                }

                lastFrameTime = now;
            }
        }

        if (lastGroup > 0 && lastGroup == 26) {
            drawMenuBar(true, false, hitCount, missCount, panelW, despawnCount);
        }

        if (lastGroup > 0 && lastGroup == 24) {
            drawMenuBar(true, false, hitCount, missCount, panelW, despawnCount);
        }

        if (lastSubgroup > 0 && lastSubgroup == 25) {
            drawMenuBar(false, false, altX, altY, panelW, despawnCount);
        }

        if (lastGroup > 0 && lastGroup == 29) {
            drawMenuBar(true, true, hitCount, missCount, panelW, despawnCount);
        }

        if (gameMode == 1 || gameMode == 2) {
            target.drawImage(renderer, 0, 0, 20);
        }

        if (drawMode > 0) {
            --drawMode;
        }

        if (!MultiTapInput.isActive() && (GameMain.gameState != 4 || currentAction != 46) && (GameMain.gameState != 4 || currentAction != 58) && (GameMain.gameState != 4 || currentAction != 65) && GameMain.gameState == 4 && currentAction != 0 && currentAction != -36 && currentAction != 38 && currentAction != 48 && currentAction != 69 && currentAction != 21) {
            if (countD >= 100) {
                target.setClip(0, 0, W, H);
                Sprite.drawImage(target, activeSprite.frames[0][0], barX, barY);
            } else {
                int percent;
                if ((percent = MathUtils.max(countD, 1)) % 12 == 0) {
                    if (fadeTarget < fadeMax - 1 & fadeDirection < 0) {
                        ++fadeTarget;
                    } else if (fadeTarget > 0 & fadeDirection > 0) {
                        --fadeTarget;
                    }
                }

                int scaledWidth = MathUtils.max(activeSprite.getWidth(0) * 1000 * percent / 100000, 1);
                GameImage image = activeSprite.frames[fadeTarget][0];
                int offsetX = (image.getWidth() >> 1) - (scaledWidth >> 1);
                int step = image.getWidth() * 1000 / scaledWidth;
                target.setClip(0, 0, W, H);

                // draw the image one column at a time, scaled horizontally around its centre
                for (int column = 0; column < scaledWidth; ++column) {
                    int sourceX = step * column / 1000;
                    Sprite.drawImageScaled(target, image, barX + column + offsetX, barY, 1, image.getHeight(), sourceX, 0, 0);
                }
            }

            topBar.draw(target, (W - topBar.getWidth(0)) / 2, 10, 0, 0, 0, 0);
        }

    }

    private static void drawMessage(int fontIndex, int fontStyle, int panelId, int position) {
        if (pairBuffer[0] != 0 || pairBuffer[1] != 0) {
            if (GameMain.gameState != 3 && GameMain.gameState != 5) {
                if (pairBuffer[0] == 10 && pairBuffer[1] == 10 && (GameMain.isStateDone() || GameMain.gameState == 6) && (GameMain.gameState != 6 || GameConfig.phase != 1 || GameConfig.subPhase != 11 && GameConfig.subPhase != 1 && GameConfig.subPhase != 2)) {
                    return;
                }

                graphics.setClip(0, 0, W, H);
                if (panelId != 255) {
                    copyScript();
                    int panelPos;
                    int panelHeight = measureExtent(panelPos = dataBlock[panelId << 1] & 255 | (dataBlock[(panelId << 1) + 1] & 255) << 8);
                    clipHeights[7] = panelPos;
                    drawItem(panelPos, true, 0, H - panelHeight, W, panelHeight, 0);
                    if (gameMode == 1) {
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
                } else if (currentAction == 2 || currentAction == 9 || currentAction == 3 || currentAction == 4 || currentAction == 8 || currentAction == 6 || currentAction == 5 || currentAction == 0 || currentAction == 1 || currentAction == 7 || currentAction == -29 || currentAction == -30 || currentAction == 18 || currentAction == 19 || currentAction == 17 || GameConfig.phase == 15 || GameConfig.phase == 13 || GameConfig.phase == 16 || GameConfig.phase == 7) {
                    graphics.setColor(0);
                    graphics.fillRect(0, H - boardMargin, W, H);
                }

                graphics.setClip(0, 0, W, H);
                int length = measureText(scratchText, pairBuffer[0], 0);
                if (Sprite.orientation != 0) {
                    drawTextInternal((currentAction == 16 ? 74 : 91) / 2, 7, fontIndex, scratchText, 0, length, fontStyle, 17);
                } else {
                    drawTextInternal(position & 15, H - (position >> 4), fontIndex, scratchText, 0, length, fontStyle, 36);
                }

                length = measureText(scratchText, pairBuffer[1], 0);
                if (Sprite.orientation != 0) {
                    drawTextInternal((currentAction == 16 ? 74 : 91) / 2, 240 - boardMargin + 7, fontIndex, scratchText, 0, length, fontStyle, 17);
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
        int value = packedData[byteCount] & 255;
        ++byteCount;
        return value;
    }

    private static int readShort() {
        int value = packedData[byteCount] & 255 | (packedData[byteCount + 1] & 255) << 8;
        byteCount += 2;
        return value;
    }

    private static int readInt() {
        int value = packedData[byteCount] & 255 | (packedData[byteCount + 1] & 255) << 8 | (packedData[byteCount + 2] & 255) << 16 | (packedData[byteCount + 3] & 255) << 24;
        byteCount += 4;
        return value;
    }

    private static int readScriptByte() {
        int value = packedData[scriptPos] & 255;
        ++scriptPos;
        return value;
    }

    public static int measureText(PackedString text, int stringId, int offset) {
        FontManager.getGlyph(stringId + offset, text);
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
            FontManager.getGlyph(stringId + index, text);
            result = text.format(labels[0]);
        }

        return result;
    }

    public static void drawTextAt(Canvas target, int x, int y, int fontIndex, PackedString text, int start, int length, int fontStyle, int ignored, int anchor) {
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

        if (currentTableIndex != fontIndex || currentSubIndex != fontStyle) {
            sprites[packedData[dataEnd + fontIndex * 6] & 255].setFrame(fontStyle);
            currentSubIndex = fontStyle;
            currentTableIndex = fontIndex;
        }

        FontManager.drawText(text, start, length, drawX, drawY, anchor);
    }

    private static int measureLabel(int fontIndex, PackedString text, int offset, int length, int maxWidth, int maxHeight) {
        sprites[packedData[dataEnd + fontIndex * 6] & 255].setFrame(0);
        currentTableIndex = -1;
        FontManager.wrapText(text, 0, length, layoutWidths, maxWidth, (short) 92);
        int lineHeight = FontManager.lineHeight();
        linesPerPage = maxHeight / lineHeight;
        itemCount = layoutWidths[0];
        if ((gameMode != 1 || currentAction != 15) && currentAction != 43 && currentAction != 42 && currentAction != 62) {
            if (holdCount <= 0) {
                flags[253] = 0;
            } else {
                flags[253] = 1;
            }

            if (holdCount + linesPerPage >= itemCount) {
                flags[254] = 0;
            } else {
                flags[254] = 1;
            }
        }

        return itemCount * lineHeight;
    }

    private static int measureHeight(int fontIndex) {
        sprites[packedData[dataEnd + fontIndex * 6] & 255].setFrame(0);
        currentTableIndex = -1;
        return FontManager.lineHeight();
    }

    public static void drawTextLines(Canvas target, int firstLine, int x, int y, int fontIndex, PackedString text, int fontStyle, int anchor) {
        FontManager.setGraphics(target);
        if (currentTableIndex != fontIndex || currentSubIndex != fontStyle) {
            sprites[packedData[dataEnd + fontIndex * 6] & 255].setFrame(fontStyle);
            currentSubIndex = fontStyle;
            currentTableIndex = fontIndex;
        }

        int lineCount = linesPerPage;
        if (itemCount - firstLine <= lineCount) {
            lineCount = itemCount - firstLine;
        }

        if (firstLine <= 0) {
            firstLine = 1;
        }

        if (firstLine != 1) {
            ++firstLine;
        }

        if (firstLine > itemCount) {
            firstLine = 1;
            lineCount = itemCount;
        }

        FontManager.drawLines(text, layoutWidths, firstLine, lineCount, x, y, anchor);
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
                    rowHeights[row] = measureExtent(pos);
                }

                pos += measureItem(pos);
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
                        pieceHeight = MathUtils.min(y + height - rowHeights[2] - drawY, clipHeights[7]);
                    } else {
                        pieceHeight = MathUtils.min(rowHeights[row], clipHeights[7]);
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

                    itemPos += measureItem(itemPos);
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
                pos += measureItem(pos);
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

    private static int measureExtent(int pos) {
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
                height += measureExtent(pos);

                for (int j = 0; j < 3; ++j) {
                    pos += measureItem(pos);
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
            height = 0 + measureExtent(pos);
            break;
        case 11:
            pos += 2;

            for (int i = 0; i < 3; ++i) {
                height += measureExtent(pos);
                pos += measureItem(pos);
            }
            break;
        case 16:
            height = dataBlock[pos + 5] & 255;
        }

        return height;
    }

    private static void drawItem(int itemAddr, boolean inverted, int x, int y, int width, int height, int align) {
        if (dataLoaded && gameMode == 1 && y > 50) {
            return;
        }
        if (dataLoaded && gameMode == 1) {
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
                    if (dirty && (dataBlock[itemAddr + 14] & 0xff) != 0xff) {
                        int pattern = ((dataBlock[itemAddr + 14] & 0xff) << 24) | ((dataBlock[itemAddr + 4] & 0xff) << 16)
                                | ((dataBlock[itemAddr + 5] & 0xff) << 8) | (dataBlock[itemAddr + 6] & 0xff);
                        if (timerCounter != pattern) {
                            for (int j = 0; j < 1024; j++) {
                                bestIndices[j] = pattern;
                            }
                            timerCounter = pattern;
                        }
                        Sprite.setClip(graphics, x, y, width, height);
                        for (int j = x; j < x + width; j += 32) {
                            for (int k = y; k < y + height; k += 32) {
                                Sprite.drawRgb(graphics, bestIndices, j, k, 32, 32, true);
                            }
                        }
                    } else if (!dirty && (dataBlock[itemAddr + 14] & 0xff) != 0xff) {
                        paintGrid(graphics, x, y, width, height);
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
                    if (gameMode != 3 || currentAction != 20) {
                        width = dataBlock[itemAddr + 2] & 0xff;
                    }
                    int col = dataBlock[itemAddr + 3] & 0xff;
                    paintScreen(dataBlock[itemAddr + 4] & 0xff, x, y, width, col, (dataBlock[itemAddr + 5] & 0xff) << 24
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
                            nameBuffer3.setCharAt(0, '-');
                            pos = 1;
                            value = -value;
                        }
                        int digits;
                        if (value < 10) {
                            digits = pos + 1;
                            nameBuffer3.setCharAt(pos, (char) (48 + value));
                        } else if (value < 100) {
                            digits = pos + 2;
                            nameBuffer3.setCharAt(pos, (char) (48 + value / 10));
                            nameBuffer3.setCharAt(pos + 1, (char) (48 + (value % 10)));
                        } else {
                            digits = pos + 3;
                            int remainder = value % 100;
                            nameBuffer3.setCharAt(pos, (char) (48 + value / 100));
                            nameBuffer3.setCharAt(pos + 1, (char) (48 + remainder / 10));
                            nameBuffer3.setCharAt(pos + 2, (char) (48 + (value % 10)));
                        }
                        drawTextInternal(x, y, dataBlock[itemAddr + 4] & 0xff, nameBuffer3, 0, digits, dataBlock[itemAddr + 5] & 0xff, 16 | anchor);
                        break;
                    } else {
                        if (currentPage == 3 && gameMode == 1 && (currentAction == 68 || currentAction == 67)) {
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
                            int len = writeNumber(menuBuffer, 0, value, dataBlock[itemAddr + 2], dataBlock[itemAddr + 3]);
                            drawTextInternal(x, y, dataBlock[itemAddr + 4] & 0xff, labels[1][28], 0, len + 1, dataBlock[itemAddr + 5] & 0xff, 16 | anchor);
                            break;
                        } else {
                            int digits = writeNumber(menuBuffer, 0, value, dataBlock[itemAddr + 2], dataBlock[itemAddr + 3]);
                            currentText = decodeLatinText(menuBuffer, 0, digits);
                            drawTextInternal(x, y, dataBlock[itemAddr + 4] & 0xff, currentText, 0, digits, dataBlock[itemAddr + 5] & 0xff, 16 | anchor);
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
                            && ((gameMode == 1 && (currentAction == 7 || currentAction == 8 || currentAction == 9))
                            || (gameMode == 3 && (currentAction == 10 || currentAction == 11)))) {
                        if (itemCount <= 3) {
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
                        int backColor;
                        if ((backColor = ((dataBlock[itemAddr + 10] & 255) << 16) | ((dataBlock[itemAddr + 11] & 255) << 8) | (dataBlock[itemAddr + 12] & 255)) != 0xfffffe) {
                            Sprite.fillRect(graphics, x - 1, y, width + 4, height);
                        }
                    }
                    if (Sprite.orientation == 0) {
                        x += width / 2;
                    }
                    drawTextLines(graphics, holdCount, x, y, dataBlock[itemAddr + 7] & 0xff, scratchText, dataBlock[itemAddr + 8] & 0xff, 16 | anchor | 1);
                }
                break;
            }
        }
    }

    // Byte size of the item at addr; a panel counts its first part once for each of its parts.
    private static int measureItem(int addr) {
        switch (dataBlock[addr] & 0xff) {
            case 0x01:
                return 5;
            case 0x03:
                return 4;
            case 0x04: {
                addr += 2;
                int total = 2;
                for (int i = 0; i < 9; i++) {
                    total += measureItem(addr);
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
                    total += measureItem(addr);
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
            int j = 0;
            if ((mode & 0xc0) != 0) {
                j = readScriptByte();
            }
            int k = 0;
            while (k < (mode & 0x7)) {
                int value;
                if ((mode & 0x40) != 0) {
                    value = 0;
                    if (counters[7] > 0 || itemCount > linesPerPage) {
                        value = 1;
                    }
                } else if ((mode & 0x80) != 0) {
                    value = flags[j] >> ((((mode & 0x7) - 1 - k) << 3)) & 0xff;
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
        int clipIndex = 255;
        int[] clipRect = clipHeights;

        int nodeFlags = readScriptByte();
        for (int i = 0; i < 4; i++) {
            int value = packedData[scriptPos] & 255 | (packedData[scriptPos + 1] & 255) << 8;
            scriptPos += 2;
            clipRect[i] = value;
        }
        if ((boundsMode & 1) != 0) {
            boundsMode = 0;
            clipRect[0] -= counters[1];
            clipRect[1] -= counters[6];
            if (counters[7] > 0 && (clipRect[1] < 0 || clipRect[1] >= counters[8])) {
                boundsMode = 2;
            }
        }
        clipRect[0] += offsetX;
        clipRect[1] += offsetY;

        int baseX = clipRect[0];
        int baseY = clipRect[1];
        int childNodeCount;
        int spriteIndexA;
        int spriteIndexB;
        int drawFlags;
        if ((nodeFlags & 3) < 2) {
            spriteIndexA = 255;
            spriteIndexB = 255;
            childNodeCount = readScriptByte();
            if ((nodeFlags & 128) != 0) {
                spriteIndexB = readScriptByte();
            }
            if ((nodeFlags & 64) != 0) {
                spriteIndexA = readScriptByte();
            }
            if (flagA && spriteIndexA != 255) {
                spriteIndexB = spriteIndexA;
            }
            if ((nodeFlags & 32) != 0) {
                readScriptByte();
                boundsMode = 1;
            }
            if ((nodeFlags & 16) != 0) {
                baseX -= counters[1];
            }
            if ((nodeFlags & 8) != 0) {
                clipIndex = readScriptByte();
            }
            System.arraycopy(clipRect, 0, clipRect, 4, 4);
            drawFlags = 0;
        } else if ((nodeFlags & 3) == 3) {
            // jump through the table to a shared node, render it here, then resume
            int jumpIndex = readScriptByte();
            copyScript();
            decodeRuns(true);
            if ((nodeFlags & 128) != 0) {
                if (blockSize == 0 || clickCount == nodeId) {
                    flagA = true;
                    commandLength = scriptPos;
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
            decodeRuns(flagA);
            renderNode(nodeId, boundsMode, baseX, baseY);
            flagA = false;
            copyScript();
            scriptPos = returnTo;
            return nodeId;
        } else {
            spriteIndexB = readScriptByte();
            drawFlags = readScriptByte();
            childNodeCount = 0;
        }

        if ((boundsMode & 2) != 0) {
            spriteIndexB = 255;
            clipIndex = 255;
        }

        if (spriteIndexB != 255 && (boundsMode & 2) == 0) {
            int dataOffset = dataBlock[spriteIndexB << 1] & 255 | (dataBlock[1 + (spriteIndexB << 1)] & 255) << 8;
            int encodedDx = drawFlags >> 2;
            int dx = encodedDx;
            int viewportX = clipRect[0];
            int viewportY = clipRect[1];
            int viewportWidth = clipRect[2];
            int viewportHeight = clipRect[3];
            switch (gameMode) {
                case 1:
                    if (encodedDx == 46 || encodedDx == 43 || encodedDx == 44) {
                        int[] points = new int[12];
                        int centerX = viewportX + (viewportWidth >> 1) - 1;
                        int centerY = viewportY + (viewportHeight >> 1) - 1;
                        int[] xIdx = new int[]{3, 0, 4, 1, 5, 2};
                        int[] yIdx = new int[]{5, 0, 4, 1, 2, 3};
                        int pointIndex = 0;
                        graphics.setClip(0, 0, W, H);
                        sprites[27].draw(graphics, viewportX, viewportY, 0, 0, 20, 0);
                        sprites[27].draw(graphics, viewportX, viewportY, currentPage + 1, 0, 20, 0);
                        int barCount;
                        if (encodedDx != 46 && encodedDx != 43) {
                            if (currentAction != 23 && currentAction != 64) {
                                barCount = 1;
                            } else {
                                barCount = 2;
                            }
                            int[] radii = cellLayouts[0];
                            if (currentAction == 0 && clickCount >= itemCountA) {
                                slotCounts[0] = flags[33 + (clickCount - itemCountA)];
                                slotCounts[1] = flags[44 + (clickCount - itemCountA)];
                                slotCounts[2] = flags[181 + (clickCount - itemCountA)];
                                slotCounts[3] = flags[66 + (clickCount - itemCountA)];
                                slotCounts[4] = flags[55 + (clickCount - itemCountA)];
                                slotCounts[5] = flags[170 + (clickCount - itemCountA)];
                                radii = slotCounts;
                            } else if (currentAction == 48 && clickCount > 0) {
                                slotCounts[0] = flags[33 + (clickCount - (itemCountA - 1))];
                                slotCounts[1] = flags[44 + (clickCount - (itemCountA - 1))];
                                slotCounts[2] = flags[181 + (clickCount - (itemCountA - 1))];
                                slotCounts[3] = flags[66 + (clickCount - (itemCountA - 1))];
                                slotCounts[4] = flags[55 + (clickCount - (itemCountA - 1))];
                                slotCounts[5] = flags[170 + (clickCount - (itemCountA - 1))];
                                radii = slotCounts;
                            }
                            for (int ring = 0; ring < barCount; ring++) {
                                if (currentAction == 48 ? clickCount <= 0 : currentAction != 0 || clickCount <= 1) {
                                    radii = cellLayouts[ring];
                                }
                                if ((colorCache[ring << 1] >> 16 & 255) <= 128
                                        && (colorCache[ring << 1] >> 8 & 255) <= 128
                                        && (colorCache[ring << 1] & 255) <= 128) {
                                    if ((colorCache[(ring << 1) + 1] >> 16 & 255) <= 128
                                            && (colorCache[(ring << 1) + 1] >> 8 & 255) <= 128
                                            && (colorCache[(ring << 1) + 1] & 255) <= 128) {
                                        graphics.setColor(12583104);
                                    } else {
                                        graphics.setColor(colorCache[(ring << 1) + 1]);
                                    }
                                } else {
                                    graphics.setColor(colorCache[ring << 1]);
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
                            if (encodedDx == 46) {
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
                    if (encodedDx == 42) {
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
                    if (encodedDx == 41) {
                        graphics.setClip(viewportX, viewportY, viewportWidth, viewportHeight);
                        sprites[31].draw(graphics, viewportX, viewportY, 0, 0, 20, 0);
                        for (int index = 1; index < 11; ++index) {
                            int frame = 0;
                            if (FormationTable.codeOf[flags[3]]
                                    == FormationTable.table[FormationTable.templates[flags[3]]][index]) {
                                frame = 1;
                            }
                            sprites[32].draw(graphics, viewportX + cacheMeta[index][0],
                                    viewportY + cacheMeta[index][1],
                                    (cacheMeta[index][2] << 1) + frame, 0, 3, 0);
                        }
                    }
                    if (encodedDx == 40) {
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
                        for (int count = saveData[4] >> 1; count > 1; count >>= 1) {
                            depth++;
                        }
                        int remaining = saveData[4] >> 1;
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
                                    if (round <= saveData[26]) {
                                        if (round == 0) {
                                            for (int line = 0; line < 2; line++) {
                                                int lineY = line * (rowHeight - measureHeight(1) - (textInset << 1)) + textInset;
                                                int bg = 1;
                                                if (byteGrid[entry][0] == saveData[1]
                                                        && byteGrid[entry][1] == saveData[0]) {
                                                    bg = 4;
                                                }
                                                drawTextInternal(currentX + slotX + columnX + 5, currentY + lineY + rowY,
                                                        1, slotLabels[entry], 0, slotLabels[entry].length(),
                                                        bg, 20);
                                                if (round < saveData[26]) {
                                                    textBuffer2.setLength(0);
                                                    textBuffer2.appendInt(byteGrid[entry][round + 3]);
                                                    drawTextInternal(currentX + 120 - 10 + slotX + columnX - 5,
                                                            currentY + lineY + rowY,
                                                            1, textBuffer2.concat(), 0, textBuffer2.concat().length(),
                                                            bg, 20);
                                                }
                                                entry++;
                                            }
                                        } else if (round == saveData[26]) {
                                            for (int line = 0; line < 2; line++) {
                                                int lineY = line * (rowHeight - measureHeight(1) - (textInset << 1)) + textInset;
                                                entry = findActiveCell(entry);
                                                int bg = 1;
                                                if (byteGrid[entry][0] == saveData[1]
                                                        && byteGrid[entry][1] == saveData[0]) {
                                                    bg = 4;
                                                }
                                                drawTextInternal(currentX + slotX + columnX + 5, currentY + lineY + rowY,
                                                        1, slotLabels[entry], 0, slotLabels[entry].length(),
                                                        bg, 20);
                                                entry++;
                                            }
                                        } else {
                                            for (int line = 0; line < 2; line++) {
                                                int lineY = line * (rowHeight - measureHeight(1) - (textInset << 1)) + textInset;
                                                // next entry that has a score for this round
                                                int scan = entry;
                                                int found;
                                                while (true) {
                                                    if (scan >= saveData[4]) {
                                                        found = -1;
                                                        break;
                                                    }
                                                    if (byteGrid[scan][round + 3] != -1) {
                                                        found = scan;
                                                        break;
                                                    }
                                                    scan++;
                                                }
                                                entry = found;
                                                int bg = 1;
                                                if (byteGrid[entry][0] == saveData[1]
                                                        && byteGrid[entry][1] == saveData[0]) {
                                                    bg = 4;
                                                }
                                                drawTextInternal(currentX + slotX + columnX + 5, currentY + lineY + rowY,
                                                        1, slotLabels[entry], 0, slotLabels[entry].length(),
                                                        bg, 20);
                                                textBuffer2.setLength(0);
                                                textBuffer2.appendInt(byteGrid[entry][round + 3]);
                                                drawTextInternal(currentX + 120 - 10 + slotX + columnX - 5,
                                                        currentY + lineY + rowY,
                                                        1, textBuffer2.concat(), 0, textBuffer2.concat().length(),
                                                        bg, 20);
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
                                if (saveData[30] == 2) {
                                    int finalist = 0;
                                    for (int line = 0; line < 2; line++) {
                                        finalist = findActiveCell(finalist);
                                        int bg = 1;
                                        if (byteGrid[finalist][0] == saveData[1]
                                                && byteGrid[finalist][1] == saveData[0]) {
                                            bg = 4;
                                        }
                                        int lineY = line * (rowHeight - measureHeight(1) - (textInset << 1)) + textInset;
                                        graphics.setClip(currentX + columnX, currentY - 1 + (bracketHeight - rowHeight >> 1),
                                                230, rowHeight);
                                        drawTextInternal(currentX + columnX + 115,
                                                currentY + lineY + (bracketHeight - rowHeight >> 1),
                                                1, slotLabels[finalist], 0, slotLabels[finalist].length(),
                                                bg, 17);
                                        finalist++;
                                    }
                                }
                            }
                            depth--;
                            remaining >>= 1;
                            round++;
                        }
                    }
                    if (encodedDx == 1) {
                        clipRect[0] = (short) clipRect[4];
                        clipRect[1] = (short) (clipRect[5] + clipRect[7] / 2 - clipRect[3] / 2);
                    }
                    if (encodedDx >= 2 && encodedDx <= 11) {
                        // split the slot number into a line of the formation and a place in that line
                        int placeInLine = 0;
                        int lineSize = 0;
                        int lineCount = FormationTable.lineSizes[flags[1]][0];
                        int lineIndex = 0;
                        encodedDx--;
                        for (int line = 0; line < lineCount; line++) {
                            if (encodedDx <= FormationTable.lineSizes[flags[1]][line + 1]) {
                                placeInLine = encodedDx;
                                lineSize = FormationTable.lineSizes[flags[1]][line + 1];
                                break;
                            }
                            encodedDx -= FormationTable.lineSizes[flags[1]][line + 1];
                            lineIndex++;
                        }
                        clipRect[0] = (short) (clipRect[4] + GameConfig.LENGTH * (lineIndex + 1) / (lineCount + 1) * clipRect[6] / GameConfig.LENGTH);
                        clipRect[1] = (short) (clipRect[5] + placeInLine * GameConfig.WIDTH / (lineSize + 1) * clipRect[7] / GameConfig.WIDTH);
                        graphics.setClip(0, 0, W, H);
                        graphics.setColor(16711680);
                        graphics.drawRect(clipRect[0], clipRect[1], 1, 1);
                        clipRect[1] -= clipRect[3] / 2 - 1;
                    }
                    if (encodedDx == 30) {
                        clipRect[0] = (short) (clipRect[4] + (clipRect[6] - clipRect[2]) / 2);
                        clipRect[1] = (short) (clipRect[5] + (clipRect[7] - clipRect[3]) / 4);
                        if (flags[1] == 4) {
                            clipRect[1] -= (short) ((clipRect[7] - clipRect[3]) / 6);
                        }
                        if (flags[1] == 3) {
                            clipRect[1] -= (short) ((clipRect[7] - clipRect[3]) / 8);
                        }
                    } else if (encodedDx == 31) {
                        clipRect[0] = (short) (clipRect[4] + (clipRect[6] - clipRect[2]) / 2);
                        clipRect[1] = (short) (clipRect[5] + (clipRect[7] - clipRect[3]) * 3 / 4);
                        if (flags[1] == 4) {
                            clipRect[1] += (short) ((clipRect[7] - clipRect[3]) / 4);
                        }
                        if (flags[1] == 3) {
                            clipRect[1] += (short) ((clipRect[7] - clipRect[3]) / 8);
                        }
                    } else if (encodedDx == 32) {
                        clipRect[0] = (short) (clipRect[4] + (clipRect[6] - clipRect[2]) * 3 / 4);
                        clipRect[1] = (short) (clipRect[5] + (clipRect[7] - clipRect[3]) / 2);
                        if (flags[1] == 3) {
                            clipRect[0] -= (short) ((clipRect[6] - clipRect[2]) / 8);
                        }
                    }
                    if (flags[1] == 1 && encodedDx >= 30 && encodedDx <= 32) {
                        clipRect[0] -= (short) ((clipRect[6] - clipRect[2]) / 8);
                    }
                    break;
                case 3:
                    if (dx == 10) {
                        int[] slotStats = BoardStats.players[GameConfig.getHumanSide()][BoardStats.slotIndex];
                        int code = ((slotStats[50] >> 5) & 3) << 9 | GameConfig.getHumanSide() << 8 | ((slotStats[50] >> 3) & 3) << 3 | ((slotStats[50] >> 1) & 3) << 1 | slotStats[50] & 1;
                        ColorCodec.drawCode(graphics, viewportX - ColorCodec.gridOffset + viewportWidth / 2, viewportY, 131, code, false);
                    }
                    break;
                default:
                    break;
            }
            if (frameIndex < 0) {
                ++frameIndex;
                drawMode = 3;
            }
            drawItem(dataOffset, drawFlags != 2, clipRect[0], clipRect[1], clipRect[2], clipRect[3], drawFlags & 3);
        }
        if (clipIndex != 255 && gridSize < 8) {
            System.arraycopy(clipRect, 0, slotTable[gridSize++], 0, 4);
        } else {
            clipIndex = 255;
        }
        for (int i = 0; i < childNodeCount; ++i) {
            nodeId = renderNode(nodeId, boundsMode, baseX, baseY);
        }
        if (clipIndex != 255) {
            int[] clip = slotTable[--gridSize];
            int spriteIndex = dataBlock[clipIndex << 1] & 255 | (dataBlock[1 + (clipIndex << 1)] & 255) << 8;
            drawItem(spriteIndex, drawFlags != 2, clip[0], clip[1], clip[2], clip[3], drawFlags & 3);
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
            Sprite.drawRgb(graphics, bandIndex, x, k, 3, 16, true);
            Sprite.drawRgb(graphics, bandIndex, x + w - 3, k, 3, 16, true);
            k += 16;
        }

    }

    private static void swapRegisters(boolean saving) {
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

    public static void setDimensions(int w, int h) {
        if(GameMain.gameState == 6) {
            if(w == 0) {
                w = 10;
            }

            if(h == 0) {
                h = 10;
            }
        }

        if(GameMain.gameState == 6 && GameConfig.phase == 1 && (GameConfig.subPhase == 11 || GameConfig.subPhase == 1) && w == 10 && h == 10) {
            pairBuffer[1] = pairBuffer[0] = 10;
        } else {
            pairBuffer[0] = w;
            pairBuffer[1] = h;
        }

    }

    public static void advanceState(int action) {
        while(true) {
            if(gameMode == 3 && GameConfig.phase == 4 && action == 8) {
                action = 4;
            }

            if(GameMain.gameState == 4 || GameMain.gameState == 8) {
                if(!GameMain.isChannelReady(0)) {
                    GameMain.initSoundChannels();
                    GameConfig.setStage(0);
                } else if(GameMain.resumed) {
                    GameMain.resumed = false;
                    GameConfig.setStage(0);
                }
            }

            if(action == currentAction && action == 34 && !GameMain.keepCount && subMode != 2) {
                state[201]--;
            }

            // leaving the previous action: run its exit handler
            if(lastFlowId == gameMode) {
                if(gameMode == 1 || gameMode == 3 && ColorCodec.state == 5) {
                    itemCount = 0;
                }

                holdCount = 0;
                switch(gameMode) {
                case 1:
                    switch(currentAction) {
                    case 0:
                        if(mode == 1 && !busy) {
                            for(int i = 0; i < 18; ++i) {
                                state[i + 5] = cellIndex[0][i];
                            }
                        }

                        if(mode == 1 && !busy2) {
                            writeTable(buttonData, 256, subMode == 1 ? 10 : 14, false);
                            writeTable(cellValues, 18, subMode == 1 ? 11 : 15, false);
                            if(subMode == 1) {
                                writeTable(bonusDeltas, 18, 12, false);
                            }
                        } else if(mode == 5 && !busy2) {
                            writeTable(buttonData, 256, 6, false);
                            writeTable(cellValues, 18, 7, false);
                            writeTable(bonusDeltas, 18, 8, false);
                        }
                        break;
                    case 11:
                        if(currentPage != settings[2]) {
                            FontManager.setLocale(FontManager.selectLocale(currentPage = settings[2]));
                            FontManager.getGlyph(currentPage, 7, blankPanel);
                            initLabels();
                            currentMenu = null;
                        }

                        state[271] = settings[192];
                        saveData[48] = (byte)settings[192];
                        selectedTeam = settings[192];
                        doneCount = settings[10];
                        writeSymbol(1);
                        break;
                    case 13:
                        nameEntered = false;
                        break;
                    case 20:
                        defaultScreen = 0;
                        swapQueued(0);
                        break;
                    case 28:
                        settings[197] = flags[3];
                        ColorCodec.timeSetting = flags[3];
                        writeSymbol(1);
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
                            int len = measureText(scratchText, 74, 0);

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
                        switch(FormationTable.lookupCell(FormationTable.codeOf[flags[3]])) {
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
                        writeSymbol(gameMode);
                        break;
                    }
                    case 46:
                        bitPattern[0] = 1;
                        bitPattern[3] = (byte)bufferPos;
                        bitPattern[4] = (byte)bufferLen;
                        bitPattern[34] = (byte)flags[0];
                        bitPattern[35] = (byte)flags[3];

                        for(int i = 0; i < 16; ++i) {
                            bitPattern[i + 5] = nameBuffer[i];
                        }

                        for(int i = 0; i < 3; ++i) {
                            bitPattern[i + 21] = auxData[i];
                        }

                        sendHeader();
                        break;
                    case 47:
                        if(altLayout) {
                            bitPattern[26] = (byte)flags[0];
                            bitPattern[24] = (byte)flags[1];
                            bitPattern[25] = (byte)flags[2];
                            bitPattern[27] = (byte)flags[3];
                            bitPattern[28] = (byte)flags[4];
                        } else {
                            bitPattern[31] = (byte)flags[0];
                            bitPattern[29] = (byte)flags[1];
                            bitPattern[30] = (byte)flags[2];
                            bitPattern[32] = (byte)flags[3];
                            bitPattern[33] = (byte)flags[4];
                        }
                        break;
                    case 48:
                        sendHeader();
                        break;
                    case 49: {
                        int base = 342 + 4 * slotIndex;
                        bitPattern[base] = (byte)flags[0];
                        bitPattern[base + 1] = (byte)flags[1];
                        bitPattern[base + 2] = (byte)flags[2];
                        bitPattern[base + 3] = (byte)flags[3];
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
                            int len = measureText(scratchText, 75, 0);

                            for(int i = 0; i < len && i < nameBuffer.length; ++i) {
                                nameBuffer[i] = (byte)scratchText.charAt(i);
                            }
                        }

                        for(int i = 0; i < 16; ++i) {
                            saveData[i + 31] = nameBuffer[i];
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
                        if(average >= 71 && !isUsed(8)) {
                            markUsed(8);
                            symbol = mapSymbol(8);
                        } else if(average >= 85 && !isUsed(9)) {
                            markUsed(9);
                            symbol = mapSymbol(9);
                        } else if(average >= 91 && !isUsed(10)) {
                            markUsed(10);
                            symbol = mapSymbol(10);
                        }

                        if(symbol != -1) {
                            labels[0][0] = formatLabel(labels[0][0], symbol, 0);
                            nextScreen = 16;
                            saveState();
                        }

                        writeSymbol(1);
                        break;
                    }
                    case 66:
                        defaultScreen = 66;
                        break;
                    case 69:
                        animator = null;
                        break;
                    default:
                        break;
                    }
                    break;
                case 2:
                    switch(currentAction) {
                    case 1:
                        lastScreen = currentPage = settings[2];
                        writeSymbol(2);
                        readSymbol(1);
                        currentPage = settings[2] = lastScreen;
                        readTable(buttonData, 256, 10, false);
                        readTable(cellValues, 18, 11, false);
                        GameMain.loadStage = 2;
                        FontManager.setLocale(FontManager.selectLocale(currentPage));
                        break;
                    default:
                        break;
                    }
                    break;
                case 3:
                    switch(currentAction) {
                    case 0:
                        lastItem = flags[6];
                        selectedTeam = flags[8];
                        GameMain.setSoundEnabled(settings[0] == 1);
                        GameMain.setLoopEnabled(settings[16] == 1);
                        break;
                    case 1:
                        saveTeamSelection();
                        break;
                    case 17:
                        GameConfig.selectionChanged = BoardStats.values[1] != flags[2] + 1;
                        BoardStats.values[1] = flags[2] + 1;
                        if(GameConfig.selectionChanged && GameConfig.phase == 9 && (GameConfig.subPhase == 26 || GameConfig.subPhase == 27)) {
                            GameConfig.clearSelection();
                            if(GameConfig.markedSlot == BoardStats.values[1]) {
                                GameConfig.markedSlot = -1;
                            }

                            GameConfig.setPhase(9, 25, -1, -1);
                        } else if(GameConfig.selectionChanged && GameConfig.phase == 6 && GameConfig.subPhase == 17) {
                            GameConfig.clearSelection();
                            if(GameConfig.markedSlot == BoardStats.values[1]) {
                                GameConfig.markedSlot = -1;
                            }

                            GameConfig.setPhase(6, 16, -1, -1);
                        }
                        break;
                    case 18:
                    case 19:
                        GameMain.promptShown = false;
                        break;
                    default:
                        setDimensions(10, 10);
                        break;
                    }
                    break;
                default:
                    break;
                }
            }

            lastFlowId = gameMode;
            // redirect to another action and run the checks again
            if(gameMode == 1 && action == 25 && state[268] == 0) {
                action = 29;
                continue;
            }

            if(gameMode == 1 && action == 59) {
                if(state[207] == 2) {
                    action = 61;
                    continue;
                }

                if(state[268] == 1) {
                    action = 60;
                    continue;
                }
            }

            if(gameMode != 1 || action != 24 || state[201] < state[3] - 1) {
                break;
            }

            action = 26;
        }

        holdCount = 0;
        if(gameMode == 1) {
            linesPerPage = 0;
        }

        clickCount = 0;
        flagA = false;
        commandLength = -1;
        currentAction = action;
        drawMode = 3;
        dataStart = packedData[4] & 255 | (packedData[5] & 255) << 8;
        dataEnd = packedData[6] & 255 | (packedData[7] & 255) << 8;
        jumpTableBase = packedData[8] & 255 | (packedData[9] & 255) << 8;
        byteCount = packedData[2] & 255 | (packedData[3] & 255) << 8;
        if(currentAction < (packedData[byteCount] & 255)) {
            ++byteCount;
            int offset = packedData[byteCount + (currentAction << 1)] & 255 | (packedData[byteCount + (currentAction << 1) + 1] & 255) << 8;
            blockOffset = offset;
            byteCount = offset;
            byteCount = offset + 8;
            blockSize = readByte();
            int skip = readByte();
            byteCount += skip;
            byteCount += 2;
            setDimensions((packedData[blockOffset + 2] & 255) << 8 | packedData[blockOffset + 3] & 255, (packedData[blockOffset + 4] & 255) << 8 | packedData[blockOffset + 5] & 255);
            int i = 0;

            int len;
            for(int pageIndex = 0; i < 2; pageIndex += 5) {
                counters[pageIndex] = 0;
                counters[pageIndex + 1] = 0;
                counters[pageIndex + 2] = -1;
                if((len = readByte()) > 0) {
                    counters[pageIndex + 2] = readByte();
                    counters[pageIndex + 3] = readShort();
                    counters[pageIndex + 4] = byteCount;
                    byteCount += len - 3;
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

        swapRegisters(false);
        if(lastScreen >= 0 && gameMode == 1) {
            settings[2] = currentPage = lastScreen;
            lastScreen = -1;
        }

        handleCommand(gameMode, currentAction);
        lastGroup = -1;
        lastSubgroup = -1;
        drawMode = 3;
    }

    private static int applyKeyFlags(int keyFlags){
        if ((keyFlags & 1 << 6) != 0)
            keyFlags &= ~(1 << 5);
        if (commandLength > 0){
            byteCount = commandLength;
            int firstFlagFlag = 0, targetStateId = 0, advanceTargetId = -1, handledFlags = 0;
            int firstEvent = readInt();
            int modeByte = firstEvent >>> 24;
            for (int pos = readByte(); pos > 0; pos -= 2){
                int currentEvent = readByte();
                int targetFlag = readByte();
                int switchFlagFlag = 0;
                if ((currentEvent & (1 << 7)) != 0){
                    int switchFlag = readByte();
                    switchFlagFlag = readByte();
                    pos -= 2;
                    if (flags[switchFlag] == 0)
                        targetFlag = switchFlagFlag;
                }
                int event = currentEvent & 15;
                int flag = (currentEvent >> 4) & 7;
                if (event == 7 || event == 9 || event == 8){
                    switchFlagFlag = readByte();
                    --pos;
                }
                if ((keyFlags & (1 << flag)) != 0){
                    switch (event) {
                        case 0 :
                            swapRegisters(true);
                            /* fall through */
                        case 1 :
                            defaultScreen = currentAction;
                            advanceTargetId = targetFlag;
                            MultiTapInput.commit();
                            break;
                        case 2 :
                            swapRegisters(true);
                            /* fall through */
                        case 3 :
                            advanceTargetId = defaultScreen;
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
                            firstFlagFlag = 1;
                            targetStateId = targetFlag;
                            swapRegisters(true);
                            break;
                        case 7 :
                            /* fall through */
                        case 8 :
                            /* fall through */
                        case 9 :
                            settings[switchFlagFlag] = targetFlag;
                            break;
                        default :
                            break;
                    }
                    handledFlags |= (1 << flag);
                }
            }
            if (modeByte != 255)
                keyFlags = handleMenuAction(gameMode, currentAction, keyFlags, modeByte);
            keyFlags &= ~handledFlags;
            if (advanceTargetId >= 0)
                advanceState(advanceTargetId);
            if (firstFlagFlag != 0){
                processCommand(gameMode, targetStateId);
                return keyFlags;
            }
            int previous = clickCount;
            if (blockSize != 0){
                if ((keyFlags & 1) != 0)
                    clickCount += (firstEvent << 14) >> 26;
                if ((keyFlags & 2) != 0)
                    clickCount += (firstEvent << 8) >> 26;
                if ((keyFlags & 4) != 0){
                    if (clickCount > 0){
                        --clickCount;
                    }else {
                        clickCount = blockSize - 1;
                    }
                    frameIndex = 0;
                }
                if ((keyFlags & 8) != 0){
                    if (clickCount < blockSize - 1){
                        ++clickCount;
                    }else {
                        clickCount = 0;
                    }
                    frameIndex = 0;
                }
                int selection = clickCount;
                switch (gameMode) {
                    case 1 :
                        switch (currentAction) {
                            case 0 :
                                if ((keyFlags & 4) != 0){
                                    if (previous == 3)
                                        selection = 1;
                                    if (previous == 0){
                                        selection = 0;
                                        flags[143] = 0;
                                    }else if (previous == itemCountA + 1 && GameConfig.matchMode == 5){
                                        if (flags[144] == 1){
                                            flags[144] = 0;
                                            selection = roundB;
                                            flags[145] = 1;
                                            flags[160] = 0;
                                            loadPartyState(false);
                                            for (int i = 0; i < 11; ++i)
                                                flags[i + 11] = FormationTable.table[flags[1]][i];
                                        }else {
                                            selection = itemCountA + 1;
                                        }
                                    }
                                }
                                if (((keyFlags & 8) != 0) && (previous == 1)){
                                    selection = 3;
                                }
                                if (((keyFlags & 8) != 0) && (flags[144] == 0) && (previous == roundB)){
                                    flags[143] = 1;
                                    flags[144] = 1;
                                    flags[145] = 0;
                                    flags[160] = 1;
                                    if (GameConfig.matchMode == 5){
                                        selection = itemCountA + 1;
                                    }else {
                                        selection = itemCountA;
                                    }
                                    loadPartyState(false);
                                }
                                if (((keyFlags & 4) != 0) && (flags[144] == 1) && (previous == itemCountA)){
                                    flags[145] = 1;
                                    flags[143] = 1;
                                    flags[144] = 0;
                                    flags[160] = 0;
                                    selection = roundB;
                                    loadPartyState(false);
                                    for (int i = 0; i < 11; ++i)
                                        flags[i + 11] = FormationTable.table[flags[1]][i];
                                }
                                if (((keyFlags & 8) != 0) && (flags[144] == 1) && (previous == exitOption)){
                                    flags[143] = 1;
                                    selection = exitOption;
                                }
                                if (selection > itemCountA - 1){
                                    setDimensions(8, 9);
                                    flags[143] = 1;
                                }else {
                                    setDimensions(24, 9);
                                    flags[143] = 0;
                                }
                                break;
                            case 40 :
                                if (selection == 0){
                                    if (MultiTapInput.isActive()){
                                        setDimensions(24, 9);
                                    }else {
                                        setDimensions('o', 9);
                                    }
                                }else {
                                    setDimensions('p', 9);
                                }
                                break;
                            case 46 :
                                if ((selection > 0) && (selection <= 4)){
                                    if (MultiTapInput.isActive()){
                                        setDimensions(24, 9);
                                    }else {
                                        setDimensions('o', 9);
                                    }
                                }else {
                                    setDimensions('p', 9);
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
                                    loadDefaultState();
                                }
                                if (((keyFlags & 4) != 0) && (flags[144] == 1) && (previous == 2)){
                                    flags[145] = 1;
                                    flags[144] = 0;
                                    flags[160] = 0;
                                    selection = 12;
                                    loadDefaultState();
                                    for (int i = 0; i < 11; ++i)
                                        flags[i + 11] = FormationTable.table[flags[1]][i];
                                }
                                if (((keyFlags & 8) != 0) && (flags[144] == 1) && (previous == 8)){
                                    selection = 8;
                                }
                                if (selection > 0){
                                    setDimensions(8, 9);
                                }else {
                                    setDimensions(24, 10);
                                }
                                break;
                            case 49 :
                                if (selection == 0){
                                    if (MultiTapInput.isActive()){
                                        setDimensions(24, 9);
                                    }else {
                                        setDimensions('o', 9);
                                    }
                                }else {
                                    setDimensions('p', 9);
                                }
                                break;
                            case 51 :
                                if (isInfoDisplayed){
                                    isInfoDisplayed = false;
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
                                        cursorC = previous;
                                        selection = 8;
                                    }else if (!hasCell(flags[0], flags[1])){
                                        if (auxValues[((pageNumber - 1) << 3) + cursorC] == -1){
                                            ++filledSlots;
                                            if (filledSlots == saveData[4]){
                                                setDimensions(24, 9);
                                            }
                                        }
                                        auxValues[((pageNumber - 1) << 3) + cursorC] = (flags[0] << 8) |
                                        flags[1];
                                        labels[1][10 + cursorC] = labels[0][flags[1]].concat();
                                        slotLabels[((pageNumber - 1) << 3) + cursorC] = labels[0][flags[1]].concat();
                                        selection = cursorC;
                                        labels[1][8] = new PackedString(new StringBuffer().append(filledSlots)
                                        .append("/").append(saveData[4]).toString());
                                        drawMode = 3;
                                    }else if (indexOfCell(flags[0], flags[1]) == cursorC){
                                        selection = cursorC;
                                    }
                                }else if ((keyFlags & 64) != 0){
                                    if (selection <= 7){
                                        if (filledSlots != saveData[4]){
                                            buildBoard();
                                            setDimensions(24, 9);
                                        }else {
                                            initDeck(auxValues, saveData[4], false);
                                            advanceState(53);
                                            selection = 0;
                                        }
                                    }else if (!hasCell(flags[0], flags[1])){
                                        if (auxValues[((pageNumber - 1) << 3) + cursorC] == -1){
                                            ++filledSlots;
                                            if (filledSlots == saveData[4]){
                                                setDimensions(24, 9);
                                            }
                                        }
                                        auxValues[((pageNumber - 1) << 3) + cursorC] = (flags[0] << 8) |
                                        flags[1];
                                        labels[1][10 + cursorC] = labels[0][flags[1]].concat();
                                        slotLabels[((pageNumber - 1) << 3) + cursorC] = labels[0][flags[1]].concat();
                                        selection = cursorC;
                                        labels[1][8] = new PackedString(new StringBuffer().append(filledSlots)
                                        .append("/").append(saveData[4]).toString());
                                        drawMode = 3;
                                    }else if (indexOfCell(flags[0], flags[1]) == cursorC){
                                        selection = cursorC;
                                    }
                                }
                                if ((selection <= 7) && ((keyFlags != 0) || (selection != lastSelection))
                                && (auxValues[((pageNumber - 1) << 3) + selection] != -1)){
                                    // each slot stores the group in the high byte and the entry in the low byte
                                    int chosenPOID = auxValues[((pageNumber - 1) << 3) + selection] & 255;
                                    int chosenGroup = auxValues[((pageNumber - 1) << 3) + selection] >> 8;
                                    flags[1] = chosenPOID;
                                    flags[0] = chosenGroup;
                                    fillNameRow(0, flags[0], false);
                                    loadColors(chosenGroup, chosenPOID, -1, -1, false, true, false);
                                    sprites[1] = Sprite.load("/mshirt.png", iconData[0], 0, 17, 1, false);
                                    loadLogo(0, chosenGroup);
                                    cellLayouts[0] = computeCosts(chosenGroup, chosenPOID);
                                    setStateFlags(true, flags[0], flags[1]);
                                }
                                if ((lastSelection > 7) && (selection <= 7)){
                                    if (filledSlots == saveData[4]){
                                        setDimensions(24, 9);
                                    }else {
                                        setDimensions('i', 9);
                                    }
                                }else if ((lastSelection <= 7) && (selection > 7)){
                                    cursorC = lastSelection;
                                    if (hasCell(flags[0], flags[1]) && (indexOfCell(flags[0], flags[1]) !=
                                    cursorC)){
                                        setDimensions(10, 9);
                                    }else {
                                        setDimensions(8, 9);
                                    }
                                }
                                lastSelection = selection;
                                break;
                            case 52 :
                                if (selection == 0){
                                    if (MultiTapInput.isActive()){
                                        setDimensions(24, 9);
                                    }else {
                                        setDimensions('o', 9);
                                    }
                                }else {
                                    setDimensions('p', 9);
                                }
                                break;
                            default :
                                break;
                        }
                        break;
                    case 3 :
                        switch (currentAction) {
                            case 1 :
                                if (selection == 0){
                                    setDimensions(8, 9);
                                }else {
                                    setDimensions('\n', 9);
                                }
                                break;
                            default :
                                break;
                        }
                        break;
                    default :
                        break;
                }
                clickCount = selection;
                if (counters[7] > 0){
                    // 16-bit little-endian offsets stored in packedData
                    int gp = packedData[counters[9] + (clickCount << 1)] & 255 | (packedData[counters[9] +
                    (clickCount << 1) + 1] & 255) << 8;
                    for (; (gp < counters[6]) && (counters[5] > 0);){
                        --counters[5];
                        counters[6] = packedData[counters[9] + (counters[5] << 1)] & 255 | (packedData[counters[9] + (counters[5] << 1) + 1] & 255) << 8;
                    }
                    for (; (gp > (counters[6] + counters[8])) && (counters[5] < counters[7]);){
                        ++counters[5];
                        counters[6] = packedData[counters[9] + (counters[5] << 1)] & 255 | (packedData[counters[9] + (counters[5] << 1) + 1] & 255) << 8;
                    }
                }
            }
        }else if (gameMode == 1 && (currentAction == 34 || currentAction == 37)){
            keyFlags = handleMenuAction(gameMode, currentAction, keyFlags, -1);
        }
        if (gameMode == 1 && currentAction == 54)
            updateScroll(keyFlags); // the bracket: the arrows move the view, which slides there
        if (counters[7] < 0){
            if ((keyFlags & 4) != 0){
                if (holdCount > 0){
                    holdCount -= linesPerPage;
                    GameMain.mappedKeys = 0;
                }
                if (holdCount < 0)
                    holdCount = 0;
            }
            if (((keyFlags & 8) != 0) && ((holdCount + linesPerPage) < itemCount)){
                holdCount += linesPerPage;
                GameMain.mappedKeys = 0;
            }
        }
        updateCounter(keyFlags, 1, 0);
        if (blockSize == 0)
            updateCounter(keyFlags, 4, 5);
        updateStatusFlags();
        return keyFlags;
    }

    private static void updateCounter(int keyFlags, int row, int i){
        if (counters[i + 2] > 0){
            if ((keyFlags & row) != 0){
                --counters[i];
                if (counters[i] < 0)
                    counters[i] = 0;
            }
            if ((keyFlags & (row + row)) != 0){
                ++counters[i];
                if (counters[i] > counters[i + 2])
                    counters[i] = counters[i + 2];
            }
            counters[i + 1] = packedData[counters[i + 4] + (counters[i] << 1)] & 255 |
            (packedData[counters[i + 4] + (counters[i] << 1) + 1] & 255) << 8;
        }
    }

    private static int readTable(int[] table, int size, int id, boolean applySeed){
        int offset = 0;
        int flag = 0;
        try {
            byte[] buffer = FontManager.loadRecord(id);
            if (buffer != null){
                if (applySeed && (gameMode != 3)){
                    currentPage = buffer[offset++];
                    headerByte1 = buffer[offset++];
                }
                for (int i = 0; i < size; ++i, offset += 4)
                    table[i] = ((buffer[offset] & 255) << 24) | ((buffer[offset + 1] & 255) << 16) |
                    ((buffer[offset + 2] & 255) << 8) | (buffer[offset + 3] & 255);
            }else {
                flag = 1;
            }
        }catch (Exception e){
            flag = 1;
        }
        return flag;
    }

    private static int writeSymbol(int i){
        return writeTable(settings, 256, i + 1, true);
    }

    private static int readSymbol(int i){
        return readTable(settings, 256, i + 1, true);
    }

    public static int writeTable(int[] src, int size, int id, boolean applySeed){
        int offset = 0;
        byte[] buffer = new byte[applySeed ? (size << 2) + 2 : (size << 2)];
        if (applySeed && (gameMode != 3)){
            buffer[offset++] = (byte) currentPage;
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

    public static void drawLoadingBar(Canvas g, int cur, int max){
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
                setDimensions(10, 10);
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
            if (currentMenu != null){
                if (GameMain.logoImage != null){
                    g.drawImage(currentMenu, 15, (308 - overlayOffset), 20);
                }else
                    g.drawImage(currentMenu, 120, (308 - overlayOffset), 17);
            }
        }
    }

    private static int dispatch(int step, int value) {
        try {
            switch (step) {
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
                        if (((s = SDKMIDlet.a("MATCHPREDICTOR"))).endsWith("true")) {
                        }
                    } catch (Exception ex) {
                    }

                    try {
                        dataB = new byte[15][2];

                        colorTable = new int[2][10];
                        iconData = new byte[2][17 * 3];

                        buffer = new byte[13 * 3];

                        cacheMeta = new int[11][2];

                        try {
                            byte[] a;
                            int i;

                            bitPattern = new byte[138 * 3];

                            if ((a = FontManager.loadRecord(22)) != null) {
                                for (i = 0; i < 138 * 3; i++) {
                                    bitPattern[i] = a[i];
                                }
                            } else {
                                bitPattern[0] = 0;
                            }
                        } catch (Exception ex) {
                        }

                        packHeader();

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

                    settings[2] = currentPage;

                    settings[10] = 1;
                    settings[15] = 6;

                    readSymbol(1);

                    if (lastItem == -1) {
                        lastItem = settings[236];
                    }

                    settings[236] = lastItem;

                    if (selectedTeam == -1) {
                        selectedTeam = settings[192];
                    }

                    settings[192] = selectedTeam;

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

                    writeSymbol(1);

                    if (settings[205] == 1) {
                    }
                    break;
                case 2:
                    readSymbol(1);
                    break;
                case 3:
                    readSymbol(3);
                    // the in-match tactics (which Subs reads back) are the match's, not the last match's
                    settings[20] = previousValue;
                    settings[21] = counter;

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
                    settings[192] = selectedTeam;

                    sprites[9] = null;

                    int len = ResourceLookup.getLength2("/theader.png");
                    byte[] theader = ResourceLookup.readBytes("/theader.png");

                    byte[] a;

                    if (gameMode == 1) {
                        a = new byte[3];

                        int c = getEntryOffset(settings[242], settings[241]);

                        int sd = (fileBytes[c + 5 * 4] >> 6) & 3;

                        byte side1 = fileBytes[fileBytes[0] * 4 + 1 + 3 + (fileBytes[c + 5 * 4] & 0x3f) * 4];
                        byte side2 = fileBytes[fileBytes[0] * 4 + 1 + 3 + (fileBytes[c + 5 * 4 + 1] & 0x3f) * 4];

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

                        int d = readInt(fileBytes[0] * 4 + 1 + ((fileBytes[c + tx] & 0x3f) * 4)) & 0x00ffffff;

                        for (int i = 0; i < 3; i++) {
                            a[i] = (byte) (d >> ((2 - i) * 8));

                            if (side1 == 8) {
                                a[i] += 0x28;
                            }
                        }

                        headerPalette = a;
                    } else {
                        a = headerPalette;
                    }

                    int d = Sprite.findPaletteOffset(theader, len);

                    int c, l = ((theader[d - 6] & 255) << 8 | theader[d - 5] & 255) / 3;

                    // tint each palette entry towards the header colour
                    for (int i = 0; i < l; i++) {
                        if ((theader[d] & 255) <= 128) {
                            for (int b = 0; b < 3; b++) {
                                int g = theader[d + b] & 255;
                                int c2 = a[b] & 255;

                                int f = g * c2 / 128;

                                theader[d + b] = (byte) f;
                            }
                        } else {
                            for (int b = 0; b < 3; b++) {
                                int g = theader[d + b] & 255;
                                int c2 = a[b] & 255;

                                int f = ((255 - c2) << 8) / 128;

                                g = (g - 128) * f >> 8;
                                g += (a[b] & 255);

                                theader[d + b] = (byte) g;
                            }
                        }

                        d += 3;
                    }

                    // store the recomputed checksum behind the palette
                    c = Sprite.computeCrc(theader, 41);

                    theader[41 + l * 3] = (byte) (c >>> 24);
                    theader[41 + l * 3 + 1] = (byte) (c >> 16);
                    theader[41 + l * 3 + 2] = (byte) (c >> 8);
                    theader[41 + l * 3 + 3] = (byte) c;

                    sprites[9] = Sprite.create("/theader.png", theader, null, 1, l, 1, false);

                    buildShirtImage(true);
                    break;
                default:
                    break;
            }
        } catch (Exception | OutOfMemoryError ex) {
            GameMain.stateFlag = 1;
        } catch (Error err) {
            GameMain.stateFlag = 1;
        }

        return value;
    }

    private static void showRandomLayout() {
        int group, offset, range;

        if ((MathUtils.nextPositiveRandom() % 4 == 0) || state[207] == 2) {
            group = 5;
        } else if (optionL) {
            group = 0;
        } else if (gameWeek >= 2) {
            group = 1;
        } else {
            int rating = GameConfig.rating;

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

            offset = layoutB[modeIndex][group][0];
            range = layoutB[modeIndex][group][1];

            if (forceMaxLayout) {
                offset = range = 95;
            }

            int week = saveData[26] + 1;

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

            offset = layoutA[modeIndex][group][0];
            range = layoutA[modeIndex][group][1];
        }

        if (tipLabel == null) {
            tipLabel = new PackedString();
        }

        int pick = offset + (MathUtils.nextPositiveRandom() % range);

        screenId = 510;
        tipLabel = formatLabel(tipLabel, screenId, pick);

        gameWeek = 0;

        optionL = false;
        forceMaxLayout = false;
    }

    private static void showSplashPanel() {
        if (tipLabel == null) {
            tipLabel = new PackedString();
        }

        screenId = 608;
        tipLabel = formatLabel(tipLabel, screenId, 0);
    }

    private static void buildNewsPlayer() {
        byte[] bytes;

        int len = ResourceLookup.getLength2("/news_player.png");
        bytes = ResourceLookup.readBytes("/news_player.png");

        int offset = Sprite.findPaletteOffset(bytes, len);
        int size = (bytes[offset - 5] & 255) / 3;

        bonusCosts[7] = settings[14] & 0x3;
        bonusCosts[8] = colorPairB[settings[12] & 0x3];

        bonusCosts[5] = bonusCosts[6] = colorPairA[settings[13] & 0x3];

        byte[] a = ColorCodec.buildPalette(bonusCosts);

        System.arraycopy(a, 0, bytes, offset, a.length);

        // store the recomputed checksum behind the palette
        int d = Sprite.computeCrc(bytes, 41);

        bytes[41 + size * 3] = (byte) (d >>> 24);
        bytes[41 + size * 3 + 1] = (byte) (d >> 16);
        bytes[41 + size * 3 + 2] = (byte) (d >> 8);
        bytes[41 + size * 3 + 3] = (byte) d;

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
        switch (gameMode) {
            case 1:
                switch (kind) {
                    case 1:
                        switch (sub) {
                            case 0: // score and bonus text
                                {
                                    int lastSlot = clickCount - itemCountA;
                                    int score = rowScore(slot, flags[1]);
                                    int color = flags[slot + 88];
                                    textBuffer2.setLength(0);
                                    textBuffer2.appendInt(score);
                                    labels[1][0] = textBuffer2.concat();
                                    drawTextInternal(centerX - 1, y - 1, 1, labels[1][0], 0, textBuffer2.length(), color, 17);
                                    textBuffer2.setLength(0);
                                    if (mode == 1 || mode == 5) {
                                        if (slot + rowBase < 18) {
                                            int bonus = bonusDeltas[slot + rowBase];
                                            if (bonus < 0) {
                                                if (slot != lastSlot) {
                                                    color = 3;
                                                }
                                                textBuffer2.append(new StringBuffer().append(" (").append(bonus).append(")").toString());
                                            } else {
                                                if (slot != lastSlot && bonus != 0) {
                                                    color = 2;
                                                }
                                                textBuffer2.append(new StringBuffer().append(" (+").append(bonus).append(")").toString());
                                            }
                                        }
                                        flags[161] = 1;
                                        labels[1][0] = textBuffer2.concat();
                                        drawTextInternal(centerX + 17, y - 1, 1, labels[1][0], 0, textBuffer2.length(), color, 17);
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
                                    int barW = cellValues[slot + rowBase] * (sprites[11].getWidth(0) - 4) / 25600;
                                    int totalH = sprites[11].getHeight(0) - 4;
                                    graphics.setColor(4109637);
                                    graphics.fillRect(px, py, barW, totalH);
                                    flags[161] = 0;
                                    return;
                                }
                            case 2: // row of four icons, three of them with a value beside them
                                {
                                    int frameD = (width - sprites[9].getWidth(0) - sprites[9].getWidth(1) - sprites[9].getWidth(2) - sprites[9].getWidth(7)) / 3;
                                    int sText = flags[slot + 88];
                                    int secondFrame;
                                    int secondValue;
                                    if (flags[slot + 121] == 0) {
                                        if (slot == clickCount - itemCountA) {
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
                                        if (slot == clickCount - itemCountA) {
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
                                        if (slot == clickCount - itemCountA) {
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
                                    if ((buttonData[cellIndex[0][slot + rowBase]] & 448) == 0) {
                                        if (slot == clickCount - itemCountA) {
                                            lastFrame = 6;
                                        } else {
                                            lastFrame = 4;
                                        }
                                    } else {
                                        lastFrame = 2;
                                    }
                                    int maxY = y + (height - sprites[9].getHeight(0)) / 2;
                                    sprites[9].draw(graphics, x, maxY, firstFrame, 0, 20, 0);
                                    if (firstValue != 0) {
                                        textBuffer2.setLength(0);
                                        textBuffer2.appendInt(firstValue);
                                        labels[1][0] = textBuffer2.concat();
                                        drawTextInternal(x + sprites[9].getWidth(firstFrame) + 2, maxY, 1, labels[1][0], 0, textBuffer2.length(), sText, 20);
                                    }
                                    int secondX = 0 + (sprites[9].getWidth(firstFrame) + frameD);
                                    sprites[9].draw(graphics, x + secondX, maxY, secondFrame, 0, 20, 0);
                                    if (secondValue != 0) {
                                        textBuffer2.setLength(0);
                                        textBuffer2.appendInt(secondValue);
                                        labels[1][0] = textBuffer2.concat();
                                        drawTextInternal(x + secondX + sprites[9].getWidth(0) + 2, maxY, 1, labels[1][0], 0, textBuffer2.length(), sText, 20);
                                    }
                                    int thirdX = secondX + (sprites[9].getWidth(0) + frameD);
                                    sprites[9].draw(graphics, x + thirdX, maxY, thirdFrame, 0, 20, 0);
                                    if (thirdValue != 0) {
                                        textBuffer2.setLength(0);
                                        textBuffer2.appendInt(thirdValue);
                                        labels[1][0] = textBuffer2.concat();
                                        drawTextInternal(x + thirdX + sprites[9].getWidth(0) + 2, maxY, 1, labels[1][0], 0, textBuffer2.length(), sText, 20);
                                    }
                                    int lastX = thirdX + (sprites[9].getWidth(1) + frameD);
                                    sprites[9].draw(graphics, x + lastX, maxY, lastFrame, 0, 20, 0);
                                    flags[161] = 0;
                                    return;
                                }
                            default:
                                return;
                        }
                    case 2:
                    case 28:
                        {
                            int gapWidth = measureHeight(1) + 4;
                            int stage;
                            if (kind == 2) {
                                stage = 2;
                            } else {
                                stage = 1;
                            }
                            if (clickCount < stage) {
                                int px = x + (width - sprites[3].getWidth(0)) / 2;
                                int py = y + (height - sprites[3].getWidth(0) - (gapWidth << 1) - 4) / 2;
                                py += sprites[27].getHeight(1) / 2 - sprites[3].getHeight(0) / 2;
                                if (kind == 2 && !altIconShown) {
                                    sprites[3].draw(graphics, px, py, flags[4], 0, 20, 0);
                                    return;
                                }
                                sprites[33].draw(graphics, px, py, bitPattern[34], 0, 20, 0);
                                return;
                            }
                            int px = x + (width - sprites[12].getWidth(0)) / 2;
                            int py = y + (height - sprites[12].getHeight(0) - (gapWidth << 1) - 4) / 2;
                            sprites[12].draw(graphics, px, py, 0, 0, 20, 0);
                            int typedDigitIdx = clickCount - stage;
                            int digit = flags[typedDigitIdx + 77];
                            int shift = busy3 ? 1 : 0;
                            if (digit < 10) {
                                sprites[13].draw(graphics, px + sprites[12].getWidth(0) / 2, py + sprites[12].getHeight(0) / 2, digit, shift, 3, 0);
                            } else {
                                int spaceLeft = sprites[12].getWidth(0) - (sprites[13].getWidth(digit / 10) + sprites[13].getWidth(digit % 10));
                                sprites[13].draw(graphics, px + spaceLeft / 2 - 1, py + sprites[12].getHeight(0) / 2, digit / 10, shift, 6, 0);
                                sprites[13].draw(graphics, px + sprites[13].getWidth(digit / 10) + spaceLeft / 2, py + sprites[12].getHeight(0) / 2, digit % 10,
                                        shift, 6, 0);
                            }
                            int spellScore = rowScore(typedDigitIdx, flags[1]);
                            int action = flags[157];
                            textBuffer2.setLength(0);
                            textBuffer2.appendInt(spellScore);
                            labels[1][0] = textBuffer2.concat();
                            int halfBar = y + height - gapWidth;
                            x--;
                            width++;
                            graphics.setColor(action);
                            graphics.fillRect(x, halfBar, width, gapWidth);
                            measureText(labels[1][1], 44, flags[typedDigitIdx + 146]);
                            drawTextInternal(x + width / 2, halfBar + 2, 1, labels[1][1], 0, labels[1][1].length(), 1, 17);
                            halfBar -= gapWidth + 4;
                            graphics.setColor(13750496);
                            graphics.fillRect(x, halfBar, width, gapWidth);
                            drawTextInternal(x + width / 2, halfBar + 2, 1, labels[1][0], 0, labels[1][0].length(), 0, 17);
                            return;
                        }
                    case 3:
                        if (GameConfig.animState[4] == 0) {
                            initScroller(GameConfig.animState, 3, x, y, width, height, GameConfig.animText, 1, false, 1, 0);
                        }
                        drawScroller(graphics, x, y, width, height, GameConfig.animText, 1, 1, GameConfig.animState, 1, 0);
                        return;
                    case 4:
                        drawMode = 3;
                        return;
                    case 5:
                        hitCount = x;
                        missCount = y;
                        if (lastGroup == -1) {
                            lastGroup = 5;
                            return;
                        }
                        return;
                    case 6:
                    case 27:
                        {
                            graphics.setClip(x, y, width, height);
                            sprites[29].draw(graphics, x, y, 0, 0, 20, 0);
                            int[][] array = FormationTable.buildFormation(flags[1], flags[2], width, height, 10, 1);
                            int selIdx = 0;
                            for (int px = 0; px < 11; px++) {
                                switch (array[px][2]) {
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
                                if (kind == 6 && clickCount >= itemCountA && flags[144] == 0 && px == clickCount - itemCountA) {
                                    selIdx++;
                                }
                                if (kind == 27 && clickCount >= itemCountA - 1 && flags[144] == 0 && px == clickCount - (itemCountA - 1)) {
                                    selIdx++;
                                }
                                if (array[px][1] <= height / 2 && array[px][1] <= height / 2) {
                                    array[px][1]--;
                                }
                                sprites[32].draw(graphics, x + array[px][0], y + array[px][1], selIdx, 0, 3, 0);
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
                            int slotWidth = width * (averageBonus() - 45) / 55;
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
                        drawFrameAtOffset(slotTable[gridSize][0], slotTable[gridSize][1], slotTable[gridSize][2], slotTable[gridSize][3]);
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
                                        int totalW = (width - curIcon.getWidth(12) - curIcon.getWidth(11) - curIcon.getWidth(7)) / 2;
                                        graphics.setColor(15263723);
                                        graphics.fillRect(x, y, width, curIcon.getHeight(7) + frameH);
                                        int leftY = (innerH - curIcon.getHeight(12)) / 2 - lift;
                                        curIcon.draw(graphics, x, y + leftY, 12, 0, 20, 0);
                                        int middleY = sprites[41].getHeight(2);
                                        int middleX = 0 + (curIcon.getWidth(12) + totalW);
                                        curIcon.draw(graphics, x + middleX, y + middleY, 7, 0, 20, 0);
                                        int rightY = (innerH - curIcon.getHeight(11)) / 2 - lift;
                                        int rightX = middleX + (curIcon.getWidth(7) + totalW);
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
                            int text = 16382455;
                            int slotWidth = 216 - sprites[41].getWidth(3);
                            switch (lastSelection) {
                                case 0:
                                    text = 1579032;
                                    bold = 1;
                                    break;
                                default:
                                    break;
                            }
                            int textHeight = measureLabel(3, tipLabel, 0, tipLabel.length(), slotWidth - 8, H - py);
                            graphics.setColor(16382455);
                            graphics.fillRect(x, py, slotWidth, textHeight + 6);
                            graphics.setColor(text);
                            graphics.fillRect(x, py, slotWidth, textHeight + 4);
                            drawTextLines(graphics, 0, x + 4, py, 3, tipLabel, bold, 20);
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
                            if (index == clickCount) {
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
                            if (currentAction == 28) {
                                hour = flags[1];
                                min = flags[3];
                                if (hour == 2) {
                                    hour = 0;
                                } else if (hour != 0) {
                                    hour = 2;
                                }
                            } else {
                                hour = ColorCodec.hourglassState;
                                min = ColorCodec.timeSetting;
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
                            int gapWidth = measureHeight(1) + 4;
                            int px = x + (width - sprites[3].getWidth(0)) / 2;
                            int py = y + (height - sprites[3].getWidth(0) - (gapWidth << 1) - 4) / 2;
                            py += sprites[27].getHeight(1) / 2 - sprites[3].getHeight(0) / 2;
                            if (altIconShown) {
                                sprites[33].draw(graphics, px, py, bitPattern[34], 0, 20, 0);
                                return;
                            }
                            sprites[3].draw(graphics, px, py, flags[4], 0, 20, 0);
                            return;
                        }
                    case 22: // like 6 and 27, shifted 14 pixels right
                        {
                            graphics.setClip(x + 14, y, width, height);
                            sprites[29].draw(graphics, x + 14, y, 0, 0, 20, 0);
                            int[][] array = FormationTable.buildFormation(flags[1], flags[2], width, height, 10, 1);
                            int selIdx = 0;
                            for (int px = 0; px < 11; px++) {
                                switch (array[px][2]) {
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
                                if (kind == 6 && clickCount >= itemCountA && flags[144] == 0 && px == clickCount - itemCountA) {
                                    selIdx++;
                                }
                                if (kind == 27 && clickCount >= itemCountA - 1 && flags[144] == 0 && px == clickCount - (itemCountA - 1)) {
                                    selIdx++;
                                }
                                if (array[px][1] <= height / 2) {
                                    array[px][1]--;
                                }
                                sprites[32].draw(graphics, x + 14 + array[px][0], y + array[px][1], selIdx, 0, 3, 0);
                            }
                            return;
                        }
                    case 23:
                        {
                            int gapWidth = measureHeight(1) + 4;
                            int px = x - 8 + (width - sprites[3].getWidth(0)) / 2;
                            int py = y + (height - sprites[3].getWidth(0) - (gapWidth << 1) - 4) / 2;
                            py += sprites[27].getHeight(1) / 2 - sprites[3].getHeight(0) / 2;
                            if (altIconShownB) {
                                sprites[33].draw(graphics, px, py, bitPattern[34], 0, 20, 0);
                                return;
                            }
                            sprites[4].draw(graphics, px, py, flags[5], 0, 20, 0);
                            return;
                        }
                    case 24:
                        hitCount = x;
                        missCount = y;
                        panelW = width;
                        despawnCount = height;
                        if (lastGroup == -1) {
                            lastGroup = 24;
                            return;
                        }
                        return;
                    case 25:
                        altX = x;
                        altY = y;
                        panelW = width;
                        despawnCount = height;
                        if (lastSubgroup == -1) {
                            lastSubgroup = 25;
                            return;
                        }
                        return;
                    case 26:
                        hitCount = x;
                        missCount = y;
                        panelW = width;
                        despawnCount = height;
                        if (lastGroup == -1) {
                            lastGroup = 26;
                            return;
                        }
                        return;
                    case 29:
                        hitCount = x;
                        missCount = y;
                        panelW = width;
                        despawnCount = height;
                        if (lastGroup == -1) {
                            lastGroup = 29;
                            return;
                        }
                        return;
                    case 30:
                        {
                            int px = x + (width - sprites[12].getWidth(0)) / 2;
                            int py = y - sprites[12].getHeight(0) / 2;
                            sprites[12].draw(graphics, px - 2, py, 0, 0, 20, 0);
                            int shift = busy3 ? 1 : 0;
                            sprites[13].draw(graphics, px - 2 + sprites[12].getWidth(0) / 2, py - 1 + sprites[12].getHeight(0) / 2, 9, shift, 3, 0);
                            return;
                        }
                    case 31:
                    case 32:
                        {
                            int px = x - sprites[3].getWidth(0) / 2;
                            sprites[33].draw(graphics, px, y, bitPattern[34], 0, 20, 0);
                            return;
                        }
                    default:
                        return;
                }
            case 3:
                switch (kind) {
                    case 1:
                        Sprite.drawRgb(graphics, gridA[sub], x, y, width, height, true);
                        return;
                    case 2:
                        if (dirtyFlags2[sub]) {
                            if (GameConfig.altMode == 0) {
                                initScroller(gridD[sub], 3, x, y, width, height, labelsA[sub], 1, false, 1, 0);
                                dirtyFlags2[sub] = false;
                                gridD[sub][2] = 0;
                            } else {
                                initScroller(gridD[sub], 3, x, y, width, height, altLineBuffers[sub], 1, false, 1, 0);
                                dirtyFlags2[sub] = false;
                                gridD[sub][2] = 0;
                            }
                        }
                        if (GameConfig.altMode == 0) {
                            drawScroller(graphics, x, y, width, height, labelsA[sub], 1, 0, gridD[sub], 1, 0);
                            return;
                        }
                        drawScroller(graphics, x, y, width, height, altLineBuffers[sub], 1, 0, gridD[sub], 1, 0);
                        return;
                    case 3:
                        {
                            int barLen = GameConfig.barValue * 173 / 1000;
                            sprites[11].draw(graphics, x, y, 0, 0, 20, 0);
                            drawTiledRow(graphics, sprites[11], 1, 0, x + 5, y + 3, barLen);
                            return;
                        }
                    case 4:
                        drawFrameAtOffset(slotTable[gridSize][0], slotTable[gridSize][1], slotTable[gridSize][2], slotTable[gridSize][3]);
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
                            if (busy2) {
                                flags[1] = settings[202];
                                flags[2] = settings[203];
                                if (GameConfig.getHumanSide() == 1) {
                                    flags[4] = settings[201];
                                    loadLogo(0, settings[232]);
                                    teamId = settings[232];
                                } else {
                                    teamId = settings[230];
                                    loadLogo(0, settings[230]);
                                }
                                flags[3] = 138;
                                loadColors(teamId, flags[4], -1, -1, false, true, true);
                                sprites[12] = Sprite.load("/teamselshirt.png", buffer, 0, 13, 1, false);
                            } else {
                                setupMatch();
                                teamId = alternate ? settings[230] : settings[232];
                                int kitId = alternate ? settings[200] : settings[201];
                                flags[4] = kitId;
                                loadLogo(0, teamId);
                                flags[3] = 21;
                                if (GameConfig.matchMode == 5) {
                                    clickCount = itemCountA + 1;
                                }
                                cursorPos[1] = 0;
                                cursorPos[0] = 0;
                                loadColors(teamId, flags[4], -1, -1, false, true, true);
                                sprites[12] = Sprite.load("/teamselshirt.png", buffer, 0, 13, 1, false);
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
                            if (hasExtendedData() && BoardStats.extendedData != null) {
                                ColorCodec.ticking = true;
                                flags[9] = BoardStats.extendedData[9];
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
                            loadLogo(0, homeTeam);
                            loadLogo(1, awayTeam);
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
                                storeLabel(1, entryOffset, 14);
                                computeTrend(settings[230], settings[232], settings[200], settings[201]);
                            } else {
                                entryOffset = getEntryOffset(settings[230], settings[200]);
                                storeLabel(1, entryOffset, 14);
                                computeTrend(settings[232], settings[230], settings[201], settings[200]);
                            }
                            int level = fileBytes[entryOffset + 27] >> 4 & 0xf;
                            labels[1][15] = formatLabel(labels[1][15], 178, level);
                            labels[1][16] = formatLabel(labels[1][16], 41, getLevel(GameConfig.getOpponentSide()));
                            labels[1][17] = formatLabel(labels[1][17], 95, getValue(GameConfig.getOpponentSide()));
                            labels[1][18] = formatLabel(labels[1][18], 98, isEnabled(GameConfig.getOpponentSide()) ? 1 : 0);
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
                            sprites[6].frames[0][0] = null;
                            sprites[6].frames[0][0] = loadTexture("/fullheaderbar.png");
                            sprites[22] = null;
                            sprites[22] = loadSprite("/theader2.png", false);
                            sprites[21] = null;
                            sprites[21] = loadSprite("/theader.png", false);
                            break done;
                        }
                        break;
                    case 7:
                        {
                            textBuffer2.setLength(0);
                            textBuffer2.append(new StringBuffer().append(versionParts[0]).append(".").append(versionParts[1]).append(".").append(versionParts[2])
                                    .toString());
                            labels[0][0] = textBuffer2.concat();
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
                        labels[0][0] = labelAt(getSecondSlot(GameConfig.getHumanSide(), levelCosts[GameConfig.getHumanSide()]), true);
                        labels[0][1] = labelAt(getFirstSlot(GameConfig.getHumanSide(), levelCosts[GameConfig.getHumanSide()]), true);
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
                        flags[3] = ColorCodec.timeSetting;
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
                            if ((activeCount = indexOfOrder(findSlot(state[1], state[0]))) == 0) {
                                measureText(labels[0][20], 244, state[1]);
                                flags[0] = 0;
                                break done;
                            }
                            textBuffer2.setLength(0);
                            textBuffer2.appendInt(activeCount + 1);
                            int rank;
                            if ((rank = activeCount + 1) < 4) {
                                measureText(scratchText, 265, rank - 1);
                                textBuffer2.append(scratchText);
                            } else {
                                measureText(scratchText, 265, 3);
                                textBuffer2.append(scratchText);
                            }
                            labels[0][20] = textBuffer2.concat();
                            flags[0] = 1;
                            break done;
                        }
                    case 32:
                        saveData[25] = 0;
                        buildCardBlock();
                        labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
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
                        counters[7] -= (30 - state[3]) / 2;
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
                        assignCellPairs(BoardStats.teamStats[0][6] | BoardStats.teamStats[1][6] << 16);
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
                        assignCellPairs(BoardStats.teamStats[0][6] | BoardStats.teamStats[1][6] << 16);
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
                            assignCellPairs(BoardStats.teamStats[0][6] | BoardStats.teamStats[1][6] << 16);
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
                            assignCellPairs(BoardStats.teamStats[0][6] | BoardStats.teamStats[1][6] << 16);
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
                        sprites[12] = Sprite.load("/teamselshirt.png", buffer, 0, 13, 1, false);
                        loadColorsByMode(true, bitPattern[26], lookupTable[bitPattern[24]], lookupTable[bitPattern[25]], lookupTable[bitPattern[27]], lookupTable[bitPattern[28]]);
                        sprites[12] = Sprite.load("/teamselshirt.png", buffer, 0, 13, 1, false);
                        if (averageShade(colorTable[0][0] >> 16 & 0xff, colorTable[0][0] >> 8 & 0xff, colorTable[0][0] & 0xff) >= 285) {
                            busy3 = true;
                        } else {
                            busy3 = false;
                        }
                        flags[0] = bitPattern[34];
                        for (int pos = 0; pos < 16; pos++) {
                            nameBuffer[pos] = bitPattern[pos + 5];
                        }
                        labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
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
                            labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                            labels[0][1] = decodeLatinText(auxData, 0, 3);
                        } else {
                            fillHeader();
                            labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                            labels[0][1] = decodeLatinText(auxData, 0, 3);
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
                        sprites[12] = Sprite.load("/teamselshirt.png", buffer, 0, 13, 1, false);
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
                            labels[0][0] = decodeLatinText(nameBytes, 0, 16);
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
                            sprites[1] = Sprite.load("/mshirt.png", iconData[0], 0, 17, 1, false);
                            loadLogo(0, flags[0]);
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
                        labels[1][7] = decodeLatinText(nameBuffer, 0, 16);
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
                        isInfoDisplayed = true; // the key that opened the screen goes no further
                        mapLoaded = true;
                        break done;
                    case 52:
                        labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                        break done;
                    case 53:
                        {
                            emptyItem = labels[1][7] = decodeLatinText(nameBuffer, 0, 16);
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
                            swapRegisters(true);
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
                            cursorH = 0;
                            cursorI = 0;
                            int cell = 0;
                            int step = 0;
                            int spare = 0;
                            while (byteGrid[cell][0] != saveData[1] || byteGrid[cell][1] != saveData[0]) {
                                cell = findActiveCell(step);
                                step++;
                            }
                            int row = cell / 2 >> saveData[26];
                            int round = saveData[26];
                            if (cell >= saveData[4] >> 1 && saveData[30] > 2) { // the right half: its first cell too
                                int depth = 0;
                                int size = saveData[4];
                                while (size > 2) {
                                    size >>= 1;
                                    depth++;
                                }
                                row -= saveData[30] >> 2;
                                round = (depth << 1) - round;
                            }
                            cursorH = round;
                            cursorI = row;
                            updateScroll(0);
                            currentX = cursorD;
                            currentY = cursorE;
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
                        if (hasSpecialCard()) {
                            loadLogo(0, saveData[1]);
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
                        labels[0][0] = copyText(decodeLatinText(nameBuffer, 0, 12));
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
                        initMatchScreen();
                        setupMatch();
                        if (hasSpecialCard()) {
                            loadLogo(0, saveData[1]);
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
                            writeSymbol(gameMode);
                        }
                        setStateFlags(true, state[1], state[0]);
                        break done;
                    case 59:
                    case 60:
                    case 61:
                        initMatchScreen();
                        flags[1] = state[0];
                        setStateFlags(true, state[1], state[0]);
                        break done;
                    case 62:
                        {
                            if (state[268] == 1) {
                                initCells();
                            }
                            if (indexOfSpecial(rowCursor = state[201]) != -1 && !hasSpecialCard()) {
                                showExtraRow = true;
                            } else {
                                showExtraRow = false;
                            }
                            if (isSpecialRound(state[201])) {
                                showHeaderRow = true;
                            } else {
                                showHeaderRow = false;
                            }
                            int lastRound = state[3] - 1;
                            buildFixtureRows(rowCursor, lastRound, 10, 7, showExtraRow, showHeaderRow);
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
                        initMatchLabels();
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
                        headerCount = rankOf(GameConfig.nextCard());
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
                        labels[0][4] = new PackedString(); // no headline unless the news sets one (showRandomLayout)
                        labels[0][0] = copyText(decodeLatinText(nameBuffer, 0, 12));
                        if (!hasSpecialCard() && state[207] != 2) {
                            pickPromotionFixture();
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
                        flags[0] = BoardStats.teamStats[0][6];
                        flags[1] = BoardStats.teamStats[1][6];
                        markAllDirty();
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
                        if (ColorCodec.state == 5) {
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
                            textBuffer2.setLength(0);
                            textBuffer2.append(new StringBuffer().append(getSlotValue(found, true)).append(". ").toString());
                            if (found != -1) {
                                textBuffer2.append(labelAt(found, true));
                            }
                            labels[0][0] = textBuffer2.concat();
                            BoardStats.refresh();
                            setDimensions(24, 10);
                            return;
                        }
                    case 16:
                        for (int slot = 0; slot < 11; slot++) {
                            int form;
                            int delta = (form = BoardStats.players[GameConfig.getHumanSide()][slot][72]) - 7;
                            textBuffer2.setLength(0);
                            int trend;
                            if (delta < 0) {
                                textBuffer2.appendInt(delta);
                                flags[slot + 100] = 3;
                                trend = 3;
                            } else {
                                textBuffer2.append(new StringBuffer().append("+").append(delta).toString());
                                if (delta == 0) {
                                    trend = 1;
                                } else {
                                    trend = 2;
                                }
                            }
                            flags[slot + 100] = trend;
                            labels[0][slot] = textBuffer2.concat();
                            labels[1][slot] = labelAt(slot, true);
                            textBuffer2.setLength(0);
                            textBuffer2.append("(");
                            labels[0][15] = textBuffer2.concat();
                            textBuffer2.setLength(0);
                            textBuffer2.append(")");
                            labels[0][16] = textBuffer2.concat();
                            flags[slot] = form;
                            flags[slot + 20] = bonusDeltas[slot];
                        }
                        break done;
                    case 17:
                        if (GameConfig.matchMode == 5) {
                            BoardStats.values[1] = 1;
                        }
                        flags[0] = GameConfig.autoMode;
                        flags[1] = GameConfig.assistLevel;
                        flags[2] = BoardStats.values[1] - 1;
                        while (BoardStats.players[GameConfig.getHumanSide()][flags[2] + 1][49] == 2) {
                            flags[2] = (flags[2] + 1) % 10;
                        }
                        flags[3] = GameConfig.autoMode == 1 ? 1014 : 1018;
                        for (int slot = 0; slot < 10; slot++) {
                            int[] row = BoardStats.players[GameConfig.getHumanSide()][slot + 1];
                            labels[1][slot] = labelFor(row);
                        }
                        setDimensions(8, 9);
                        return;
                    case 18:
                    case 19:
                        if (setPiece != -1) {
                            int[] order;
                            clickCount = (order = new int[]{1, 2, 3, 4, 5, 6, 0})[setPiece];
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
                            labels[0][0] = decodeLatinText(nameBuffer, 0, 12);
                            int[] row = BoardStats.players[GameConfig.getHumanSide()][playerIndex];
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
                            labels[0][1] = copyText(coachNames[code & 1]);
                            return;
                        }
                    case 26:
                    case 27:
                        labels[0][4] = emptyItem;
                        labels[0][1] = copyText(coachNames[code & 1]);
                        return;
                    default:
                        break done;
                }
                if (code == 3 && GameConfig.phase == 1 && GameConfig.subPhase == 3) {
                    clickCount = 1; // the half-time break: No (play on) in focus
                }
                GameMain.mappedKeys = 0;
                setDimensions(8, 10);
                return;
            default:
                break;
        }
    }

    public static void initSlots() {
        boolean p = mode2 == GameConfig.getHumanSide();

        int t = p ? GameConfig.getHumanSide() : GameConfig.getOpponentSide();

        labels[0][0] = items[t].concat();

        setLabelNumber(0, 1, getSlotValue(BoardStats.upperSlots[10], p));

        labels[0][2] = labelAt(BoardStats.lowerSlots[10], p).concat();

        setLabelNumber(0, 3, getSlotValue(BoardStats.lowerSlots[10], p));

        labels[0][4] = labelAt(BoardStats.upperSlots[10], p).concat();

        flags[0] = t;
    }

    public static int getSlotValue(int i, boolean isPlayer) {

        int t = isPlayer ? GameConfig.getHumanSide() : GameConfig.getOpponentSide();
        return BoardStats.players[t][i][13];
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
            buildRoundPairings(p, state[3]);
            simulateRound(0);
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

            // the match's skill points (GameConfig.bonusRoll) wait for the attributes screen (57)
            loadingFlag = true;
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

            if (!endPending && isPlayoffStage()) {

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

                        if (isPlayoffStage()) {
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
                                tickFrame();
                            }
                        }
                        break;
                    case 37:
                        if ((keys & 0x50) != 0) {
                            tickFrame();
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
                            GameConfig.matchMode = 1;
                            mode = 2;
                            int dataOffset = getEntryOffset(settings[230], settings[200]);
                            settings[202] = fileBytes[dataOffset + 27] >> 4 & 0xf;
                            settings[202] = MathUtils.min(settings[202], 12);
                            settings[203] = 1;
                            settings[5] = fileBytes[dataOffset + 28] & 0xf;
                            settings[6] = fileBytes[dataOffset + 28] >> 4 & 0xf;
                            settings[7] = fileBytes[dataOffset + 27] & 0xf;
                        }
                        break;
                    case 27:
                        if ((keys & 0x50) != 0) {
                            mode = 2;
                            settings[194] = 0;
                            GameConfig.matchMode = 3;
                            resetSelection();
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
                            fillSlots(flags[0] / 2);
                            state[4] = 0;
                            state[1] = flags[0];
                            state[0] = flags[1];
                            if (isValidSlot(state[1])) {
                                buildTable(state[1], state[0], false);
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
                                state[205] = fileBytes[dataOffset + 27] >> 4 & 0xf;
                            }
                            state[206] = 1;
                            state[270] = 1;
                            state[271] = 0;
                            state[202] = fileBytes[dataOffset + 28] & 0xf;
                            state[203] = fileBytes[dataOffset + 28] >> 4 & 0xf;
                            state[204] = fileBytes[dataOffset + 27] & 0xf;
                            for (int i = 0; i < 18; i++) {
                                state[i + 5] = i;
                            }
                            for (int i = 0; i < 2; i++) {
                                for (int j = 0; j < 18; j++) {
                                    cellIndex[i][j] = j;
                                }
                            }
                            writeLineupToSave();
                            advanceState(getMaxSquadSize());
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
                            if (GameConfig.matchMode == 3) {
                                advanceState(14);
                            } else {
                                advanceState(2);
                            }
                            GameConfig.matchMode = 0;
                            break;
                        }
                        if ((keys & 0x50) != 0) {
                            settings[202] = fileBytes[getEntryOffset(flags[0], flags[1]) + 27] >> 4 & 0xf;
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
                            resetSelection();
                            setupFriendly();
                            if (GameConfig.matchMode == 3) {
                                prepareQuickMatch();
                                loadColors(settings[230], settings[200], settings[232], settings[201], true, true, false);
                            }
                            if (GameConfig.matchMode == 3) {
                                mode = 2;
                                swapRegisters(true);
                                processCommand(gameMode, 0);
                            } else if (settings[194] == 0) {
                                ColorCodec.pitchType = 0;
                            } else if ((ColorCodec.pitchType = getPixelBits(settings[230], settings[200], 0)) == 0) {
                                ColorCodec.pitchType = MathUtils.randomRange(0, 3);
                            } else {
                                ColorCodec.pitchType--;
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
                                    GameConfig.setStage(0);
                                    break;
                                }
                                GameConfig.setStage(1);
                                break;
                            }
                            GameMain.stopSounds();
                        }
                        break;
                    case 34:
                        if ((keys & 3) != 0) {
                            if ((keys & 1) != 0) {
                                menuCursor--;
                            } else {
                                menuCursor++;
                            }
                            if (menuCursor == codeCount) {
                                menuCursor = 0;
                            } else if (menuCursor < 0) {
                                menuCursor = codeCount - 1;
                            }
                            int team = cellBuffer[menuCursor] & 0xff;
                            flags[0] = team;
                            int kitSide = team;
                            flags[10] = flags[1] = cellBuffer[menuCursor] >> 8;
                            boolean sameDivision = false;
                            if (state[200] == 1 && flags[0] / 2 == state[1] / 2) {
                                sameDivision = true;
                                if (findSlot(flags[0], flags[1]) != -1) {
                                    kitSide = state[2];
                                } else {
                                    kitSide = state[2] ^ 1;
                                }
                            }
                            setLabelNumber(0, 0, menuCursor + 1);
                            fillNameRow(1, kitSide, sameDivision);
                            loadColors(team, flags[1], flags[2], flags[3], false, true, false);
                            sprites[1] = Sprite.load("/mshirt.png", iconData[0], 0, 17, 1, false);
                            loadLogo(0, team);
                            cellLayouts[0] = computeCosts(team, flags[1]);
                            if (sameDivision) {
                                flags[10] = findSlotIn(flags[0], flags[1], kitSide);
                            }
                            setStateFlags(true, flags[0], flags[1]);
                            break;
                        }
                        if ((keys & 0x50) != 0) {
                            if (state[200] == 1) {
                                pendingTeam = flags[0];
                                pendingPlayer = flags[1];
                                advanceState(70);
                                break;
                            }
                            if (subMode == 2) {
                                settings[238] = flags[0];
                                settings[237] = flags[1];
                            }
                            state[1] = flags[0];
                            state[0] = flags[1];
                            fillSlots(state[1] / 2);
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
                            state[202] = fileBytes[dataOffset + 28] & 0xf;
                            state[203] = fileBytes[dataOffset + 28] >> 4 & 0xf;
                            state[204] = fileBytes[dataOffset + 27] & 0xf;
                            if (isValidSlot(state[1])) {
                                buildTable(state[1], state[0], false);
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
                                cellIndex[0][i] = state[i + 5];
                            }
                            writeLineupToSave();
                            writeSymbol(gameMode);
                            setFlag(state[1]);
                            // show hint 14 once before continuing to the next screen
                            if (countSetCategories() == 3 && !isUsed(14)) {
                                advanceState(16);
                                labels[0][0] = formatLabel(labels[0][0], mapSymbol(14), 0);
                                nextScreen = getMaxSquadSize();
                                markUsed(14);
                            } else {
                                advanceState(getMaxSquadSize());
                            }
                            if (readyToSave) {
                                advanceState(69);
                            }
                            saveState();
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            if (state[200] == 0) {
                                advanceState(40);
                                break;
                            }
                            loadingFlag = true;
                            advanceState(57);
                        }
                        break;
                    case 35:
                        if ((keys & 0x43) != 0) {
                            GameMain.setLoopEnabled((vibrationChoice = flags[1]) == 0);
                            if (vibrationChoice == 0) {
                                GameMain.updateSound(200);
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
                            startSpecialMode();
                            keys = 0;
                        }
                        break;
                    case 64:
                        if ((keys & 0x50) != 0) {
                            if (settings[194] == 4) {
                                settings[230] = saveData[1];
                                settings[200] = saveData[0];
                                packCounters();
                                advanceState(53);
                                break;
                            }
                            resetSelection();
                            mode = 1;
                            if (subMode == 2) {
                                measureText(labels[0][1], 10, 0);
                                packCounters();
                                resetCupState();
                            }
                            advanceState(getMaxSquadSize());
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
                            GameConfig.matchMode = 2;
                            mode = 2;
                            settings[194] = 0;
                            ColorCodec.venue = 0;
                            initSeason(false);
                            resetSelection();
                            setupFriendly();
                            setPiece = -1;
                        }
                        break;
                    case 67:
                        if ((keys & 0x50) != 0) {
                            if (GameConfig.matchMode == 5) {
                                handleMenuAction(group, screen, keys, 119);
                                break;
                            }
                            if (settings[194] == 4) {
                                bufferPos = 0;
                                for (int i = 0; i < 12; i++) {
                                    nameBuffer[i] = 0;
                                }
                                labels[0][0] = new PackedString("");
                                initSeason(true);
                                saveData[25] = 0;
                                buildCardBlock();
                                advanceState(52);
                                break;
                            }
                            if (subMode == 2) {
                                readyToSave = true;
                            }
                            state[200] = 1;
                            initSeason(true);
                            for (int i = 0; i < 272; i++) {
                                state[i] = 0;
                            }
                            writeLineupToSave();
                            advanceState(getAltSquadSize());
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
                                state[3] = getEntryCount(pendingTeam);
                                shuffleIndices(state[3]);
                                fillSlots(state[1] / 2);
                                state[2] = state[1] & 1;
                                settings[194] = 2;
                                resetCounters();
                            }
                            if (state[207] == 1) {
                                pickSymbols();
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
                            prepareSquad(false);
                            writeLineupToSave();
                            writeSymbol(gameMode);
                            setFlag(state[1]);
                            loadingFlag = true;
                            if (countSetCategories() == 3 && !isUsed(14)) {
                                advanceState(16);
                                labels[0][0] = formatLabel(labels[0][0], mapSymbol(14), 0);
                                nextScreen = 57;
                                markUsed(14);
                            } else {
                                advanceState(57);
                            }
                            saveState();
                        }
                        break;
                    case 71:
                        if ((keys & 4) != 0) {
                            int moved = 0;
                            if (showHeaderRow) {
                                if (rowCursor == state[201] && isSpecialRound(rowCursor)) {
                                    showHeaderRow = true;
                                } else if (isSpecialRound(rowCursor)) {
                                    showHeaderRow = false;
                                    moved = 1;
                                }
                            }
                            if (moved == 0 && showExtraRow && indexOfSpecial(rowCursor) != -1
                                    && (rowCursor != state[201] || hasSpecialCard())) {
                                showExtraRow = false;
                                moved = 1;
                            }
                            if (moved == 0 && rowCursor > state[201]) {
                                moved = 1;
                                if (isSpecialRound(--rowCursor)) {
                                    showHeaderRow = true;
                                } else if (indexOfSpecial(rowCursor) != -1) {
                                    showExtraRow = true;
                                }
                            }
                            if (moved != 0) {
                                int division = state[3] - 1;
                                buildFixtureRows(rowCursor, division, 10, 7, showExtraRow, showHeaderRow);
                            }
                            keys = 0;
                            break;
                        }
                        if ((keys & 8) != 0) {
                            int moved = 0;
                            int division = state[3] - 1;
                            if (!showHeaderRow && isSpecialRound(rowCursor)
                                    && countFixtureRows(rowCursor, division, 8, showExtraRow, showHeaderRow) > 7) {
                                showHeaderRow = true;
                                moved = 1;
                            }
                            if (moved == 0 && !showExtraRow && indexOfSpecial(rowCursor) != -1
                                    && countFixtureRows(rowCursor, division, 8, showExtraRow, showHeaderRow) > 7) {
                                showExtraRow = true;
                                moved = 1;
                            }
                            int rowsLeft = countFixtureRows(rowCursor, division, 8, showExtraRow, showHeaderRow);
                            if (moved == 0 && rowsLeft > 7) {
                                moved = 1;
                                if (isSpecialRound(++rowCursor)) {
                                    showHeaderRow = false;
                                } else if (indexOfSpecial(rowCursor) != -1) {
                                    showExtraRow = false;
                                }
                            }
                            if (moved != 0) {
                                buildFixtureRows(rowCursor, division, 10, 7, showExtraRow, showHeaderRow);
                            }
                            keys = 0;
                        }
                        break;
                    case 72:
                        // the season's end (26): the next season, or the end after the fourth
                        if ((keys & 0x50) != 0) {
                            sortEntries();
                            advanceLevel();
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
                            writeSymbol(1);
                        }
                        if ((keys & 0x20) != 0 && settings[205] != 0) {
                            advanceState(10);
                        }
                        if ((keys & 3) != 0) {
                            refreshTeamSelect(1);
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
                        cursorX = 109;
                        codeCounter = 289;
                        cursorSlot = 296;
                        cursorFlag = 295 - codeCounter + 1;
                        break;
                    case 82:
                        cursorX = 110;
                        codeCounter = 317;
                        cursorSlot = 303;
                        cursorFlag = 13;
                        break;
                    case 83:
                        cursorX = 108;
                        cursorSlot = 221;
                        break;
                    case 84:
                        cursorX = 16;
                        cursorSlot = 222;
                        break;
                    case 85:
                        cursorX = 103;
                        cursorSlot = 223;
                        break;
                    case 86:
                        if ((keys & 3) != 0 && cursorFlag != 0) {
                            holdCount = 0;
                            keys = 0;
                            GameMain.pressedKeys = 0;
                        }
                        break;
                    case 87:
                        // the top byte selects the kind of target: 0 screen, 2 action, else menu
                        if ((keys & 0x50) != 0 && flags[2] != -1) {
                            if (flags[2] >> 24 != 0) {
                                if (flags[2] >> 24 == 2) {
                                    handleMenuAction(gameMode, currentAction, keys, flags[2] & 0xffffff);
                                } else {
                                    processCommand(gameMode, flags[2] & 0xffffff);
                                }
                            } else {
                                advanceState(settings[253]);
                            }
                        }
                        if ((keys & 0x20) != 0 && flags[3] != -1) {
                            if (flags[3] >> 24 != 0) {
                                if (flags[3] >> 24 == 2) {
                                    handleMenuAction(gameMode, currentAction, keys, flags[3] & 0xffffff);
                                    break;
                                }
                                processCommand(gameMode, flags[3] & 0xffffff);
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
                                    bufferPos = MultiTapInput.getCursor();
                                    if (nameBuffer[bufferPos] == 45) {
                                        nameBuffer[bufferPos] = 0;
                                        labels[0][0] = decodeLatinText(nameBuffer, 0, bufferPos);
                                    }
                                    if (action == 150) {
                                        if (bufferPos > 0) {
                                            bitPattern[3] = (byte) bufferPos;
                                            for (int i = 0; i < 16; i++) {
                                                bitPattern[i + 5] = nameBuffer[i];
                                            }
                                        } else {
                                            bufferPos = bitPattern[3];
                                            for (int i = 0; i < 16; i++) {
                                                nameBuffer[i] = bitPattern[i + 5];
                                            }
                                            labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                                        }
                                    } else if (action == 184) {
                                        int offset = 54 + 16 * slotIndex;
                                        if (bufferPos > 0) {
                                            bitPattern[36 + slotIndex] = (byte) bufferPos;
                                            for (int j = 0; j < 16; j++) {
                                                bitPattern[offset + j] = nameBuffer[j];
                                            }
                                        } else {
                                            bufferPos = bitPattern[36 + slotIndex];
                                            for (int j = 0; j < 16; j++) {
                                                nameBuffer[j] = bitPattern[offset + j];
                                            }
                                            labels[0][0] = decodeLatinText(nameBuffer, 0, 16);
                                        }
                                    }
                                }
                            } else {
                                if (action == 150) {
                                    MultiTapInput.start(0, 16, nameBuffer, bufferPos);
                                } else {
                                    MultiTapInput.start(0, 12, nameBuffer, bufferPos);
                                }
                                labels[0][15] = toText("");
                                keys = 0;
                                GameMain.pressedKeys = 0;
                            }
                        } else if ((keys & 0x20) != 0) {
                            switch (action) {
                                case 99:
                                    if (MultiTapInput.isActive()) {
                                        bufferPos = MultiTapInput.getCursor();
                                        MultiTapInput.commit();
                                        break;
                                    }
                                    advanceState(13);
                                    break;
                                case 150:
                                    if (MultiTapInput.isActive()) {
                                        MultiTapInput.commit();
                                        for (int i = 0; i < 16; i++) {
                                            nameBuffer[i] = bitPattern[i + 5];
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
                                            nameBuffer[j] = bitPattern[offset + j];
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
                                pageNumber = MathUtils.min(pageNumber + 1, saveData[4] >> 3);
                                changed = 1;
                            } else if ((keys & 0x20) != 0) {
                                advanceState(52);
                            }
                            labels[1][9] = new PackedString(new StringBuffer().append(pageNumber).append("/").append(pageCount).toString());
                            if (changed != 0) {
                                for (int i = 0; i < 8; i++) {
                                    labels[1][i + 10] = slotLabels[(pageNumber - 1 << 3) + i].concat();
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
                            flagBytes[1] = (byte) (fileBytes[readInt((flags[0] << 2) + 1)] | 0x80);
                            refreshTeamSelect(2);
                            if (hasCell(flags[0], flags[1]) && indexOfCell(flags[0], flags[1]) != cursorC) {
                                setDimensions(10, 9);
                                break;
                            }
                            setDimensions(8, 9);
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            editCounter = cursorC;
                        }
                        break;
                    case 102:
                        handleTacticsKeys(keys);
                        break;
                    case 103:
                        if ((keys & 3) != 0) {
                            measureText(labels[0][1], 44, flags[3] + 1);
                            formationPoints = FormationTable.buildFormation(FormationTable.templates[flags[3]], 1, sprites[31].getWidth(0), sprites[31].getHeight(0), 0, 0);
                        }
                        break;
                    case 111:
                        if ((keys & 1) != 0) {
                            toggleCursor(0);
                            break;
                        }
                        if ((keys & 2) != 0) {
                            toggleCursor(1);
                            break;
                        }
                        if ((keys & 0x50) != 0) {
                            processCommand(gameMode, 0);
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
                            if (busy2) {
                                onExit();
                                break;
                            }
                            savedMenuItem = currentAction;
                            swapRegisters(true);
                            switch (mode) {
                                case 1:
                                    state[205] = flags[1];
                                    state[206] = flags[2];
                                    advanceState(getMaxSquadSize());
                                    break;
                                case 2:
                                    settings[202] = flags[1];
                                    settings[203] = flags[2];
                                    advanceState(65);
                                    break;
                                case 5:
                                    saveData[2] = (byte) flags[1];
                                    saveData[3] = (byte) flags[2];
                                    for (int i = 0; i < 18; i++) {
                                        saveData[i + 5] = (byte) cellIndex[0][i];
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
                                    bufferPos = MultiTapInput.getCursor();
                                    if (nameBuffer[bufferPos] == 45) {
                                        nameBuffer[bufferPos] = 0;
                                        labels[0][headerCount] = copyText(decodeLatinText(nameBuffer, 0, bufferPos));
                                    }
                                    // 16 name bytes followed by a big-endian timestamp
                                    for (int i = 0; i < 16; i++) {
                                        dataBuffer[headerCount * 20 + i] = nameBuffer[i];
                                    }
                                    dataBuffer[headerCount * 20 + 16] = (byte) (GameConfig.nextCard() >>> 24);
                                    dataBuffer[headerCount * 20 + 16 + 1] = (byte) (GameConfig.nextCard() >> 16);
                                    dataBuffer[headerCount * 20 + 16 + 2] = (byte) (GameConfig.nextCard() >> 8);
                                    dataBuffer[headerCount * 20 + 16 + 3] = (byte) GameConfig.nextCard();
                                    setDimensions(24, 10);
                                }
                                break;
                            }
                            advanceState(14);
                            ResourceLookup.loadCodec(18, dataBuffer, 200);
                        }
                        break;
                    case 119:
                        if ((keys & 0x50) != 0) {
                            settings[194] = 0;
                            mode = 2;
                            GameConfig.matchMode = 5;
                            settings[200] = settings[241];
                            settings[230] = settings[242];
                            // the opponent: the next team of the favourite's league, not what the last match left
                            settings[232] = settings[242];
                            settings[201] = (settings[241] + 1) % getEntryCount(settings[242]);
                            initSeason(false);
                            resetSelection();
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
                            if ((keys & 0x40) != 0 & loadingFlag) {
                                loadingFlag = false;
                                advanceState(58);
                            }
                            if ((((keys & 0x20) != 0 ? 1 : 0) & (!loadingFlag ? 1 : 0)) != 0) {
                                advanceState(58);
                            }
                            break;
                        }
                    case 127:
                        if ((keys & 0x50) != 0) {
                            if (!readyToSave && state[207] != 1) {
                                if (!hasSpecialCard() && state[207] != 2) {
                                    enabled = true;
                                    advanceState(34);
                                    endPending = false;
                                    break;
                                }
                                enabled = true;
                                advanceState(37);
                                endPending = true;
                                break;
                            }
                            readyToSave = false;
                            advanceState(58);
                        }
                        break;
                    case 128:
                    case 129:
                    case 130:
                    case 131:
                        if ((keys & 0x70) != 0) {
                            savePromoState();
                        }
                        break;
                    case 132:
                        if ((keys & 1) != 0) {
                            toggleCursor(0);
                            break;
                        }
                        if ((keys & 2) != 0) {
                            toggleCursor(1);
                        }
                        break;
                    case 133:
                        if ((keys & 0x50) != 0) {
                            processCommand(gameMode, 0);
                        }
                        break;
                    case 151:
                        if ((keys & 0x50) != 0) {
                            if (MultiTapInput.isActive()) {
                                if ((keys & 0x40) != 0) {
                                    editCounter++;
                                    MultiTapInput.commit();
                                    bufferLen = MultiTapInput.getCursor();
                                    if (auxData[bufferLen] == 45) {
                                        auxData[bufferLen] = 0;
                                        labels[0][1] = decodeLatinText(auxData, 0, bufferLen);
                                    }
                                    if (bufferLen > 0) {
                                        bitPattern[4] = (byte) bufferLen;
                                        for (int i = 0; i < 3; i++) {
                                            bitPattern[i + 21] = auxData[i];
                                        }
                                    } else {
                                        bufferLen = bitPattern[4];
                                        for (int i = 0; i < 3; i++) {
                                            auxData[i] = bitPattern[i + 21];
                                        }
                                        labels[0][1] = decodeLatinText(auxData, 0, 3);
                                    }
                                }
                            } else {
                                MultiTapInput.start(0, 3, auxData, bufferLen);
                                labels[0][15] = toText("");
                                keys = 0;
                                GameMain.pressedKeys = 0;
                            }
                        } else if ((keys & 0x20) != 0) {
                            if (MultiTapInput.isActive()) {
                                MultiTapInput.commit();
                                for (int i = 0; i < 3; i++) {
                                    auxData[i] = bitPattern[i + 21];
                                    labels[0][1] = decodeLatinText(auxData, 0, 3);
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
                            loadIconSprite(true, flags[0], lookupTable[flags[1]], lookupTable[flags[2]], lookupTable[flags[3]], lookupTable[flags[4]]);
                        }
                        break;
                    case 159:
                        if ((keys & 0x50) != 0) {
                            altLayout = true;
                            loadIconSprite(true, bitPattern[26], lookupTable[bitPattern[24]], lookupTable[bitPattern[25]], lookupTable[bitPattern[27]], lookupTable[bitPattern[28]]);
                            advanceState(47);
                        }
                        break;
                    case 160:
                        if ((keys & 0x50) != 0) {
                            altLayout = false;
                            loadIconSprite(true, bitPattern[31], lookupTable[bitPattern[29]], lookupTable[bitPattern[30]], lookupTable[bitPattern[32]], lookupTable[bitPattern[33]]);
                            advanceState(47);
                        }
                        break;
                    case 161:
                        if ((keys & 0x50) != 0) {
                            if (bitPattern[0] == 1) {
                                advanceState(43);
                                break;
                            }
                            advanceState(42);
                        }
                        break;
                    case 162:
                        if ((keys & 0x50) != 0) {
                            bitPattern[0] = 0;
                            sendHeader();
                            advanceState(42);
                        }
                        break;
                    case 163:
                        if ((keys & 0x50) != 0) {
                            loadTileData();
                            if (bitPattern[1] == settings[242] && bitPattern[2] == settings[241]) {
                                resetBoard();
                            }
                            bitPattern[0] = 0;
                            sendHeader();
                            advanceState(10);
                        }
                        break;
                    case 164:
                        if ((keys & 0x50) != 0) {
                            if (bitPattern[0] == 0) {
                                fillHeader();
                            }
                            bitPattern[0] = 1;
                            bitPattern[1] = (byte) flags[0];
                            bitPattern[2] = (byte) flags[1];
                            sendHeader();
                            resetBoard();
                            advanceState(41);
                            break;
                        }
                        if ((keys & 0x20) != 0) {
                            if (bitPattern[0] == 0) {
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
                            swapRegisters(true);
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
                            GameConfig.setStage(1);
                        }
                        break;
                    case 4:
                        if ((keys & 0x43) != 0) {
                            GameMain.setLoopEnabled((vibrationChoice = flags[2]) == 1);
                            if (vibrationChoice == 1) {
                                GameMain.updateSound(200);
                            }
                        }
                        break;
                    case 8:
                        {
                            if (GameConfig.matchMode == 2 && setPiece == 5) {
                                if (setPieceVariant == 0) {
                                    flags[0] = 1;
                                    GameConfig.autoMode = 1;
                                } else {
                                    flags[0] = 0;
                                    GameConfig.autoMode = 0;
                                }
                                flags[4] = 0;
                                break;
                            }
                            if (GameConfig.matchMode == 5) {
                                flags[0] = 0;
                                GameConfig.autoMode = 0;
                                flags[4] = 0;
                                break;
                            }
                            flags[4] = 1;
                            int lockedPhase = GameConfig.phase == 6 ? 1 : 0;
                            boolean canSwitch = GameConfig.canSwitchControl();
                            if ((GameConfig.autoMode = flags[0]) == 0 && (!canSwitch || lockedPhase != 0)) {
                                GameConfig.autoMode = 1;
                                flags[0] = 1;
                                drawMode = 3;
                            }
                            if (canSwitch && lockedPhase == 0) {
                                flags[4] = 1;
                            } else {
                                flags[4] = 0;
                            }
                            flags[3] = GameConfig.autoMode == 1 ? 1014 : 1018;
                            if (GameConfig.autoMode == 1 && GameConfig.phase == 9 && GameConfig.subPhase == 27) {
                                GameConfig.setPhase(9, 26, -1, -1);
                                break;
                            }
                            if (GameConfig.autoMode == 0 && GameConfig.phase == 9 && GameConfig.subPhase == 26) {
                                GameConfig.setPhase(9, 27, -1, -1);
                            }
                            break;
                        }
                    case 9:
                        if (GameConfig.matchMode == 5) {
                            flags[4] = 0;
                        } else {
                            flags[4] = 1;
                        }
                        while (BoardStats.players[GameConfig.getHumanSide()][flags[2] + 1][49] == 2) {
                            flags[2] = (flags[2] + 1) % 10;
                        }
                        break;
                    case 10:
                        if (GameConfig.autoMode == 1 && (GameConfig.userTeam != GameConfig.getHumanSide() || GameConfig.isSideLocked(GameConfig.activeSide()))) {
                            flags[4] = 0;
                            flags[1] = 3;
                            GameConfig.assistLevel = 3;
                            break;
                        }
                        flags[4] = 1;
                        GameConfig.assistLevel = flags[1];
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
                        if (GameConfig.phase != 7 && (keys & 0x50) != 0) {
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
        computeBoardSlots();
        ColorCodec.colorChoice = 0;
        ColorCodec.pitchType = 0;
    }

    // The settings screen's values go back to settings; the screen may be left.
    private static boolean confirmOptions() {
        swapRegisters(true);
        return true;
    }

    // Continuing a saved career: the coming newspaper is a match report, not the career's introduction.
    private static void resetCupState() {
        readyToSave = false;
    }

    // Help topic `topic` (as actions 81-85) on its text page.
    private static void showInfo(int topic) {
        handleMenuAction(gameMode, currentAction, 0, 81 + topic);
        advanceState(8);
    }

    // A lineup row: OK picks or swaps the player of the row, Back leaves the lineup.
    private static void handleTacticsKeys(int keys) {
        if ((keys & 0x50) != 0) {
            selectItem(clickCount - itemCountA);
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
                saveData[2] = (byte) index;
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
                        ColorCodec.tickCount = 0;
                        doneCount = settings[10];
                        initMoveBuffers();
                        busy = false;
                        if(settings[194] != 4 && (mode != 1 || subMode != 2 || state[207] != 2) && !hasSpecialCard()) {
                            if(mode == 4) {
                                GameConfig.skillSetting = settings[83];
                            } else {
                                GameConfig.skillSetting = settings[9];
                            }
                        } else {
                            GameConfig.skillSetting = 3;
                        }

                        if(mode == 5 || hasSpecialCard() || state[207] == 2) {
                            kitIndex = saveData[30];
                        }

                        for(int side = 0; side < 2; ++side) {
                            for(int player = 0; player < 11; ++player) {
                                BoardStats.players[side][player][49] = 0;
                                BoardStats.players[side][player][58] = 0;
                            }
                        }

                        GameConfig.cachedState = null;
                        GameConfig.init();
                        GameConfig.introTimer = 245;
                        int shirtLeague0 = settings[230];
                        int shirtTeam0 = settings[200];
                        int shirtLeague1 = settings[232];
                        int shirtTeam1 = settings[201];
                        boolean[] customShirt = new boolean[2];
                        loadLogo(0, shirtLeague0); // the challenge and training come here with no team screen before
                        int cellWidth = sprites[3].getWidth(0);
                        int cellHeight = sprites[3].getHeight(0);
                        gridA = new int[2][cellWidth * cellHeight];
                        // the custom team replaces a side whose league and team it matches
                        if(bitPattern[0] != 0 && mode != 4) {
                            if(bitPattern[1] == shirtLeague0 && bitPattern[2] == shirtTeam0) {
                                customShirt[0] = true;
                            } else {
                                customShirt[0] = false;
                            }

                            if(bitPattern[1] == shirtLeague1 && bitPattern[2] == shirtTeam1) {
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
                                image = sprites[33].frames[0][0];
                                cell = bitPattern[34];
                            } else {
                                loadLogo(side, side == 0?shirtLeague0:shirtLeague1);
                                image = sprites[side + 3].frames[0][0];
                                if(side == 0) {
                                    cell = shirtTeam0;
                                } else {
                                    cell = shirtTeam1;
                                }
                            }

                            int columns = image.getWidth() / cellWidth;
                            image.getRGB(gridA[side], 0, cellWidth, cell % columns * cellWidth, cell / columns * cellHeight, cellWidth, cellHeight);
                        }

                        GameConfig.configure(24, true);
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

                        previousValue = settings[203];
                        selectedTeam = settings[192];
                        counter = settings[191];
                        BoardStats.reset();
                        if(mode == 1 && subMode == 2) {
                            GameConfig.boundX = 500;
                            GameConfig.boundY = 500;
                            playerIndex = settings[22];
                        }

                        if(mode != 4 && mode == 2) {
                            GameConfig.humanSide = 0;
                        }

                        for(int side = 0; side < 2; ++side) {
                            short[] stats = BoardStats.teamStats[side];
                            int teamId = teamKeys[side << 1];
                            int league = teamKeys[(side << 1) + 1];
                            int entryOffset = getEntryOffset(league, teamId);
                            stats[14] = (short)(fileBytes[entryOffset + 29] & 255);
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
                                        GameConfig.humanSide = side;
                                    } else {
                                        stats[0] = stats[0];
                                    }
                                } else if(teamKeys[side << 1] == state[0] && teamKeys[(side << 1) + 1] == state[1]) {
                                    stats[0] |= 2;
                                    GameConfig.humanSide = side;
                                } else {
                                    stats[0] = stats[0];
                                }
                            } else if(settings[194] == 4) {
                                if(teamKeys[side << 1] == saveData[0] && teamKeys[(side << 1) + 1] == saveData[1]) {
                                    stats[0] |= 2;
                                    GameConfig.humanSide = side;
                                } else {
                                    stats[0] = stats[0];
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

                            if(side == GameConfig.getHumanSide() && mode == 1 && subMode == 2) {
                                flags[144] = 1;
                                loadPartyState(false);
                                int slot = 11;
                                int index = 0;

                                while(slot < 18) {
                                    BoardStats.players[side][slot][48] = FormationTable.lookupCell(flags[index + 146]);
                                    ++slot;
                                    ++index;
                                }
                            }

                            for(int slot = 11; slot < 18; ++slot) {
                                BoardStats.players[side][slot][48] = -1;
                            }
                        }

                        alternate = GameConfig.getHumanSide() == 0;
                        if(mode == 4) {
                            alternate = GameConfig.getHumanSide() == 0;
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
                            kit0 = fileBytes[offset0 + 27] >> 4 & 15;
                        }

                        if(mode != 2) {
                            if(settings[194] == 0) {
                                ColorCodec.pitchType = 0;
                            } else if((ColorCodec.pitchType = getPixelBits(league0, team0, 0)) == 0) {
                                ColorCodec.pitchType = MathUtils.randomRange(0, 3);
                            } else {
                                --ColorCodec.pitchType;
                            }
                        }

                        items[0] = decodeUtf8Text(fileBytes, offset0 + 16, 3);
                        coachNames[0] = decodeUtf8Text(fileBytes, offset0, getNameLength(league0, team0));
                        teamInfo[0] = 1;
                        if(settings[194] == 2) {
                            if(team0 != state[0]) {
                                teamInfo[1] = fileBytes[offset0 + 27] >> 4 & 15;
                                teamInfo[2] = 1;
                            } else {
                                teamInfo[1] = (byte)settings[202];
                                teamInfo[2] = (byte)settings[203];
                            }
                        } else if(alternate && mode != 4) {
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
                        GameConfig.setTeamInfo(0, teamInfo);
                        offset0 += 30;
                        loadPlayers(0, offset0, alternate, true);
                        int offset1 = getEntryOffset(league1, team1);
                        int kit1;
                        if(mode == 4) {
                            kit1 = 0;
                        } else {
                            kit1 = fileBytes[offset1 + 27] >> 4 & 15;
                        }

                        teamInfo[0] = 0;
                        if(settings[194] == 2) {
                            if(team1 != state[0]) {
                                teamInfo[1] = fileBytes[offset1 + 27] >> 4 & 15;
                                teamInfo[2] = 1;
                            } else {
                                teamInfo[1] = (byte)settings[202];
                                teamInfo[2] = (byte)settings[203];
                            }
                        } else if(alternate || mode == 4) {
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

                        coachNames[1] = decodeUtf8Text(fileBytes, offset1, getNameLength(league1, team1));
                        items[1] = decodeUtf8Text(fileBytes, offset1 + 16, 3);
                        teamInfo[3] = 1;
                        teamInfo[4] = 0;

                        for(int color = 0; color < 5; ++color) {
                            teamInfo[color + 5] = colorTable[1][color];
                        }

                        teamInfo[10] = getLevelPercent(league1, team1);
                        GameConfig.setTeamInfo(1, teamInfo);
                        offset1 += 30;
                        loadPlayers(1, offset1, !alternate, true);
                        if(settings[194] == 2 && awayTeamId == state[0]) {
                            settings[200] = awayTeamId;
                            settings[202] = state[205];
                            settings[203] = state[206];
                            settings[191] = state[270];
                            settings[192] = state[271];
                        } else if(settings[194] == 4 && awayTeamId == saveData[0] && awayLeague == saveData[1]) {
                            settings[200] = awayTeamId;
                            settings[202] = saveData[2];
                            settings[203] = saveData[3];
                            settings[191] = saveData[47];
                            settings[192] = saveData[48];
                        }

                        int humanSide = GameConfig.getHumanSide();

                        for(int slot = 0; slot < 18; ++slot) {
                            BoardStats.players[humanSide][slot][79] = cellValues[slot];
                        }

                        ColorCodec.start(homeTeamId);
                        GameConfig.setPeriodLength(primeFactors[settings[3]]);
                        break;
                    }
                case 1:
                    if(settings != null) {
                        writeSymbol(1);
                    }

                    SDKMIDlet.exit();
                    break handled;
                case 2:
                    break;
                case 3:
                    busy = false;
                    GameMain.focusIndex = 2;
                    GameMain.setState(3);
                    busy2 = false;
                    advanceState(2);
                    inGameFlag = false;
                    break handled;
                case 4:
                    if(busy) {
                        action = 2;
                        continue;
                    }

                    advanceState(2);
                    break handled;
                case 5:
                    break handled;
                case 9:
                    if(defaultScreen == 66) {
                        advanceState(66);
                        break handled;
                    }

                    advanceState(13);
                    break handled;
                case 10:
                    sendHeader();
                    packHeader();
                    if(bitPattern[1] == settings[242] && bitPattern[2] == settings[241]) {
                        buildShirtImage(true);
                    }

                    advanceState(10);
                default:
                    return;
                }

                lastSetting = settings[1];
                currentMenu = null;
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
                if(ColorCodec.wideLayout) {
                    setDimensions(680, 10);
                    ColorCodec.upHeld = false;
                    ColorCodec.downHeld = false;
                    ColorCodec.leftHeld = false;
                    ColorCodec.rightHeld = false;
                } else if(GameConfig.phase == 1 && (GameConfig.subPhase == 11 || GameConfig.subPhase == 1)) {
                    setDimensions(10, 10);
                } else {
                    setDimensions(10, 10);
                }

                switch(action) {
                case 0:
                    beginFrame();
                    GameMain.mappedKeys = 0;
                    GameMain.heldKeys = 0;
                    break;
                case 1:
                    {
                        busy = false;
                        readTable(buttonData, 256, 10, false);
                        readTable(cellValues, 18, 11, false);
                        GameMain.focusIndex = -1;
                        GameMain.setState(3);
                        GameConfig.phase = 2;
                        busy2 = false;
                        // the league round's results (34) keep the favourite's record of the finished match
                        inGameFlag = pendingSelection == 34 && inGameFlag;
                        loadingFlag = false;
                        break;
                    }
                case 2:
                    saveTeamSelection();
                    ColorCodec.resumeRequested = true;
                    showScreen(0);
                    break;
                case 3:
                    showScreen(5);
                    break;
                case 4:
                    optionQ = true;
                    beginFrame();
                    GameMain.mappedKeys = 0;
                    GameMain.heldKeys = 0;
                    GameConfig.setPhase(13, 33, GameConfig.phase, GameConfig.subPhase);
                    break;
                default:
                    break;
                }

                if(ColorCodec.wideLayout) {
                    setDimensions(680, 10);
                    ColorCodec.upHeld = false;
                    ColorCodec.downHeld = false;
                    ColorCodec.leftHeld = false;
                    ColorCodec.rightHeld = false;
                    return;
                }

                if(busy2 && GameConfig.phase == 1 && (GameConfig.subPhase == 11 || GameConfig.subPhase == 1)) {
                    setDimensions(10, 10);
                    return;
                }

                setDimensions(10, 10);
                break;
            default:
                break;
            }

            return;
        }
    }

    public static void showScreen(int focus) {
        loadPromoTable();
        GameMain.focusIndex = focus;
        busy = true;
        GameMain.setState(3);
    }

    private static void saveTeamSelection() {
        previousValue = settings[20];
        counter = settings[21];
        savedIdsA[GameConfig.getHumanSide()] = counter;
        dirtyFlags[GameConfig.getHumanSide()] = previousValue;
    }

    private static void loadSaveData() {
        GameConfig.matchMode = 1;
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
                codeTable[row][column] = state[index + 208];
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
            loadCellData();
        } else if(state[268] == 1) {
            loadCellData();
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

    private static void startSpecialMode() {
        bufferPos = 0;

        for(int i = 0; i < 16; ++i) {
            nameBuffer[i] = 0;
        }

        mode = 5;
        GameConfig.matchMode = 1;
        settings[194] = 4;
        saveData[25] = 0;
        loadCellData();
        if(saveData[25] == 0) {
            initSeason(true);
            advanceState(52);
        } else {
            advanceState(17);
        }
    }

    private static int getMaxSquadSize() {
        return subMode == 1?24:58;
    }

    private static int getAltSquadSize() {
        return subMode == 1?22:40;
    }

    private static void writeLineupToSave() {
        int index = 0;

        for(int row = 0; row < 2; ++row) {
            for(int column = 0; column < 30; ++column) {
                state[index + 208] = codeTable[row][column];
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
        textBuffer2.setLength(0);
        textBuffer2.appendInt(value);
        labels[row][column] = textBuffer2.concat();
    }

    private static void loadShirtImages(boolean bothTeams) {
        if(currentAction != 51) {
            fillNameRow(0, flags[0], false);
        }

        int league0 = flags[0];
        int team0 = flags[1];
        int league1 = 0;
        int team1 = 0;
        flagBytes[1] = (byte)(fileBytes[readInt((flags[0] << 2) + 1)] | 128);
        if(bothTeams) {
            if(currentAction != 51) {
                fillNameRow(1, flags[2], false);
            }

            league1 = flags[2];
            team1 = flags[3];
            flagBytes[3] = (byte)(fileBytes[readInt((flags[2] << 2) + 1)] | 128);
        }

        loadColors(league0, team0, league1, team1, bothTeams, true, false);
        loadColors(league0, team0, league1, team1, bothTeams, true, true);
        loadLogo(0, flags[0]);
        if(bothTeams) {
            loadLogo(1, flags[2]);
        }

        for(int side = 0; side < 2; ++side) {
            cellLayouts[side] = computeCosts(flags[side << 1], flags[(side << 1) + 1]);
        }

        sprites[1] = Sprite.load("/mshirt.png", iconData[0], 0, 17, 1, false);
        sprites[12] = Sprite.load("/teamselshirt.png", buffer, 0, 13, 1, false);
        if(bothTeams) {
            sprites[2] = Sprite.load("/mshirt.png", iconData[1], 0, 17, 1, false);
        }

    }

    private static void refreshTeamSelect(int sideCount) {
        int teamSlot;
        byte leagueTeams;
        if(currentAction == 51) {
            teamSlot = 1;
            leagueTeams = fileBytes[readInt((flags[0] << 2) + 1)];
            if((clickCount & 1) == 0) {
                flags[1] = 0;
                flagBytes[1] = (byte)(leagueTeams | 128);
                fillNameRow(0, flags[0], false);
            }
        } else {
            teamSlot = (clickCount / 2 << 1) + 1;
            leagueTeams = fileBytes[readInt((flags[teamSlot - 1] << 2) + 1)];
            if((clickCount & 1) == 0) {
                flags[teamSlot] = 0;
                flagBytes[teamSlot] = (byte)(leagueTeams | 128);
                fillNameRow(clickCount / 2, flags[teamSlot - 1], false);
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
        sprites[1] = Sprite.load("/mshirt.png", iconData[0], 0, 17, 1, false);
        sprites[12] = Sprite.load("/teamselshirt.png", buffer, 0, 13, 1, false);
        loadLogo(0, flags[0]);
        if(sideCount == 2) {
            loadLogo(1, flags[2]);
        }

        if(sideCount == 2) {
            sprites[2] = Sprite.load("/mshirt.png", iconData[1], 0, 17, 1, false);
        }

        for(int side = 0; side < sideCount; ++side) {
            cellLayouts[side] = computeCosts(flags[side << 1], flags[(side << 1) + 1]);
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
            setStateFlags(true, flags[0], flags[1]);
            if(sideCount == 2) {
                setStateFlags(false, flags[2], flags[3]);
            }
        }

    }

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
            if (!flag3 && GameConfig.matchMode == 2) {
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
        if(type2 == settings[238] && idx2 == settings[237])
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
        for (pos = 0; pos < 3; buffer[pos++] = 0)
            ;
        for (item = 0; item < 4; item++)
            for (content = 0; content < 3; content++)
                for (int digit = 0; digit < 3; digit++) {
                    buffer[pos] = (byte)(colorTable[0][item] >> (-(digit - 2) << 3));
                    if ((buffer[pos] & 0xff) - (50 - content * 5) * content < 0)
                        buffer[pos] = 0;
                    else
                        buffer[pos] -= (50 - content * 5) * content;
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
        if (GameConfig.matchMode == 5)
            flags[88] = 6;
        int colorIndex;
        for (cc2 = 0; cc2 < 11; cc2++) {
            if (FormationTable.isAttacker(cMCS, cc2)) {
                colorIndex = 7;
            } else if (FormationTable.isDefender(cMCS, cc2)) {
                colorIndex = 5;
            } else if (FormationTable.isMidfielder(cMCS, cc2)) {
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

    private static int getSecondaryTeamStat(int target) {
        int index = 29 + target * 5;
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
        return MathUtils.min(c, 100);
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
        return MathUtils.min(a6, 100);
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
        labels[row][index] = decodeUtf8Text(fileBytes, offset, c);
        return index + 1;
    }

    private static int getPaletteOffset(boolean player) {
        int d, f;
        f = player == alternate ? 1 : 0;
        d = getEntryOffset(f != 0 ? settings[230] : settings[232], f != 0 ? settings[200] : settings[201]) + 30;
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
                if (classifyCell(a5S + b2, GameConfig.getHumanSide()) == 3) {
                    int unitIndex = indexOfValue(a5S + b2);
                    indexer = unitIndex - a5S;
                }
                flags[b2 + 110] = BoardStats.players[GameConfig.getHumanSide()][a5S + indexer][66];
                flags[b2 + 121] = BoardStats.players[GameConfig.getHumanSide()][a5S + b2][58];
                if (flags[b2 + 121] == 2) {
                    flags[b2 + 132] = 1;
                } else {
                    flags[b2 + 132] = 0;
                }
            } else {
                flags[110 + b2] = buttonData[20 + cellIndex[0][b2 + a5S]] & 0xFF;
                flags[b2 + 121] = (buttonData[20 + cellIndex[0][b2 + a5S]] >> 8) & 0xFF;
                flags[b2 + 132] = (buttonData[20 + cellIndex[0][b2 + a5S]] >> 16) & 0xFF;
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
            for (int i = 0; i < cellIndex[0][b2 + 0 + a4]; i++) {
                p += 24;
            }
            flags[146 + b2] = fileBytes[p + 23];
            count = fileBytes[p];
            count &= 0xF;
            if (count == 0) {
                count = 16;
            }
            p++;
            if ((subMode == 2) && (b2 + a4 == settings[22])) {
                labels[0][b2] = decodeLatinText(nameBuffer, 0, 12);
            } else {
                labels[0][b2] = decodeUtf8Text(fileBytes, p, count);
            }
            p += 16;
            pi = 0;
            // Ten values of three bits each
            int sh = readInt(p);
            for (int t = 0; t < 10; t++) {
                allS[t] = (sh >> pi) & 7;
                allS[t] = (allS[t] * 7 + 4) / 7 + 3;
                allS[t] = allS[t] * 10;
                allS[t] = MathUtils.max(allS[t], 10);
                allS[t] = MathUtils.min(allS[t], 100);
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
            int d = settings[202];

            for (int h = 0; h < 11; h++) {
                flags[dN] = FormationTable.table[d][h];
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
        allS = MathUtils.max(allS, 10);
        allS = MathUtils.min(allS, 100);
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
            labels[0][j] = decodeLatinText(b, 0, 16);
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
            int d = settings[202];

            for (h = 0; h < 11; h++) {
                flags[dN] = FormationTable.table[d][h];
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

    private static void loadPlayers(int team, int offset, boolean useLineup, boolean namesOnly) {
        char[] nameChars = new char[17];
        for (int slot = 0; slot < 18; slot++) {
            int player = useLineup ? indexOfValue(slot) : slot;
            int[] info = BoardStats.players[team][player];
            int[] stats = new int[12];
            int pos = getPaletteOffset(useLineup);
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
                    stats[n] += bonusDeltas[slot];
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
            byte shirtNumber = (byte) (fileBytes[pos++] & 0x7f);
            byte hairColor = (byte) (fileBytes[pos] & 7);
            byte beard = (byte) (fileBytes[pos] >> 4 & 1);
            byte skinTone = (byte) (fileBytes[pos] >> 6 & 3);
            if (useLineup && subMode == 2 && slot == settings[22]) {
                stats[10] = (settings[14] & 3) << 5 | (settings[12] & 3) << 3 | (settings[13] & 3) << 1;
            } else {
                stats[10] = (skinTone & 3) << 5 | (hairColor & 3) << 3 | (hairStyle & 3) << 1 | beard & 1;
            }
            stats[11] = shirtNumber;
            int nameLength;
            if ((nameLength = fileBytes[offset++] & 0xf) == 0) {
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
                    nameChars[n] = (char) (fileBytes[offset++] & 0xff);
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
            PackedString name = new PackedString(decoded, 0, length);
            grid[team][slot] = name;
            if (!namesOnly) {
                info[9] = player;
                info[10] = player;
                info[11] = slot;
                info[12] = team;
                info[13] = stats[11];
                info[49] = 0;
                info[58] = 0;
                info[14] = BoardStats.getTeamSide(team) == 1 ? 128 : 0;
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
                info[79] = GameConfig.getHumanSide() == team && (mode == 5 || mode == 1) ? cellValues[player] : 25600;
            }
            offset += 7;
            if (GameConfig.isCustomPlayer(info)) {
                info[50] = (settings[14] & 3) << 5 | (settings[12] & 3) << 3 | (settings[13] & 3) << 1;
            }
        }
    }

    private static void prepareSquad(boolean markFlags) {
        resetBoardState(markFlags);
        if (markFlags) {
            for (int slot = 0; slot < 18; slot++) {
                if ((buttonData[cellIndex[0][slot]] & 0x1c0) != 0) {
                    BoardStats.players[GameConfig.getHumanSide()][slot][6] |= 0x40000;
                }
            }
        }
    }

    private static boolean isKitClash(int homeBase, int awayBase, int homeKit, int awayKit) {
        byte[] colors = new byte[2];
        int colorTable = (fileBytes[0] << 2) + 1 + 3;
        int homeShift = fileBytes[homeBase + 20 + homeKit] >> 6 & 3;
        int awayShift = fileBytes[awayBase + 20 + awayKit] >> 6 & 3;
        int homeOffset;
        if (homeShift == 1) {
            homeOffset = 21;
        } else {
            homeOffset = 20;
        }
        int awayOffset;
        if (awayShift == 1) {
            awayOffset = 21;
        } else {
            awayOffset = 20;
        }
        colors[0] = fileBytes[colorTable + ((fileBytes[homeBase + homeOffset + homeKit] & 0x3f) << 2)];
        colors[1] = fileBytes[colorTable + ((fileBytes[awayBase + awayOffset + awayKit] & 0x3f) << 2)];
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

    private static void pickPromotionFixture() {
        buildRoundPairings(state[201], state[3]);
        for (int n = 0; n < state[3]; n++) {
            new StringBuffer().append("Promotions: LEAGUE ID = ").append(codeTable[state[2]][n] & 0xf).append(", TEAM ID = ")
                    .append(codeTable[state[2]][n] >> 4).toString();
        }
        for (int n = 0; n < state[3] / 2; n++) {
            if (codeTable[state[2]][dataB[n][0]] >> 4 == state[0] && (codeTable[state[2]][dataB[n][0]] & 0xf) == state[1]
                    || codeTable[state[2]][dataB[n][1]] >> 4 == state[0] && (codeTable[state[2]][dataB[n][1]] & 0xf) == state[1]) {
                settings[230] = codeTable[state[2]][dataB[n][0]] & 0xf;
                settings[200] = settings[233] = codeTable[state[2]][dataB[n][0]] >> 4;
                settings[232] = codeTable[state[2]][dataB[n][1]] & 0xf;
                settings[201] = settings[234] = codeTable[state[2]][dataB[n][1]] >> 4;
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
        textBuffer2.setLength(length);
        for (int n = 0; n < length; n++) {
            textBuffer2.setCharAt(n, (char) (source[n + start] & 0xff));
        }
        return textBuffer2.concat();
    }

    public static PackedString toText(String value) {
        return new PackedString(value);
    }

    public static PackedString copyText(PackedString value) {
        return value.concat();
    }

    // A league match: the user's club plays with the formation and tactics saved with the league.
    private static void setupLeagueMode() {
        settings[202] = state[205];
        settings[203] = state[206];
        settings[191] = state[270];
        settings[192] = state[271];
    }

    private static void setupMatch() {
        alternate = true;
        if (mode == 4) {
            alternate = GameConfig.getHumanSide() == 0;
        }
        BoardStats.reset();
        int homeLeague = settings[230];
        int awayLeague = settings[232];
        int homeTeam = settings[200];
        int awayTeam = settings[201];
        if ((mode == 5 || hasSpecialCard()) && (homeLeague != saveData[1] || homeTeam != saveData[0])) {
            alternate = false;
        }
        int homeEntry = 0;
        int awayEntry = 0;
        for (int n = 0; n < 2; n++) {
            items[n] = new PackedString();
            coachNames[n] = new PackedString();
        }
        if (settings[194] == 2) {
            if (subMode == 2 && state[207] == 0 || subMode == 1) {
                if (hasSpecialCard()) {
                    loadSelectedPair();
                } else {
                    pickPromotionFixture();
                }
                homeTeam = settings[233];
                awayTeam = settings[234];
                homeEntry = findSlot(settings[230], homeTeam);
                awayEntry = findSlot(settings[232], awayTeam);
            }
            mode = 1;
            setupLeagueMode();
            if (state[0] == homeTeam && state[1] == homeLeague) {
                userPrimaryStat = getStat(homeEntry);
                opponentPrimaryStat = getStat(awayEntry);
                userSecondaryStat = getSecondaryTeamStat(homeEntry);
                opponentSecondaryStat = getSecondaryTeamStat(awayEntry);
                buttonData[60] = awayTeam | awayLeague << 8;
            } else {
                alternate = false;
                userPrimaryStat = getStat(awayEntry);
                opponentPrimaryStat = getStat(homeEntry);
                userSecondaryStat = getSecondaryTeamStat(awayEntry);
                opponentSecondaryStat = getSecondaryTeamStat(homeEntry);
                buttonData[60] = homeTeam | homeLeague << 8;
            }
        }
        int[] teamInfo = new int[12];
        loadColors(homeLeague, homeTeam, awayLeague, awayTeam, true, false, false);
        int homeOffset = getEntryOffset(homeLeague, homeTeam);
        items[0] = decodeUtf8Text(fileBytes, homeOffset + 16, 3);
        coachNames[0] = decodeUtf8Text(fileBytes, homeOffset, getNameLength(homeLeague, homeTeam));
        teamInfo[0] = 1;
        if (settings[194] == 2 && homeTeam != state[0]) {
            teamInfo[1] = fileBytes[homeOffset + 27] >> 4 & 0xf;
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
        GameConfig.setTeamInfo(0, teamInfo);
        homeOffset += 30;
        loadPlayers(0, homeOffset, alternate, false);
        int awayOffset = getEntryOffset(awayLeague, awayTeam);
        coachNames[1] = decodeUtf8Text(fileBytes, awayOffset, getNameLength(awayLeague, awayTeam));
        items[1] = decodeUtf8Text(fileBytes, awayOffset + 16, 3);
        teamInfo[0] = 0;
        if (settings[194] == 2) {
            if (awayTeam == state[0]) {
                teamInfo[1] = (byte) settings[202];
                teamInfo[2] = (byte) settings[203];
            } else {
                teamInfo[1] = fileBytes[awayOffset + 27] >> 4 & 0xf;
                teamInfo[2] = 1;
            }
        } else {
            teamInfo[1] = fileBytes[awayOffset + 27] >> 4 & 0xf;
            teamInfo[2] = 1;
        }
        teamInfo[3] = 1;
        teamInfo[4] = 0;
        for (int n = 0; n < 5; n++) {
            teamInfo[n + 5] = colorTable[1][n];
        }
        teamInfo[10] = getLevelPercent(awayLeague, awayTeam);
        GameConfig.setTeamInfo(1, teamInfo);
        awayOffset += 30;
        loadPlayers(1, awayOffset, !alternate, false);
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
                dataB[pair][0] = (byte) second;
                dataB[pair][1] = (byte) first;
            } else {
                dataB[pair][0] = (byte) first;
                dataB[pair][1] = (byte) second;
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
            if (dataB[match][0] == -1 || dataB[match][1] == -1) {
                hasBye = 1;
            }
            int current = match;
            if (hasBye != 0) {
                match++;
            }
            int result;
            if (getLowNibble(dataB[match][0]) == state[1] && getHighNibble(dataB[match][0]) == state[0]
                    || getLowNibble(dataB[match][1]) == state[1] && getHighNibble(dataB[match][1]) == state[0]) {
                result = userResult;
                if (getLowNibble(dataB[match][0]) == state[1] && getHighNibble(dataB[match][0]) == state[0]) {
                    flags[match + 90] = 4;
                    flags[match + 102] = 1;
                } else {
                    flags[match + 90] = 1;
                    flags[match + 102] = 4;
                }
            } else {
                result = simulateMatch(getLowNibble(dataB[match][0]), getHighNibble(dataB[match][0]), getLowNibble(dataB[match][1]), getHighNibble(dataB[match][1]), false);
                flags[match + 90] = 1;
                flags[match + 102] = 1;
            }
            byte home = dataB[match][0];
            byte away = dataB[match][1];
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
        int homeRating = fileBytes[getEntryOffset(homeLeague, homeTeam) + 29];
        int awayRating = fileBytes[getEntryOffset(awayLeague, awayTeam) + 29];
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
            cellValues[n] = 25600;
        }
        buttonData[61] = 0;
        buttonData[63] = 0;
        buttonData[65] = -101;
        buttonData[69] = -101;
        int seed = (MathUtils.nextRandom() & 0xff) % 10 + 1;
        buttonData[73] = seed;
        for (int n = 0; n < 18; n++) {
            bonusDeltas[n] = 0;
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
            writeTable(cellValues, 18, conditionSlot, false);
            if (mode != 1 || subMode != 2) {
                writeTable(bonusDeltas, 18, bonusSlot, false);
            }
        }
        prepareSquad(false);
    }

    private static void updateStatusFlags()
    {
        if(blockSize == 0)
        {
            if(counters[7] <= 0)
            {
                flags[253] = 0;
                flags[254] = 0;
            }
            else if(counters[6] == 0)
            {
                flags[253] = 0;
                flags[254] = 1;
            }
            else
            {
                if(counters[5] >= counters[7])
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

            if(gameMode == 1 && (
                currentAction == 34 || currentAction == 35 ||
                currentAction == 36 || currentAction == 37))
            {
                if(!enabled || counters[7] <= 0)
                {
                    flags[253] = 0;
                    flags[254] = 0;
                }
            }
        }
        else if(blockSize == 1)
        {
            if(holdCount <= 0)
            {
                flags[253] = 0;
            }
            else
            {
                flags[253] = 1;
            }
            if(holdCount +  linesPerPage >= itemCount)			//(first shown index + lines shown) >= item count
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
        if(counters[2] < 0)
        {
            flags[251] = 0;
            flags[252] = 0;
        }
        else if(counters[1] == 0)
        {
            flags[251] = 0;
            flags[252] = 1;
        }
        else if(counters[0] >= counters[2])
        {
            flags[251] = 1;
            flags[252] = 0;
        }
        else
        {
            flags[251] = 1;
            flags[252] = 1;
        }

        if(gameMode == 1 && currentAction == 62)
        {
            if(rowCursor > state[201])
            {
                flags[253] = 1;
            }
            else
            {
                flags[253] = 0;
            }

            int row = state[3] - 1;
            if(countFixtureRows(rowCursor, row, 8, showExtraRow, showHeaderRow) > 7)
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
        labels[0][0] = items[0].concat();
        labels[0][1] = items[1].concat();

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

        textBuffer2.setLength(0);
        textBuffer2.append(items[0]);
        textBuffer2.append(" ");
        formatLabel(scratchText, 65, 0);
        textBuffer2.append(scratchText);
        textBuffer2.append(" ");
        textBuffer2.append(items[1]);
        labels[0][1] = textBuffer2.concat();

        for (int index = 0; index < 2; index++)
        {
            textBuffer2.setLength(0);
            textBuffer2.appendInt(flags[index + 100]);
            textBuffer2.append("%");
            labels[0][index + 10] = textBuffer2.concat();
        }
    }

    private static void saveScores()
    {
        int group = settings[241];
        int row = settings[242];

        int base = group * 6 - 2;
        int side = BoardStats.getSideType(0) == 2 ? 0 : 1;

        formationData[row][base + 2]++;

        formationData[row][base + 7] += BoardStats.teamStats[side ^ 1][6];
        formationData[row][base + 6] += BoardStats.teamStats[side][6];
        if(BoardStats.teamStats[side][6] > BoardStats.teamStats[side ^ 1][6])
        {
            formationData[row][base + 3]++;
        }
        else if(BoardStats.teamStats[side][6] < BoardStats.teamStats[side ^ 1][6])
        {
            formationData[row][base + 5]++;
        }
        else
        {
            formationData[row][base + 4]++;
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
        GameConfig.cachedState = null;
    }

    private static void resetBoard()
    {
        buildShirtImage(true);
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

        nameLen = ResourceLookup.getLength2(name);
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


        nameLen = ResourceLookup.getLength2(name.toString());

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

    private static void setupRound(int slot, int turn, int phase, int level, int mode, int active, int variant, int boardId, int rngSeed)
    {
        settings[206] = slot;
        settings[207] = turn;
        settings[253] = mode;

        advanceState(38);
        flags[4] = rngSeed;
        flags[3] = 0xFFFFFFFF;
        if(boardId > 0)
        {
            flags[3] = flags[3] | (boardId << 24);
        }

        setDimensions(24, 10);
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

    public static void setTarget(int height, int gap)
    {
        rowHeight = height;
        rowGap = gap;
    }

    private static void clearLockedSlots()
    {
        for (int slot = 0; slot < 6; slot++)
        {
            lockedSlots[slot] = -1;
        }
    }

    public static int nextCycle()
    {
        drawMode = 3;
        columnWidth = (columnWidth + 1) % 3;
        return 0;
    }

    public static boolean canPlaceAt(int x, int y)
    {
        int side = 0;


        switch(pairBuffer[0])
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
                side = pairBuffer[0] == 26 ? 1 :
                    (pairBuffer[0] == 17 ? 4 : -1);
                break;
        }

        return (side != -1 && MathUtils.isInsideRect(x, y, 0, getBoardHeight(), labelY, boardMargin));
    }

    private static int getBoardHeight()
    {
        return H - boardMargin;
    }

    public static boolean canSlideAt(int x, int y)
    {
        int side = 0;

        switch(pairBuffer[1])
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
                side = pairBuffer[1] == 17 ? 4 : -1;
                break;
        }

        return (side != -1 && MathUtils.isInsideRect(x, y, W - labelY, getBoardHeight(), labelY, boardMargin));
    }

    private static final int cellX(int index)
    {
        return cellWidth * index + (W - (cellWidth << 2)) / 2;
    }

    private static final int cellY(int index)
    {
        return getBoardHeight() - cellHeight * (8 - index);
    }

    public static void resetSelection()
    {
        GameMain.pointerActive = false;
        rowHeight = -1;
        rowGap =  -1;
    }

    // Walks a packed command tree, recording button rectangles; returns the next button index.
    private static int parseCommands(int index, int mask, int dx, int dy)
    {
        int[] clip = clipHeights;


        int header = readByte();

        for (int k = 0; k < 4; k++)
        {
            clip[k] = readShort();
        }


        if((mask & 1) != 0)
        {
            mask = 0;
            clip[0] -= counters[1];
            clip[1] -= counters[6];
            if(counters[7] > 0 && (clip[1] < 0 || clip[1] >= counters[8]))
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
                byteCount++;
            }
            if ((header & 0x40) != 0)
            {
                byteCount++;
            }

            if ((header & 0x20) != 0)
            {
                byteCount++;
                mask = 1;
            }
            if ((header & 0x10) != 0)
            {
                px -= counters[1];
            }
            if ((header & 0x8) != 0)
            {
                byteCount++;
            }
            System.arraycopy(clip, 0, clip, 4, 4);
        }
        else
        {
            if ((header & 3) == 3)
            {
                byteCount++;
                int count = readByte();
                for (int j = 0; j < count; j++)
                {
                    byteCount += 2;

                    int code = readByte();
                    if ((code & 0x80) != 0)
                    {
                        byteCount++;
                    }
                    else if ((code & 0x80) == 0)
                    {
                        byteCount += code & 0x07;
                    }
                }

                if ((header & 0x80) != 0)
                {
                    if(index < 32)
                    {
                        buttonRects[index][0] = byteCount;
                        buttonRects[index][1] = clip[0];
                        buttonRects[index][2] = clip[1];
                        buttonRects[index][3] = clip[2];
                        buttonRects[index][4] = clip[3];
                    }
                    byteCount += 4;
                    int extra = readByte();
                    byteCount += extra;
                    index++;
                }
                return index;
            }
            else
            {
                byteCount += 2;
                childCount = 0;
            }
        }

        for (int c = 0; c < childCount; c++)
        {
            index = parseCommands(index, mask, px, py);
        }

        return index;
    }

    private static void beginFrame()
    {
        GameConfig.actors[0].resetState();
        GameConfig.actors[1].resetState();
        Actor first = GameConfig.actors[0];
        GameConfig.actors[1].dead = false;
        first.dead = false;

        GameMain.mappedKeys = 0;

        if(settings[1] > 0)
        {
            GameConfig.setRound(++GameConfig.roundCount);
            settings[1] = 0;
        }

        GameConfig.refresh();

        if(GameConfig.matchMode == 5)
        {
            int lapsed = (int)Clock.now();
            GameConfig.startTime = lapsed;
        }

        if (!GameMain.isChannelReady(1))
        {
            GameMain.initSoundChannels();
        }

        FormationTable.select(GameConfig.getHumanSide(), BoardStats.teamStats[GameConfig.getHumanSide()][4]);
        GameMain.setState(6);

        if(GameLogic.offsetY >= 0)
        {
            advanceState(GameLogic.offsetY);
        }
        else
        {
            advanceState(28);
        }
        drawMode = 0;
    }

    private static void placeRandomSlots(int maxWeight)
    {
        int term = 0;
        int first = 0;
        int attempts = 0;

        do
        {
            int kind;
            if(state[200] != 0 && state[207] != 1)
            {
                if(first < codeCount - 1)
                {
                    int w = (state[1] / 2) << 1;
                    kind = w + state[2];
                }
                else
                {
                    int tries = 0;
                    for(kind = state[1]; kind / 2 == state[1] / 2 && tries < 100; kind = MathUtils.abs(MathUtils.nextRandom() % 7))
                    {
                        tries++;
                    }
                }
            }
            else if(state[200] == 0 && first < codeCount - 1)
            {
                switch(settings[16])
                {
                    case 2:
                    {
                        kind = 10;
                        break;
                    }
                    case 3:
                    {
                        kind = 9;
                        break;
                    }
                    case 4:
                    {
                        kind = 8;
                        break;
                    }
                    case 5:
                    {
                        kind = 7;
                        break;
                    }
                    case 9:
                    {
                        kind = 6;
                        break;
                    }
                    default:
                    {
                        kind = (MathUtils.nextRandom() & 0xFF) % 7;
                        break;
                    }
                }
            }
            else
            {
                kind = MathUtils.abs(MathUtils.nextRandom() % 7);
            }

            int entry = (MathUtils.nextRandom() & 0xFF) % getEntryCount(kind);

            if (state[200] != 0 && state[207] != 1 && first < codeCount - 1)
            {
                if(state[2] == 0)
                {
                    kind = state[entry + 208] & 0xF;
                    entry = state[entry + 208] >> 4;
                }
                else
                {
                    kind = state[entry + 238] & 0xF;
                    entry = state[entry + 238] >> 4;
                }
            }

            if(getLevelPercent(kind, entry) <= maxWeight)
            {
                int duplicate = 0;
                if(state[200] == 1 && state[1] == kind && state[0] == entry)
                {
                    duplicate = 1;
                }

                for (int k = 0; k < first; k++)
                {
                    if(entry == cellBuffer[k] >> 8 && kind == (cellBuffer[k] & 0xFF))
                    {
                        duplicate = 1;
                    }
                }

                if(duplicate == 0)
                {
                    attempts = 0;
                    cellBuffer[first++] = (entry << 8) | kind;
                }
                else if(++attempts > 100)
                {
                    attempts = 0;
                    maxWeight += 5;
                }
            }
            else if(++attempts > 100)
            {
                attempts = 0;
                maxWeight += 5;
            }
        }
        while(first != codeCount);
    }

    private static void packCounters()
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
                nameBuffer[index] = saveData[index + 31];
            }
        }
    }

    private static void initDeck(int[] codes, int count, boolean preserve)
    {
        PackedString tmp = new PackedString();

        if(!preserve)
        {
            settings[200] = saveData[0] = (byte)(codes[0]);
            settings[230] = saveData[1] = (byte)(codes[0] >> 8);
        }
        saveData[25] = 1;
        saveData[26] = 0;
        saveData[30] = (byte)count;
        saveData[4] = (byte)count;

        int numRepeats = 32;
        for (int i = 0; i < numRepeats; i++)
        {
            int first = MathUtils.abs(MathUtils.nextRandom() & 0xFF) % count;
            int second = MathUtils.abs(MathUtils.nextRandom() & 0xFF) % count;
            tmp = slotLabels[first];
            int tmp2 = codes[first];
            slotLabels[first] = slotLabels[second];
            codes[first] = codes[second];
            slotLabels[second] = tmp;
            codes[second] = tmp2;
        }

        for (int i = 0; i < count; i++)
        {
            byte hi = (byte)(codes[i] >> 8);
            byte lo = (byte)(codes[i]);
            byteGrid[i][0] = hi;
            byteGrid[i][1] = lo;
            byteGrid[i][2] = 1;
        }

        int entry = getEntryOffset(saveData[1], saveData[0]);

        if(!preserve)
        {
            saveData[2] = (byte)((fileBytes[entry + 27] >> 4) & 0xF);
            saveData[3] = 1;
            saveData[47] = 0;
            saveData[48] = 0;
            saveData[27] = (byte)((fileBytes[entry + 28]) & 0xF);
            saveData[28] = (byte)((fileBytes[entry + 28] >> 4) & 0xF);
            saveData[29] = (byte)((fileBytes[entry + 27]) & 0xF);
        }

        for (int i = 0; i < 18; i++)
        {
            saveData[i + 5] = (byte)i;
        }

        buildCardBlock();
    }

    private static void buildCardBlock()
    {
        int offset = 0;
        byte[] block = new byte[305];
        int rows;
        if(mode == 1)
        {
            if (subMode == 2)
            {
                if (state[207] == 2)
                {
                    rows = 16;
                }
                else
                {
                    rows = 20;
                }
            }
            else
            {
                rows = 21;
            }
        }
        else
        {
            rows = 5;
        }

        int row = 0;
        while(row < 32)
        {
            for (int col = 0; col < 8; col++)
            {
                block[col + offset] = byteGrid[row][col];
            }
            row++;
            offset += 8;
        }

        for (int i = 0; i < 49; i++)
        {
            block[i + offset] = saveData[i];
        }

        int size = 305;
        FontManager.saveRecord(rows, block);
    }

    private static void loadCellData() {
        int offset = 0;
        int count;
        if (mode == 1) {
            if (subMode == 2) {
                if (state[207] == 2) {
                    count = 16;
                } else {
                    count = 20;
                }
            } else {
                count = 21;
            }
        } else {
            count = 5;
        }
        try {
            byte[] bytes;
            if ((bytes = FontManager.loadRecord(count)) != null) {
                int row = 0;
                while (row < 32) {
                    for (int col = 0; col < 8; col++)
                        byteGrid[row][col] = bytes[col + offset];
                    row++;
                    offset += 8;
                }
                for (int col = 0; col < 49; col++)
                    saveData[col] = bytes[col + 256];
            }
        } catch (Exception ex) {}
        initCells();
    }

    private static void initCells() {
        for (int index = 0; index < saveData[4]; index++) {
            byte value = byteGrid[index][1];
            storeLabel(1, getEntryOffset(byteGrid[index][0], value), 5);
            slotLabels[index] = labels[1][5].concat();
        }
    }

    private static int findActiveCell(int start) {
        for (int i = start; i < saveData[4]; i++) {
            if (byteGrid[i][2] == 1)
                return i;
        }
        return -1;
    }

    private static void halveCells() {
        int unusedA = 0;
        int unusedB = 0;
        int cursor = 0;
        for (int pair = 0; pair < saveData[30] >> 1; pair++) {
            int left;
            int mid;
            int right;
            cursor = (right = findActiveCell(mid = (left = findActiveCell(cursor)) + 1)) + 1;
            if (byteGrid[left][3 + saveData[26]] > byteGrid[right][3 + saveData[26]]) {
                byteGrid[right][2] = 0;
            } else {
                byteGrid[left][2] = 0;
            }
        }
        saveData[30] >>= 1;
        saveData[26]++;
        buildCardBlock();
    }

    private static boolean hasCell(int row, int col) {
        for (int i = 0; i < saveData[4]; i++) {
            if (auxValues[i] != -1 && row == auxValues[i] >> 8 && col == (auxValues[i] & 0xFF))
                return true;
        }
        return false;
    }

    private static int indexOfCell(int row, int col) {
        for (int i = 0; i < saveData[4]; i++) {
            if (auxValues[i] != -1 && row == auxValues[i] >> 8 && col == (auxValues[i] & 0xFF))
                return i;
        }
        return -1;
    }

    private static void assignCellPairs(int base) {
        int spare1 = 0;
        int spare2 = 0;
        int spare3 = 0;
        int cursor = 0;
        for (int i = 0; i < saveData[4]; i++)
            byteGrid[i][3 + saveData[26]] = -1;
        for (int pair = 0; pair < saveData[30] >> 1; pair++) {
            int left;
            int mid;
            int right;
            cursor = (right = findActiveCell(mid = (left = findActiveCell(cursor)) + 1)) + 1;
            int code;
            if ((byteGrid[left][0] == saveData[1] && byteGrid[left][1] == saveData[0]) || (byteGrid[right][0] == saveData[1] && byteGrid[right][1] == saveData[0])) {
                code = base;
                if (byteGrid[left][0] == saveData[1] && byteGrid[left][1] == saveData[0]) {
                    flags[pair + 90] = 4;
                    flags[pair + 106] = 1;
                } else {
                    flags[pair + 90] = 1;
                    flags[pair + 106] = 4;
                }
            } else {
                code = simulateMatch(byteGrid[left][0], byteGrid[left][1], byteGrid[right][0], byteGrid[right][1], true);
                flags[pair + 90] = 1;
                flags[pair + 106] = 1;
            }
            byteGrid[left][3 + saveData[26]] = (byte)code;
            byteGrid[right][3 + saveData[26]] = (byte)(code >> 16);
        }
    }

    private static void buildBoard() {
        int spare = 0;
        int range = (settings[27] == 1) ? 7 : 8;
        for (int index = 0; index < saveData[4]; index++) {
            if (auxValues[index] == -1) {
                int row;
                int col;
                boolean taken;
                do {
                    row = MathUtils.abs(MathUtils.nextRandom() & 0xFF) % range;
                    col = MathUtils.abs(MathUtils.nextRandom() & 0xFF) % getEntryCount(row);
                } while (taken = hasCell(row, col));
                auxValues[index] = row << 8 | col;
                flags[0] = row;
                flags[1] = col;
                storeLabel(1, getEntryOffset(row, col), 5);
                slotLabels[index] = labels[1][5].concat();
                labels[0][flags[1]] = labels[1][5].concat();
                if (index >= pageNumber - 1 << 3 && index < pageNumber << 3)
                    labels[1][10 + (index - (pageNumber - 1 << 3))] = labels[1][5].concat();
            }
        }
        loadColors(flags[0], flags[1], flags[2], flags[3], false, true, false);
        sprites[1] = Sprite.load("/mshirt.png", iconData[0], 0, 17, 1, false);
        loadLogo(0, flags[0]);
        labels[1][8] = new PackedString((filledSlots = saveData[4]) + "/" + saveData[4]);
        drawMode = 3;
    }

    private static void updateScroll(int input) {
        int spriteWidth = sprites[24].getHalfWidth(0) << 1;
        int levelIndex, extra = 0;
        search: {
            int halfCount;
            if ((halfCount = saveData[4] >> 1) != 0)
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
            if (--cursorH > maxLevel) {
                cursorI >>= 1;
            } else {
                cursorI <<= 1;
            }
        } else if ((input & 0x2) != 0) {
            if (++cursorH > maxLevel) {
                cursorI <<= 1;
            } else {
                cursorI >>= 1;
            }
        } else if ((input & 0x4) != 0) {
            cursorI--;
        } else if ((input & 0x8) != 0) {
            cursorI++;
        }
        cursorH = MathUtils.max(cursorH, 0);
        cursorH = MathUtils.min(cursorH, maxLevel << 1);
        int visibleLevel = (cursorH > maxLevel) ? MathUtils.abs((maxLevel << 1) - cursorH) : cursorH;
        int groups = saveData[4] >> visibleLevel + 1 >> 1;
        cursorI = MathUtils.max(cursorI, 0);
        cursorI = MathUtils.min(cursorI, groups - 1);
        if (cursorH > maxLevel)
            baseY -= 110;
        if (groups == 0) {
            visibleLevel--;
            cursorI = 0;
            extra += 55;
        }
        cursorD = baseY + -cursorH * 210 - extra;
        int lastX = 0, xPos = 0, gap = 40;
        int span = ((saveData[4] >> 2) - 1) * (spriteWidth + 40) + spriteWidth;
        if (visibleLevel > 0) {
            for (int level2 = 0; level2 < visibleLevel; level2++) {
                int prevX;
                if (level2 == 0) {
                    prevX = 0;
                    gap = 40;
                } else {
                    prevX = xPos;
                }
                int count2 = saveData[4] >> 2 >> level2 + 1;
                xPos = prevX + (spriteWidth + gap >> 1);
                if (count2 - 2 >= 0 && level2 != visibleLevel)
                    gap = (span - (xPos + spriteWidth << 1) - (count2 - 2) * spriteWidth) / (count2 - 1);
                lastX = xPos;
            }
        }
        cursorE = baseX - (lastX + (spriteWidth + gap) * cursorI);
        if (currentX != cursorD || currentY != cursorE) {
            if (currentX != cursorD)
                if (currentX > cursorD) {
                    currentX -= 8;
                } else {
                    currentX += 8;
                }
            if (currentY != cursorE)
                if (currentY > cursorE) {
                    currentY -= 8;
                } else {
                    currentY += 8;
                }
            if (MathUtils.abs(currentY - cursorE) < 8)
                currentY = cursorE;
            if (MathUtils.abs(currentX - cursorD) < 8)
                currentX = cursorD;
            drawMode = 3;
        }
    }

    private static void loadSelectedPair() {
        int cursor = 0;
        int found = 0;
        do {
            int leftIdx, midIdx, rightIdx;
            cursor = (rightIdx = findActiveCell(midIdx = (leftIdx = findActiveCell(cursor)) + 1)) + 1;
            if ((byteGrid[leftIdx][1] == saveData[0] && byteGrid[leftIdx][0] == saveData[1]) || (byteGrid[rightIdx][1] == saveData[0] && byteGrid[rightIdx][0] == saveData[1])) {
                found = 1;
                settings[230] = byteGrid[leftIdx][0];
                settings[200] = settings[233] = byteGrid[leftIdx][1];
                settings[232] = byteGrid[rightIdx][0];
                settings[201] = settings[234] = byteGrid[rightIdx][1];
                labels[1][0] = slotLabels[leftIdx].concat();
                labels[1][1] = slotLabels[rightIdx].concat();
            }
        } while (found == 0);
    }

    private static boolean isUnmatched(int first, int second) {
        int cursor = 0;
        int unused = 0;
        int idx;
        do {
            cursor = (idx = findActiveCell(cursor)) + 1;
            if (idx == -1)
                return true;
            if (byteGrid[idx][1] == first && byteGrid[idx][0] == second) {
                if (byteGrid[idx][2] == 1)
                    return false;
                return true;
            }
        } while (idx != -1);
        return true;
    }

    public static boolean isWon() {
        if (BoardStats.teamStats[GameConfig.getHumanSide()][6] > BoardStats.teamStats[GameConfig.getOpponentSide()][6] && saveData[30] == 2)
            return true;
        return false;
    }

    private static void sendHeader() {
        byte[] copy = new byte[414];
        for (int i = 0; i < 414; i++)
            copy[i] = bitPattern[i];
        int size = 414;
        int recordId = 22;
        FontManager.saveRecord(22, copy);
    }

    private static void fillHeader() {
        for (int i = 0; i < 414; i++)
            bitPattern[i] = 0;
        bitPattern[24] = 4;
        bitPattern[25] = 0;
        bitPattern[26] = 1;
        bitPattern[27] = 11;
        bitPattern[28] = 4;
        bitPattern[29] = 1;
        bitPattern[30] = 1;
        bitPattern[31] = 0;
        bitPattern[32] = 0;
        bitPattern[33] = 1;
        bitPattern[34] = 2;
        bitPattern[35] = 2;
        bitPattern[3] = (byte)measureText(scratchText, 624, 0);
        for (int i = 0; i < bitPattern[3]; i++)
            bitPattern[i + 5] = (byte)scratchText.charAt(i);
        bitPattern[4] = (byte)measureText(scratchText, 625, 0);
        for (int i = 0; i < bitPattern[4]; i++)
            bitPattern[i + 21] = (byte)scratchText.charAt(i);
        int nameOffset = 36 + 18;
        int lenOffset = 36;
        for (int i = 0; i < 18; i++) {
            int length = labels2[i].length();
            for (int c = 0; c < length; c++)
                bitPattern[nameOffset + c] = (byte)labels2[i].charAt(c);
            bitPattern[lenOffset] = (byte)length;
            nameOffset += 16;
            lenOffset++;
        }
        int entryOffset = 342;
        for (int entry = 0; entry < 18; entry++) {
            bitPattern[entryOffset] = entryTable[entry][6];
            bitPattern[entryOffset + 1] = entryTable[entry][7];
            bitPattern[entryOffset + 2] = entryTable[entry][8];
            bitPattern[entryOffset + 3] = entryTable[entry][9];
            entryOffset += 4;
        }
    }

    private static void packHeader() {
        int[] values = new int[10];
        if (bitPattern[0] != 0) {
            if (headerBuilt)
                loadTileData();
            int pos = getEntryOffset(bitPattern[1], bitPattern[2]);
            for (int i = 0; i < 16; i++)
                fileBytes[pos + i] = bitPattern[i + 5];
            pos += 16;
            for (int i = 0; i < 3; i++)
                fileBytes[pos + i] = bitPattern[i + 21];
            int pos2 = getEntryOffset(bitPattern[1], bitPattern[2]);
            fileBytes[pos2 + 20] = lookupTable[bitPattern[24]];
            fileBytes[pos2 + 20] += bitPattern[26] << 6;
            fileBytes[pos2 + 21] = lookupTable[bitPattern[25]];
            fileBytes[pos2 + 19] = lookupTable[bitPattern[27]];
            fileBytes[pos2 + 22] = lookupTable[bitPattern[28]];
            fileBytes[pos2 + 24] = lookupTable[bitPattern[29]];
            fileBytes[pos2 + 24] += bitPattern[31] << 6;
            fileBytes[pos2 + 25] = lookupTable[bitPattern[30]];
            fileBytes[pos2 + 23] = lookupTable[bitPattern[32]];
            fileBytes[pos2 + 26] = lookupTable[bitPattern[33]];
            fileBytes[pos2 + 29] = 73;
            fileBytes[pos2 + 27] = 9;
            fileBytes[pos2 + 28] = 85;
            pos2 += 30;
            for (int entry = 0; entry < 18; entry++) {
                byte len = bitPattern[entry + 36];
                fileBytes[pos2] = len;
                int nameStart = 36 + 18 + entry * 16;
                int entryBase = 342 + entry * 4;
                // name length in the low nibble
                fileBytes[pos2] = (byte)(bitPattern[entryBase + 3] << 4 | len);
                pos2++;
                for (int c = 0; c < len; c++) {
                    fileBytes[pos2] = bitPattern[nameStart + c];
                    pos2++;
                }
                if (len < 16)
                    pos2 += 16 - len;
                values[0] = entryTable[entry][1];
                values[1] = entryTable[entry][1];
                values[2] = entryTable[entry][5];
                values[3] = entryTable[entry][5];
                values[4] = entryTable[entry][5];
                values[5] = entryTable[entry][0];
                values[6] = entryTable[entry][0];
                values[7] = entryTable[entry][4];
                values[8] = entryTable[entry][3];
                values[9] = entryTable[entry][2];
                // ten percentages packed as 3-bit values
                int shift = 0;
                int packed = 0;
                for (int k = 0; k < 10; k++) {
                    float ratio;
                    packed |= (int)((ratio = values[k] / 100.0F) * 8.0F) << shift;
                    shift += 3;
                }
                int value = packed | (bitPattern[entryBase + 1] & 0x3) << shift;
                fileBytes[pos2] = (byte)value;
                fileBytes[pos2 + 1] = (byte)(value >> 8);
                fileBytes[pos2 + 2] = (byte)(value >> 16);
                fileBytes[pos2 + 3] = (byte)(value >>> 24);
                fileBytes[pos2 + 4] = (byte)(entry + 1);
                fileBytes[pos2 + 5] = (byte)(bitPattern[entryBase] & 0x7);
                fileBytes[pos2 + 5] |= bitPattern[entryBase + 2] << 6;
                fileBytes[pos2 + 6] = bitPattern[entryBase + 3];
                pos2 += 7;
            }
            headerBuilt = true;
        }
    }

    private static void setStateFlags(boolean primary, int row, int col) {
        int base;
        if (primary) {
            base = 15;
        } else {
            base = 17;
        }
        if (bitPattern[0] == 0 || bitPattern[1] != row || bitPattern[2] != col) {
            flags[base] = 1;
            flags[base + 1] = 0;
        } else {
            flags[base] = 0;
            flags[base + 1] = 1;
        }
    }

    private static void loadIconSprite(boolean primary, int variant, int colorA, int colorB, int colorC, int colorD) {
        int base = (fileBytes[0] << 2) + 1;
        int[] palette = new int[9];
        if (primary) {
            effects[0] = null;
        } else {
            effects[5] = null;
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
        byte[] bytes = new byte[372], encoded;
        System.arraycopy(encoded = ColorCodec.buildPalette(palette), 0, bytes, 0, 93);
        if (primary) {
            effects[0] = Sprite.load((new StringBuffer()).append(prefix).append("_pg00.spr").toString(), bytes, 0, 31, 2, false);
        } else {
            effects[5] = Sprite.load((new StringBuffer()).append(prefix).append("_pg00.spr").toString(), bytes, 0, 31, 2, false);
        }
    }

    private static void loadIcons() {
        loadIconSprite(true, bitPattern[26], lookupTable[bitPattern[24]], lookupTable[bitPattern[25]], lookupTable[bitPattern[27]], lookupTable[bitPattern[28]]);
        loadIconSprite(false, bitPattern[31], lookupTable[bitPattern[29]], lookupTable[bitPattern[30]], lookupTable[bitPattern[32]], lookupTable[bitPattern[33]]);
    }

    private static void loadGenericSprite() {
        if (bitPattern[0] == 1) {
            int base = (fileBytes[0] << 2) + 1;
            byte colorA = lookupTable[bitPattern[24]];
            byte colorB = lookupTable[bitPattern[25]];
            int first = readInt(base + ((colorA & 0x3F) << 2)) & 0xFFFFFF;
            int second = readInt(base + ((colorB & 0x3F) << 2)) & 0xFFFFFF;
            sprites[33] = ColorCodec.createSprite("/generic.spr", first, second);
        }
    }

    private static void drawMenuBar(boolean primary, boolean useFlags, int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
        for (int tx = x; tx < x + width; tx += sprites[30].getWidth(0))
            sprites[30].draw(graphics, tx, y, 0, 0, 20, 0);
        for (int tx = x; tx < x + width; tx += 16) {
            Sprite.drawRgb(graphics, borderTop, tx, y, 16, 8, true);
            Sprite.drawRgb(graphics, borderBottom, tx, y + height - 3, 16, 3, true);
        }
        for (int ty = y + 3; ty < y + height; ty += 16) {
            Sprite.drawRgb(graphics, bandIndex, x, ty, 3, 16, true);
            Sprite.drawRgb(graphics, bandIndex, x + width - 3, ty, 3, 16, true);
        }
        int flagA, flagB, flagC;
        if (useFlags) {
            flagA = flags[0];
            flagB = flags[1];
            flagC = flags[2];
        } else {
            flagA = 1;
            flagB = flagC = 0;
        }
        int flagBits = (flagC & 3) << 9 | (flagA & 3) << 3 | (flagB & 3) << 1;
        if ((primary && effects[0] != null) || (!primary && effects[5] != null)) {
            int iconY = y + (height >> 1) + (defaultColor >> 1) - 48;
            int iconX = x + (width >> 1) - 24;
            int colorIdx = flagBits >> 9 & 3;
            int flagIdx1 = flagBits >> 8 & 1;
            int flagIdx2 = flagBits >> 3 & 3;
            int flagIdx3 = flagBits >> 1 & 3;
            if (primary) {
                effects[0].draw(graphics, iconX, iconY, animFrame, flagIdx1, 20, 0);
            } else {
                effects[5].draw(graphics, iconX, iconY, animFrame, flagIdx1, 20, 0);
            }
            effects[1].draw(graphics, iconX, iconY, animFrame, flagIdx3, 20, 0);
            effects[2].draw(graphics, iconX, iconY, animFrame, flagIdx3, 20, 0);
            effects[3].draw(graphics, iconX, iconY, animFrame, flagIdx2, 20, 0);
            effects[4].draw(graphics, iconX, iconY, animFrame, colorIdx, 20, 0);
        }
        int now;
        if ((now = (int)System.currentTimeMillis()) - lastFrameTime > 1000 / frameRate) {
            if (++animFrame == frameCount2)
                animFrame = 0;
            lastFrameTime = now;
        }
    }

    private static void prepareSquad() {
        alternate = true;
        settings[230] = state[1];
        settings[232] = state[1];
        settings[200] = state[0];
        settings[194] = 2;
        state[200] = 1;
        if (subMode == 1) {
            readTable(buttonData, 256, 10, false);
            readTable(cellValues, 18, 11, false);
            readTable(bonusDeltas, 18, 12, false);
        } else {
            readTable(buttonData, 256, 14, false);
            readTable(cellValues, 18, 15, false);
        }
        for (int slot = 0; slot < 18; slot++) {
            cellIndex[0][slot] = state[slot + 5];
        }
        for (int slot = 0; slot < 18; slot++) {
            // A starter with a status flag set is swapped with a suitable substitute
            if (slot < 11 && (buttonData[cellIndex[0][slot]] & 0x1f8) > 0) {
                flags[144] = 0;
                loadPartyState(false);
                int position = FormationTable.lookupCell(flags[slot + 11]);
                flags[144] = 1;
                loadPartyState(false);
                int candidate = 11;
                int tolerance = 0;
                while (true) {
                    int blocked = 0;
                    for (int check = 0; check < 11; check++) {
                        if (cellIndex[0][check] == candidate || (buttonData[cellIndex[0][candidate]] & 0x1f8) > 0
                                || !canMoveTo(position, FormationTable.lookupCell(flags[146 + (candidate - 11)]), tolerance)) {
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
                        int player = cellIndex[0][slot];
                        cellIndex[0][slot] = cellIndex[0][candidate];
                        cellIndex[0][candidate] = player;
                        int value = bonusDeltas[slot];
                        bonusDeltas[slot] = bonusDeltas[candidate];
                        bonusDeltas[candidate] = value;
                        int order = cellValues[slot];
                        cellValues[slot] = cellValues[candidate];
                        cellValues[candidate] = order;
                        writeTable(bonusDeltas, 18, 12, false);
                        writeTable(cellValues, 18, 11, false);
                        state[slot + 5] = cellIndex[0][slot];
                        state[candidate + 5] = cellIndex[0][candidate];
                        break;
                    }
                }
            }
        }
        swapRegisters(true);
        settings[202] = state[205];
        settings[203] = state[206];
        settings[191] = state[270];
        settings[192] = state[271];
        settings[5] = state[202];
        settings[6] = state[203];
        settings[7] = state[204];
        if (hasSpecialCard()) {
            settings[194] = 4;
            saveData[0] = (byte) state[0];
            saveData[1] = (byte) state[1];
            // the cup record's tactics (the match set-up reads them for the user away) are the squad's
            saveData[2] = (byte) state[205];
            saveData[3] = (byte) state[206];
            saveData[47] = (byte) state[270];
            saveData[48] = (byte) state[271];
            initCells();
            loadSelectedPair();
            buildCardBlock();
        } else {
            buildRoundPairings(state[201], state[3]);
            pickPromotionFixture();
        }
        writeLineupToSave();
    }

    public static void collectPlayerStats() {
        int team = GameConfig.getHumanSide();
        bonusSteps[2] = BoardStats.players[team][playerIndex][66];
        bonusSteps[0] = BoardStats.players[team][playerIndex][62];
        bonusSteps[4] = BoardStats.players[team][playerIndex][74];
        bonusSteps[3] = BoardStats.players[team][playerIndex][64] + BoardStats.players[team][playerIndex][65];
        bonusSteps[1] = BoardStats.players[team][playerIndex][67];
        bonusSteps[6] = BoardStats.players[team][playerIndex][75];
        bonusSteps[5] = BoardStats.teamStats[team][7] == 0 ? 0 : BoardStats.players[team][playerIndex][73] * 100 / BoardStats.teamStats[team][7];
    }

    private static void initMatchLabels() {
        int homeTeam = flags[0];
        int awayTeam = flags[2];
        if (mode == 2) {
            measureText(labels[0][16], 18, 0);
            measureText(labels[0][17], 10, 0);
        } else if (mode == 1) {
            if (hasSpecialCard()) {
                measureText(labels[0][16], 22, 0);
                setCupRoundLabel(17);
            } else if (state[207] == 2) {
                measureText(labels[0][16], 392, 0);
                setCupRoundLabel(17);
            } else {
                measureText(labels[0][16], 244, (state[1] / 2 << 1) + state[2]);
                setLabelNumber(0, 20, state[201] + 1);
                labels[0][17] = formatLabel(labels[0][17], 224, 0);
            }
        } else if (mode == 5) {
            labels[0][16] = emptyItem;
            setCupRoundLabel(17);
        }
        loadLogo(0, homeTeam);
        loadLogo(1, awayTeam);
        for (int side = 0; side < 2; side++) {
            storeLabel(1 - side, getEntryOffset(flags[side << 1], flags[(side << 1) + 1]), side + 14);
        }
        sprites[1] = Sprite.load("/mshirt.png", iconData[0], 0, 17, 1, false);
        sprites[2] = Sprite.load("/mshirt.png", iconData[1], 0, 17, 1, false);
        if (mode != 2) {
            flags[20] = 2;
        }
    }

    private static void setCupRoundLabel(int labelIndex) {
        int frame = 0;
        // Frame depends on how many teams are left in the cup
        if (saveData[30] > 8) {
            frame = 0;
        } else {
            switch (saveData[30]) {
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
        setLabelNumber(0, 20, saveData[26] + 1);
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
                if (indexOfSpecial(round) == -1) {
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
            cupRound = indexOfSpecial(round);
        }
        if (cupRound != -1) {
            if (cupRound != saveData[26]) {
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
            loadSelectedPair();
            if (saveData[0] == settings[200] && saveData[1] == settings[230]) {
                group = settings[201];
                team = settings[232];
            } else {
                group = settings[200];
                team = settings[230];
            }
        } else {
            buildRoundPairings(round, state[3]);
            // Fixture entries pack the group in the high nibble and the team in the low nibble
            for (int pair = 0; pair < state[3] / 2; pair++) {
                if (codeTable[state[2]][dataB[pair][0]] >> 4 == state[0] && (codeTable[state[2]][dataB[pair][0]] & 0xf) == state[1]
                        || codeTable[state[2]][dataB[pair][1]] >> 4 == state[0] && (codeTable[state[2]][dataB[pair][1]] & 0xf) == state[1]) {
                    if (codeTable[state[2]][dataB[pair][0]] >> 4 == state[0] && (codeTable[state[2]][dataB[pair][0]] & 0xf) == state[1]) {
                        team = codeTable[state[2]][dataB[pair][1]] & 0xf;
                        group = codeTable[state[2]][dataB[pair][1]] >> 4;
                    } else {
                        team = codeTable[state[2]][dataB[pair][0]] & 0xf;
                        group = codeTable[state[2]][dataB[pair][0]] >> 4;
                    }
                }
            }
        }
        storeLabel(0, getEntryOffset(team, group), labelIndex);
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
            loadSelectedPair();
            flags[0] = flags[2] = saveData[1];
            flags[1] = settings[233];
            flags[3] = settings[234];
            fillNameRow(1, saveData[1], false);
            setLabelNumber(0, 20, saveData[26] + 1);
            setLabelNumber(0, 13, saveData[26] + 1);
        } else {
            if (hasSpecialCard()) {
                loadSelectedPair();
            } else {
                pickPromotionFixture();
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
            measureText(labels[1][stat + 0], 10, 0);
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
            if (hasSpecialCard()) {
                measureText(labels[0][16], 22, 0);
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
        GameConfig.actors[0].setTiles(null);
        GameConfig.actors[0].resetState();
        GameConfig.eventTimer = 0;
        GameConfig.pauseTicks = 0;
        GameConfig.eventFlags = 0;
        ColorCodec.resetTimers();
        ColorCodec.tickCount = 0;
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
        GameConfig.setPhase(2, -1, -1, -1);
        placeSetPiece();
        ColorCodec.setRunning(true);
        if (wasIdle != 0) {
            GameConfig.actors[0].dead = GameConfig.actors[1].dead = false;
            GameMain.setState(6);
            advanceState(28);
        }
    }

    static void placeSetPiece() {
        GameConfig.actors[0].setTiles(null);
        GameConfig.actors[0].resetState();
        BoardStats.marker = null;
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
                BoardStats.placeAt(BoardStats.players[0][2], 14359, GameConfig.CENTRE_Y, 0);
                BoardStats.setAction(BoardStats.players[0][2], 0, 0, 13);
                BoardStats.placeAt(BoardStats.players[1][9], GameConfig.CENTRE_X, 21127, 0);
                BoardStats.setBallHolder(BoardStats.players[1][9], 1);
                BoardStats.setAction(BoardStats.players[1][9], 0, 0, 9);
                setPieceStage = 2;
                setPieceState = 0;
                ColorCodec.resetTimers();
                return;
            case 2:
                GameConfig.setPhase(2, -1, -1, -1);
                BoardStats.placeAt(BoardStats.players[0][9], GameConfig.CENTRE_X, 27126, 0);
                BoardStats.ball[11] = 0;
                BoardStats.players[0][9][22] = 0;
                BoardStats.setAction(BoardStats.players[0][9], 0, 0, 13);
                BoardStats.setBallHolder(BoardStats.players[0][9], 0);
                BoardStats.players[0][9][22] = 0;
                BoardStats.placeAt(BoardStats.players[1][0], GameConfig.CENTRE_X, 31247, 0);
                BoardStats.players[0][9][32] = -1;
                BoardStats.players[0][9][33] = -1;
                setPieceStage = 4;
                return;
            case 3:
                FormationTable.clearMarkers();
                FormationTable.resetFormation();
                GameConfig.setPhase(2, -1, -1, -1);
                BoardStats.placeAt(BoardStats.players[0][2], GameConfig.CENTRE_X, 7193, 0);
                BoardStats.ball[11] = 0;
                BoardStats.setAction(BoardStats.players[0][2], 0, 0, 13);
                BoardStats.setBallHolder(BoardStats.players[0][2], 0);
                BoardStats.players[0][2][22] = 0;
                setPieceStage = 7;
                return;
            case 4:
                BoardStats.placeAt(BoardStats.players[0][9], GameConfig.CENTRE_X, 28014, 0);
                BoardStats.placeAt(BoardStats.players[0][7], 23084, 24012, 0);
                BoardStats.setAction(BoardStats.players[0][7], 0, 0, 13);
                BoardStats.setBallHolder(BoardStats.players[0][7], 0);
                BoardStats.setAction(BoardStats.players[0][9], GameConfig.CENTRE_X + (BoardStats.players[0][9][25] - GameConfig.CENTRE_X >> 2),
                        (BoardStats.players[0][9][14] == 0 ? 28926 : 3089) + MathUtils.nextRandom() % 512, 69);
                setPieceStage = 10;
                return;
            case 5:
                setPieceStage = 11;
                BoardStats.placeAt(BoardStats.players[1][0], GameConfig.CENTRE_X, GameConfig.LENGTH, 0);
                BoardStats.setAction(BoardStats.players[1][0], 0, 0, 0);
                GameConfig.eventTimer = 0;
                BoardStats.teamModes[1] = 5;
                GameConfig.kicker = BoardStats.players[0][5];
                GameConfig.kickPhase = 0;
                GameConfig.attacker = BoardStats.players[0][5];
                GameConfig.defender = BoardStats.players[1][5];
                switch (setPieceVariant) {
                    case 0:
                        BoardStats.placeAt(BoardStats.players[0][5], GameConfig.CENTRE_X, 6723, 0);
                        BoardStats.ball[0] = GameConfig.CENTRE_X;
                        GameConfig.kickX = GameConfig.CENTRE_X;
                        BoardStats.ball[1] = 8003;
                        GameConfig.kickY = 8003;
                        break;
                    case 1:
                        BoardStats.placeAt(BoardStats.players[0][5], GameConfig.CENTRE_X, 22732, 0);
                        BoardStats.ball[0] = GameConfig.CENTRE_X;
                        GameConfig.kickX = GameConfig.CENTRE_X;
                        BoardStats.ball[1] = 24012;
                        GameConfig.kickY = 24012;
                        for (int index = 2; index < 4; index++) {
                            BoardStats.players[0][index + 5][49] = 2;
                        }
                        BoardStats.setAction(BoardStats.players[0][9], 0, 0, 0);
                        BoardStats.setAction(BoardStats.players[0][10], 0, 0, 0);
                        break;
                    default:
                        break;
                }
                GameConfig.setPhase(9, 25, -1, -1);
                break;
            case 6:
                BoardStats.placeAt(BoardStats.players[0][9], 14359, GameConfig.CENTRE_Y, 0);
                BoardStats.setBallHolder(BoardStats.players[0][9], 0);
                return;
            default:
                break;
        }
    }

    public static void abortSetPiece() {
        setPieceTimer = 0;
        setPieceState = 5;
        ColorCodec.roundState = 3;
        ColorCodec.setRunning(false);
    }

    public static void clearSetPieceTimer() {
        setPieceTimer = 0;
        if (ColorCodec.roundState == 2) {
            ColorCodec.roundState = 3;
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
                if (action == 2 && actor.tiles != null && !actor.scanning && (!actor.motion.isActive() || actor.motion.kind != 0)) {
                    flags2[0] = true;
                    scheduleDelay(1);
                    return;
                }
                return;
            }
            case 10: {
                if (action == 2 && actor.tiles != null && (actor.tiles[3] != 0 || actor.tiles[4] != 0) && actor.tiles[28] == 9 && GameConfig.matchMode == 2 && setPieceVariant == 1) {
                    flags2[1] = true;
                    scheduleDelay(GameMain.tickRate);
                    return;
                }
                return;
            }
            case 8: {
                switch (action) {
                    case 2: {
                        if (actor.pursuing && actor.charging) {
                            flags2[8] = true;
                            scheduleDelay(GameMain.tickRate / 2);
                        }
                        return;
                    }
                    case 3: {
                        if (actor.pursuing && !actor.charging && GameConfig.matchMode == 2) {
                            flags2[7] = true;
                            scheduleDelay(GameMain.tickRate / 2);
                        }
                        if (GameConfig.phase == 9 && GameConfig.subPhase == 26) {
                            flags2[11] = true;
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
                            if (BoardStats.resultKind == 0 || BoardStats.resultKind == 3) {
                                if (actor.motion.getResult() == 2) {
                                    flags2[12] = true;
                                    flags2[4] = true;
                                    GameLogic.pendingDelay = GameMain.tickRate;
                                }
                            }
                            else if (BoardStats.resultKind == 2) {
                                scheduleDelay(GameMain.tickRate);
                                flags2[5] = true;
                            }
                            else if (BoardStats.resultKind == 1) {
                                scheduleDelay(GameMain.tickRate);
                                flags2[6] = true;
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
        if (GameConfig.matchMode == 2 && setPiece == 1 && !isFlagSet()) {
            abortSetPiece();
        }
    }

    public static boolean isFlagSet() {
        return flags2[setPieceStage + setPieceVariant];
    }

    // Advances the bonus/challenge sequence; returns the index of the reached goal, or -1.
    public static int update() {
        if (setPiece == 6) {
            return -1;
        }
        --setPieceTimer;
        if (isFlagSet() && setPieceState != 2 && setPieceState != 5 && setPieceState != 0) {
            if (pendingDelay-- > 0) {
                return -1;
            }
            setPieceState = 2;
            setPieceTimer = 3 * GameMain.tickRate;
            return setPieceStage + setPieceVariant;
        }
        if (setPieceState == 0 && ColorCodec.state == 5) {
            ColorCodec.reset();
            setPieceState = 1;
            int n;
            return n = setPieceStage + setPieceVariant;
        }
        if (setPieceTimer <= 0) {
            if (setPieceState == 2 && ColorCodec.state == 5) {
                clearFlags();
                if (++setPieceVariant >= kitCountTable[setPiece]) {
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
                    ColorCodec.setRunning(false);
                }
            }
            else if (setPieceState != 4 && setPieceState != 5 && ColorCodec.state == 5) {
                if (setPiece == 5) {
                    setPieceState = 4;
                    ColorCodec.setRunning(false);
                }
                else {
                    setPieceState = 0;
                    setPieceTimer = GameMain.tickRate * 20;
                }
            }
            else if (setPieceState == 4) {
                if (ColorCodec.result == 1) {
                    setupStage();
                    ColorCodec.setRunning(true);
                }
                if (ColorCodec.result == 2) {
                    setPieceState = 0;
                    setPieceTimer = GameMain.tickRate * 20;
                }
            }
            else if (setPieceState == 5) {
                if (ColorCodec.result == 1) {
                    startSetPiece(setPiece);
                    ColorCodec.setRunning(true);
                }
                if (ColorCodec.result == 2) {
                    setPieceState = 0;
                    setPieceTimer = GameMain.tickRate * 20;
                }
            }
        }
        return -1;
    }

    // The drill's next stage: its goal text on the panel that update() waits on (OK sets it up, Back plays on).
    private static void announceNextRound() {
        ColorCodec.showPanel(0, GameConfig.DRILL_TEXT + setPieceStage + setPieceVariant, 0, 0, 0, 0, 0, false);
    }

    // Places the drill again for its next stage (the variant was already advanced) and restarts its timer.
    private static void setupStage() {
        setPieceState = 0;
        setPieceTimer = GameMain.tickRate * 20;
        placeSetPiece();
    }

    private static void clearFlags() {
        for (int i = 0; i < 13; ++i) {
            flags2[i] = false;
        }
    }

    private static int[] computeCosts(final int k, final int n2) {
        int offset = getEntryOffset(k, n2);
        final int n3 = fileBytes[offset + 27] >> 4 & 0xF;
        offset += 30;
        final int[] array = new int[12];
        final int[] array2 = new int[6];
        final int[] array3 = new int[6];
        for (int i = 1; i < 11; ++i) {
            int offset2 = offset;
            for (int j = i, n5 = 0; n5 < j; ++n5) {
                offset2 += 24;
            }
            offset2 += 17;
            final int int1 = readInt(offset2);
            int n8 = 0;
            // ten 3-bit attribute values packed into one int
            for (int k2 = 0; k2 < 10; ++k2) {
                array[k2] = (int1 >> n8 & 0x7);
                array[k2] = (array[k2] * 7 + 4) / 7 + 3;
                array[k2] *= 10;
                array[k2] = MathUtils.max(array[k2], 10);
                array[k2] = MathUtils.min(array[k2], 100);
                if (k2 == 5) {
                    array[k2] = array[k2] * 210 / 100;
                }
                else if (k2 == 6) {
                    array[k2] = array[k2] * 40 / 100;
                }
                n8 += 3;
            }
            if (FormationTable.isDefender(n3, i)) {
                array2[3] += array[8];
                ++array3[3];
            }
            else if (FormationTable.isAttacker(n3, i)) {
                array2[1] += array[1];
                ++array3[1];
            }
            final int n9 = 4;
            array2[n9] += array[7];
            final int n10 = 4;
            ++array3[n10];
            final int n11 = 0;
            array2[n11] += array[5];
            final int n12 = 0;
            ++array3[n12];
            final int n13 = 2;
            array2[n13] += array[9];
            final int n14 = 2;
            ++array3[n14];
            final int n15 = 5;
            array2[n15] += array[2];
            final int n16 = 5;
            ++array3[n16];
        }
        for (int l = 0; l < 6; ++l) {
            array2[l] /= array3[l];
        }
        final int n18 = 0;
        array2[n18] >>= 1;
        return array2;
    }

    private static void initLabels() {
        for (int i = 0; i < 41; ++i) {
            labels[0][i] = new PackedString("");
        }
        measureText(labels[0][24], 456, 0);
        measureText(labels[0][25], 457, 0);
        measureText(labels[0][26], 460, 0);
        measureText(labels[0][27], 460, 0);
        measureText(labels[0][28], 461, 0);
        measureText(labels[0][29], 462, 0);
        measureText(labels[0][30], 463, 0);
        measureText(labels[0][31], 464, 0);
        measureText(labels[0][32], 465, 0);
        measureText(labels[0][33], 466, 0);
        measureText(labels[0][34], 467, 0);
        measureText(labels[0][35], 468, 0);
        measureText(labels[0][36], 469, 0);
        measureText(labels[0][37], 470, 0);
        measureText(labels[0][38], 471, 0);
        measureText(labels[0][39], 472, 0);
        labels[0][40] = new PackedString("//");
    }

    private static void computeBoardSlots() {
        final int[] array = { 0, 0 };
        final int[] array2 = { 0, 0 };
        array[0] = getEntryOffset(settings[230], settings[200]);
        array[1] = getEntryOffset(settings[232], settings[201]);
        if (isKitClash(array[0], array[1], array2[0], array2[1])) {
            array2[1] = 4;
            if (isKitClash(array[0], array[1], array2[0], array2[1])) {
                array2[0] = 4;
                array2[1] = 0;
                if (isKitClash(array[0], array[1], array2[0], array2[1])) {
                    array2[1] = 4;
                    array2[0] = 0;
                }
            }
        }
        cursorPos[0] = array2[0];
        cursorPos[1] = array2[1];
    }

    private static void toggleCursor(final int n) {
        if (cursorPos[n] != 0) {
            cursorPos[n] = 0;
        }
        else {
            cursorPos[n] = 4;
        }
        loadColors(flags[0], flags[1], flags[2], flags[3], true, true, false);
        sprites[1] = Sprite.load("/mshirt.png", iconData[0], 0, 17, 1, false);
        sprites[2] = Sprite.load("/mshirt.png", iconData[1], 0, 17, 1, false);
    }

    // Recolours the palette of the image data and rewrites its checksum before rebuilding the image.
    private static void buildShirtImage(final boolean b) {
        dataEnd = packedData[6] & 0xFF | (packedData[7] & 0xFF) << 8;
        final int n = packedData[dataEnd] & 0xFF;
        sprites[n].frames[2][0] = null;
        final byte[] array = new byte[3];
        array[1] = (array[0] = 0);
        array[2] = (array[0] = 0);
        final int length2 = ResourceLookup.getLength2("/bigfont.png");
        final byte[] bytes = ResourceLookup.readBytes("/bigfont.png");
        for (int i = 0; i < 3; ++i) {
            byte b2 = (byte) MathUtils.min((255 - (array[i] & 0xFF) << 8) / 128 * 52 >> 8, 255);
            array[i] += b2;
        }
        final int markerPos = Sprite.findPaletteOffset(bytes, length2);
        final int n3 = (bytes[markerPos - 5] & 0xFF) / 3;
        for (int n4 = markerPos, n5 = 0; n5 < n3 - 1; ++n5, n4 += 3) {
            if ((bytes[n4] & 0xFF) <= 128) {
                for (int j = 0; j < 3; ++j) {
                    bytes[n4 + j] = array[j];
                }
            }
            else {
                for (int k = 0; k < 3; ++k) {
                    final int n6 = (255 - (array[k] & 0xFF) << 8) / 128;
                    bytes[n4 + k] = (byte)(((bytes[n4 + k] & 0xFF) - 128) * n6 >> 8);
                    final int n7 = n4 + k;
                    bytes[n7] += array[k];
                }
            }
        }
        int n8 = Sprite.computeCrc(bytes, 41);
        bytes[41 + n3 * 3] = (byte)(n8 >>> 24);
        bytes[41 + n3 * 3 + 1] = (byte)(n8 >> 16);
        bytes[41 + n3 * 3 + 2] = (byte)(n8 >> 8);
        bytes[41 + n3 * 3 + 3] = (byte)n8;
        sprites[n].frames[2][0] = FontManager.createImageFromBytes(bytes, 0, length2);
    }

    private static int rowScore(final int n, final int n2) {
        int n3 = 0;
        if (flags[144] == 0) {
            if (FormationTable.isAttacker(n2, n)) {
                n3 = (flags[n + 33] + flags[n + 170] + flags[n + 181] + flags[n + 44]) / 4;
                flags[157] = 15478582;
            }
            else if (FormationTable.isDefender(n2, n)) {
                n3 = (flags[n + 33] + flags[n + 55] + flags[n + 66]) / 3;
                flags[157] = 1094478;
            }
            else if (FormationTable.isMidfielder(n2, n)) {
                n3 = (flags[n + 33] + flags[n + 181] + flags[n + 55] + flags[n + 44] + flags[n + 170]) / 5;
                flags[157] = 2663930;
            }
            else {
                n3 = flags[n + 55];
                flags[157] = 12355349;
            }
        }
        else {
            switch (flags[n + 146]) {
                case 0: {
                    n3 = flags[n + 55];
                    flags[157] = 12355349;
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5: {
                    n3 = (flags[n + 33] + flags[n + 55] + flags[n + 66]) / 3;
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
                    n3 = (flags[n + 33] + flags[n + 181] + flags[n + 55] + flags[n + 44] + flags[n + 170]) / 5;
                    flags[157] = 2663930;
                    break;
                }
                case 15:
                case 16:
                case 17: {
                    n3 = (flags[n + 33] + flags[n + 170] + flags[n + 181] + flags[n + 44]) / 4;
                    flags[157] = 15478582;
                    break;
                }
                default: {
                    n3 = 0;
                    break;
                }
            }
        }
        return n3;
    }

    public static void loadPromoTable() {
        final int currentIndex = GameConfig.getHumanSide();
        for (int i = 0; i < 18; ++i) {
            cellValues[i] = BoardStats.players[currentIndex][i][79];
        }
    }

    // Each slot code packs the entry index in the high bits and the group in the low four bits.
    private static void fillSlots(final int n) {
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < getEntryCount((n << 1) + i); ++j) {
                codeTable[i][j] = (j << 4 | (n << 1) + i);
            }
        }
    }

    private static void shufflePromos() {
        int n = 0;
        int n2 = 0;
        final int slot = findSlot(state[1], state[0]);
        final int[] array = new int[3];
        final int[] array2 = new int[3];
        final int entryCount = getEntryCount(state[1] / 2 << 1);
        final int entryCount2 = getEntryCount((state[1] / 2 << 1) + 1);
        final PackedString concat = labels[0][20].concat();
        int n3 = 0;
        if (state[2] == 1) {
            for (int i = 0; i < 3; ++i) {
                int j = 1;
                while (j != 0) {
                    n = (MathUtils.nextRandom() & 0xFF) % entryCount;
                    if (getRelativePercent(codeTable[0][n] & 0xF, codeTable[0][n] >> 4, 0) < 40) {
                        j = 0;
                        for (int k = 0; k < 3; ++k) {
                            if (n == array[k]) {
                                j = 1;
                            }
                        }
                    }
                }
                array[i] = n;
                array2[i] = order[i];
            }
        }
        else {
            for (int l = 0; l < 3; ++l) {
                int n4 = 1;
                int n5 = 55;
                int n6 = 0;
                while (n4 != 0) {
                    n2 = (MathUtils.nextRandom() & 0xFF) % entryCount2;
                    if (getRelativePercent(codeTable[1][n2] & 0xF, codeTable[1][n2] >> 4, 1) >= n5) {
                        n4 = 0;
                        for (int n7 = 0; n7 < 3; ++n7) {
                            if (n2 == array2[n7]) {
                                n4 = 1;
                            }
                        }
                    }
                    // lower the threshold after every 100 failed tries
                    ++n6;
                    if (n6 == 100) {
                        n6 = 0;
                        n5 -= 5;
                    }
                }
                array2[l] = n2;
                array[l] = order[entryCount - 1 - l];
            }
        }
        int n8 = 0;
        for (int n9 = 0; n9 < 3; ++n9) {
            n3 = codeTable[0][array[n9]];
            codeTable[0][array[n9]] = codeTable[1][array2[n9]];
            codeTable[1][array2[n9]] = n3;
            if (slot == array[n9] && state[2] == 0) {
                state[2] = 1;
                state[3] = entryCount2;
                n8 = 1;
            }
            else if (slot == array2[n9] && state[2] == 1) {
                state[2] = 0;
                state[3] = entryCount;
                n8 = 1;
            }
        }
        if (n8 == 0 && state[2] == 0) {
            int n10 = 0;
            final int n11 = n10 = (state[1] / 2 << 1) + state[2];
            final int slot2 = findSlot(state[1], state[0]);
            final int orderIndex = indexOfOrder(slot2);
            boolean b = false;
            switch (n11) {
                case 0: {
                    if (orderIndex < 7) {
                        b = true;
                        break;
                    }
                    b = false;
                    break;
                }
                case 1: {
                    if (orderIndex < 5) {
                        b = true;
                        break;
                    }
                    b = false;
                    break;
                }
                case 2: {
                    if (orderIndex < 6) {
                        b = true;
                        break;
                    }
                    b = false;
                    break;
                }
                case 3: {
                    if (orderIndex < 7) {
                        b = true;
                        break;
                    }
                    b = false;
                    break;
                }
                case 4: {
                    if (orderIndex < 7) {
                        b = true;
                        break;
                    }
                    b = false;
                    break;
                }
            }
            if (b) {
                buildTable(n10, state[0], true);
                state[268] = 1;
                saveData[1] = (byte)state[1];
            }
        }
        // sort both groups by name, keeping the slot codes in step
        for (int n12 = 0; n12 < 2; ++n12) {
            final int entryCount3 = getEntryCount((state[1] / 2 << 1) + n12);
            fillNameRow(0, n12, true);
            boolean b2 = false;
            do {
                b2 = true;
                for (int n13 = 0; n13 < entryCount3 - 1; ++n13) {
                    if (labels[0][n13].compareTo(labels[0][n13 + 1]) > 0) {
                        labels[1][0] = labels[0][n13].concat();
                        labels[0][n13] = labels[0][n13 + 1].concat();
                        labels[0][n13 + 1] = labels[1][0].concat();
                        final int n14 = codeTable[n12][n13];
                        codeTable[n12][n13] = codeTable[n12][n13 + 1];
                        codeTable[n12][n13 + 1] = n14;
                        b2 = false;
                    }
                }
            } while (b2 != true);
        }
        labels[0][20] = concat.concat();
    }

    private static int findSlot(final int n, final int n2) {
        for (int i = 0; i < getEntryCount((state[1] / 2 << 1) + state[2]); ++i) {
            if ((codeTable[state[2]][i] & 0xF) == n && codeTable[state[2]][i] >> 4 == n2) {
                return i;
            }
        }
        return -1;
    }

    private static int findSlotIn(final int n, final int n2, final int n3) {
        for (int i = 0; i < getEntryCount((state[1] / 2 << 1) + n3); ++i) {
            if ((codeTable[n3][i] & 0xF) == n && codeTable[n3][i] >> 4 == n2) {
                return i;
            }
        }
        return -1;
    }

    private static void logPromotions() {
        final int entryCount = getEntryCount((state[1] / 2 << 1) + state[2]);
        final int n = state[2];
        for (int i = 0; i < entryCount; ++i) {
            storeLabel(0, getEntryOffset(codeTable[n][i] & 0xF, codeTable[n][i] >> 4), i);
            new StringBuffer().append("Promotions: ").append(i).append(": ").append(labels[0][i].toString()).toString();
        }
    }

    public static PackedString labelFor(final int[] array) {
        return grid[array[12]][array[11]].concat();
    }

    public static PackedString labelAt(final int n, final boolean b) {
        int[] array;
        if (b) {
            array = cellIndex[0];
        }
        else {
            array = cellIndex[1];
        }
        int n2;
        if (b) {
            n2 = GameConfig.getHumanSide();
        }
        else {
            n2 = GameConfig.getOpponentSide();
        }
        return grid[n2][array[n]];
    }

    public static PackedString labelByIndex(final int n) {
        PackedString loadText = null;
        loadText = FontManager.getGlyph(n + 44, (PackedString)null);
        return loadText;
    }

    private static void initSlotOrder() {
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 18; ++j) {
                GameLogic.cellIndex[i][j] = j;
            }
        }
    }

    private static void savePromoState() {
        switch (GameLogic.mode) {
            case 1: {
                state[205] = flags[1];
                state[206] = flags[2];
                state[270] = flags[50];
                state[271] = flags[51];
                writeLineupToSave();
                advanceState(getMaxSquadSize());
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
                saveData[2] = (byte)flags[1];
                saveData[3] = (byte)flags[2];
                saveData[47] = (byte)flags[50];
                saveData[48] = (byte)flags[51];
                buildCardBlock();
                advanceState(53);
                break;
            }
        }
    }

    private static void onExit() {
        if (hasExtendedData() && (BoardStats.extendedData[6] & 0x700000) == 0x0) {
            setupRound(342, 0, 24, 10, 0, 0, -1, 0, 333);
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
                    saveData[2] = (byte)flags[1];
                    saveData[3] = (byte)flags[2];
                    break;
                }
            }
            swapRegisters(true);
            if (GameLogic.busy2) {
                BoardStats.teamStats[GameConfig.getHumanSide()][4] = (short)settings[202];
                processCommand(gameMode, 2);
            }
            else if (GameConfig.matchMode == 5) {
                advanceState(22);
            }
            else if (GameLogic.mode == 2) {
                advanceState(65);
            }
            else if (GameLogic.mode == 5) {
                for (int i = 0; i < 18; ++i) {
                    GameLogic.saveData[i + 5] = (byte)GameLogic.cellIndex[0][i];
                }
                advanceState(53);
            }
            else if (GameLogic.mode == 1) {
                advanceState(getMaxSquadSize());
            }
            else {
                advanceState(GameLogic.defaultScreen);
            }
        }
    }

    private static void selectItem(int slot) {
        int target = slot;
        if (flags[144] == 1) {
            target += 11;
        }
        int current = flags[9];
        int side = GameConfig.getHumanSide();
        int found;
        if ((found = classifyCell(target, side)) == -1) {
            if (current == 255) {
                flags[9] = target;
                return;
            }
            int redraw = 1;
            flags[9] = 255;
            if (target != current) {
                // one cell on each side of the 11 mark: queue a substitution
                if (busy && (target >= 11 || current >= 11) && (target < 11 || current < 11)) {
                    if (target > current) {
                        setSecondSlot(levelCosts[GameConfig.getHumanSide()], target, GameConfig.getHumanSide());
                        setFirstSlot(levelCosts[GameConfig.getHumanSide()], current, GameConfig.getHumanSide());
                    }
                    else {
                        setSecondSlot(levelCosts[GameConfig.getHumanSide()], current, GameConfig.getHumanSide());
                        setFirstSlot(levelCosts[GameConfig.getHumanSide()], target, GameConfig.getHumanSide());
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
                            saveData[2] = (byte)flags[1];
                            saveData[3] = (byte)flags[2];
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
                    int other = (side == GameConfig.getHumanSide()) ? 0 : 1;
                    if (to > from) {
                        int tmp = to;
                        to = from;
                        from = tmp;
                    }
                    int swap = cellIndex[other][to];
                    cellIndex[other][to] = cellIndex[other][from];
                    cellIndex[other][from] = swap;
                    int swapB = bonusDeltas[to];
                    bonusDeltas[to] = bonusDeltas[from];
                    bonusDeltas[from] = swapB;
                    int swapC = cellValues[to];
                    cellValues[to] = cellValues[from];
                    cellValues[from] = swapC;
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
                loadPartyState(false);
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
                    saveData[2] = (byte)flags[1];
                    saveData[3] = (byte)flags[2];
                    break;
                }
            }
            settings[202] = flags[1];
            settings[203] = flags[2];
            setupRound(334, found, 24, 10, 0, 0, -1, 0, 333);
        }
    }

    // Returns the reason code why the cell may not be selected, or -1 if it may.
    private static int classifyCell(int cell, int side) {
        int[] cellData = BoardStats.players[side][cell];
        int maskA = buttonData[0 + cellIndex[0][cell]] & 0x38;
        int maskB = buttonData[0 + cellIndex[0][cell]] & 0x1c0;
        if (busy) {
            int flagsA = cellData[6];
            int flagsB = cellData[58];
            if ((flagsA & 0x700000) != 0) {
                if ((flagsA & 0x400000) != 0) {
                    return 2;
                }
                return 3;
            }
            else if (cell < 11) {
                if (flags[9] != 255 && BoardStats.extendedData != null && (BoardStats.extendedData[6] & 0x40000) != 0) {
                    return 7;
                }
                if ((flags[9] == 0 && cell != 0) || (cell == 0 && flags[9] != 255 && flags[9] != cell && flags[9] < 11)) {
                    return 6;
                }
                if (levelCosts[side] >= 3 && flags[9] != 255 && flags[9] >= 11) {
                    return 4;
                }
                if (flagsB == 2) {
                    return 1;
                }
            }
            else {
                if (maskA != 0) {
                    return 5;
                }
                if (maskB != 0 || (flagsA & 0x40000) != 0) {
                    return 0;
                }
                if (levelCosts[side] >= 3 && flags[9] != 255 && flags[9] < 11) {
                    return 4;
                }
            }
        }
        else {
            if (maskB != 0) {
                return 0;
            }
            if (maskA != 0) {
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
        prevMoveCount = new int[2];
        levelCosts = new int[2];
        gridC = new int[2][6];
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 6; ++j) {
                gridC[i][j] = -1;
            }
        }
    }

    public static boolean hasChanges() {
        boolean changed = false;
        for (int i = 0; i < 2; ++i) {
            changed |= (prevMoveCount[i] != levelCosts[i]);
        }
        return changed;
    }

    private static boolean hasExtendedData() {
        if (busy && BoardStats.extendedData != null) {
            return true;
        }
        return false;
    }

    private static void swapQueued(final int which) {
        final int own = (which == 0) ? 1 : 0;
        final int side = (own != 0) ? GameConfig.getHumanSide() : GameConfig.getOpponentSide();
        int secondSlot = getSecondSlot(side, levelCosts[side]);
        int firstSlot = getFirstSlot(side, levelCosts[side]);
        final int[] first = BoardStats.players[side][secondSlot];
        final int[] second = BoardStats.players[side][firstSlot];
        first[6] |= 0x200000;
        second[6] |= 0x100000;
        swapField(first, second, 10);
        // the player coming on takes the other's place on the pitch; the one going off is out of the match
        swapField(first, second, 9);
        BoardStats.players[side][first[9]] = first;
        BoardStats.players[side][second[9]] = second;
        BoardStats.placeAt(first, second[0], second[1], 0);
        second[6] |= 0x400000;
        int tmp = cellIndex[which][secondSlot];
        cellIndex[which][secondSlot] = cellIndex[which][firstSlot];
        cellIndex[which][firstSlot] = tmp;
        if (own != 0) {
            int swapB = bonusDeltas[first[11]];
            bonusDeltas[first[11]] = bonusDeltas[second[11]];
            bonusDeltas[second[11]] = swapB;
            int swapC = cellValues[first[11]];
            cellValues[first[11]] = cellValues[second[11]];
            cellValues[second[11]] = swapC;
        }
        if (hasExtendedData()) {
            BoardStats.extendedData = null;
        }
        levelCosts[side]++;
    }

    private static void setSecondSlot(final int slot, final int value, final int side) {
        gridC[side][(slot << 1) + 1] = value;
    }

    private static void setFirstSlot(final int slot, final int value, final int side) {
        gridC[side][slot << 1] = value;
    }

    public static int getSecondSlot(final int side, final int index) {
        final int value;
        return value = gridC[side][(index << 1) + 1];
    }

    public static int getFirstSlot(final int side, final int index) {
        final int value;
        return value = gridC[side][index << 1];
    }

    public static void queueMove(final int value, final int slot, final int which) {
        final int side = (which == 0) ? GameConfig.getHumanSide() : GameConfig.getOpponentSide();
        setSecondSlot(levelCosts[side], slot, side);
        setFirstSlot(levelCosts[side], value, side);
        swapQueued(which);
    }

    // Sets up the state array of a scrolling text box; type 2 scrolls vertically, type 3 horizontally.
    public static void initScroller(final int[] item, final int type, final int x, final int y, final int width, final int height, final PackedString text, final int itemId, final boolean active, final int mode1, final int mode2) {
        int count = 0;
        int step = 0;
        item[8] = (active ? 1 : 0);
        item[7] = 0;
        item[4] = type;
        item[5] = mode1;
        item[6] = mode2;
        if (GameLogic.currentTableIndex != itemId) {
            GameLogic.sprites[GameLogic.packedData[GameLogic.dataEnd + itemId * 6] & 0xFF].setFrame(0);
            currentSubIndex = 0;
            GameLogic.currentTableIndex = itemId;
        }
        switch (type) {
            case 2: {
                measureLabel(itemId, text, 0, text.length(), width, height);
                item[0] = x;
                item[1] = y;
                item[3] = 0;
                if (text.length() == 0) {
                    return;
                }
                do {
                    ++item[2];
                } while ((step += measureHeight(itemId)) < height + 40 && item[2] < GameLogic.itemCount);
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
                    int lineWidth;
                    if ((lineWidth = FontManager.measureWidth(text, item[3], item[2])) >= width + 40) {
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

    public static void drawScroller(final Canvas g, final int x, final int y, final int w, final int h, final PackedString text, final int itemId, final int subId, final int[] item, final int speed, final int delay) {
        if (text.length() == 0) {
            return;
        }
        final int lineH = (item[8] == 0) ? 20 : 17;
        Sprite.setClip(g, x, y, w, h);
        if (GameLogic.currentTableIndex != itemId) {
            GameLogic.sprites[GameLogic.packedData[GameLogic.dataEnd + itemId * 6] & 0xFF].setFrame(subId);
            GameLogic.currentSubIndex = subId;
            GameLogic.currentTableIndex = itemId;
        }
        switch (item[4]) {
            case 2: {
                int extra = 0;
                if (item[6] <= 0) {
                    if (item[2] > h / measureHeight(itemId) + 1) {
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
                    if (item[1] < y - 20 && item[3] + item[2] < GameLogic.itemCount) {
                        item[1] += measureHeight(itemId);
                        ++item[3];
                    }
                    else if (item[1] < y - 20) {
                        item[1] += measureHeight(itemId);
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
                if (GameLogic.currentTableIndex != itemId || GameLogic.currentSubIndex != subId) {
                    GameLogic.sprites[GameLogic.packedData[GameLogic.dataEnd + itemId * 6] & 0xFF].setFrame(subId);
                    GameLogic.currentSubIndex = subId;
                    GameLogic.currentTableIndex = itemId;
                }
                ++first;
                FontManager.drawLines(text, GameLogic.layoutWidths, first, lineCount, textX, textY, lineH);
                if (extra != 0) {
                    --item[1];
                }
                break;
            }
            case 3:
                if (item[2] == 0) {
                    initScroller(item, item[4], x, y, w, h, text, itemId, false, speed, delay);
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
                drawTextAt(g, item[0], y, itemId, text, item[3], item[2], subId, 255, 20);
                item[0] -= 2;
                break;
        }
        GameLogic.drawMode = 3;
    }

    // Repeats one sprite frame horizontally across the given width.
    public static void drawTiledRow(final Canvas g, final Sprite sprite, final int frame, final int variant, final int x, final int y, final int width) {
        int cell = sprite.getWidth(frame);
        sprite.getHeight(frame);
        int clipY = g.getClipY();
        Sprite.setClip(g, x, clipY, width, H - clipY);
        for (int i = x; i < x + width; i += cell) {
            sprite.draw(g, i, y, frame, variant, 20, 0);
        }
    }

    // Draws a box from a nine-part frame sprite, repeating the middle parts to fill the size.
    public static void drawFramedBox(final Canvas g, final Sprite sprite, int x, int y, int w, int h, int count, int extra) {
        int[] sizesA = { 0, 0, 0 };
        int[] sizesB = { 0, 0, 0 };
        final int[] order = { 0, 1, 2, 3, -1, 4, 5, 6, 7 };
        int padding = 0;
        int rowH = 0;
        int clipTop = g.getClipY();
        for (int i = 0; i < 3; ++i) {
            sizesA[i] = sprite.getWidth(i);
        }
        for (int i = 0; i < 3; ++i) {
            sizesB[i] = sprite.getHeight(i);
        }
        int rowY = y;
        for (int row = 0; row < 3; ++row) {
            int repeatY = 1;
            if (row == 1) {
                repeatY = (h - (sizesB[0] + sizesB[2])) / sizesB[1] + 1;
            }
            for (; repeatY > 0; --repeatY) {
                int colX = x;
                for (int col = 0; col < 3; ++col) {
                    int repeatX = 1;
                    if (col == 1) {
                        repeatX = (w - (sizesA[0] + sizesA[2])) / sizesA[1] + 1;
                    }
                    int cellW = sizesA[col];
                    if (row == 1 && rowY + sizesB[row] > y + h - sizesB[2]) {
                        rowH = y + h - sizesB[2] - rowY;
                    }
                    else {
                        rowH = sizesB[row];
                    }
                    for (; repeatX > 0; --repeatX) {
                        if (col == 1 && colX + sizesA[col] >= x + w - sizesA[2]) {
                            cellW = x + w - sizesA[2] - colX;
                        }
                        int clipY = rowY;
                        int clipH = rowH;
                        if (rowY < clipTop) {
                            clipH -= clipTop - rowY;
                            clipY = clipTop;
                        }
                        Sprite.setClip(g, colX, clipY, cellW, clipH);
                        sprite.draw(g, colX, rowY, order[row * 3 + col], 0, 20, 0);
                        colX += sizesA[col];
                    }
                    if (col == 1) {
                        colX = x + w - sizesA[2];
                    }
                }
                rowY += rowH;
            }
            if (row == 1) {
                rowY = y + h - sizesB[2];
            }
        }
    }

    private static void drawBevelLine(final Canvas g, final int x1, final int y, final int x2, final int x3, final int yBottom) {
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

    public static void clearAux() {
        GameLogic.cursorPos[0] = 0;
        GameLogic.cursorPos[1] = 0;
    }

    private static void initLineBuffers() {
        labelsA = new PackedString[2];
        altLineBuffers = new PackedString[2];
        gridD = new int[2][9];
        dirtyFlags2 = new boolean[2];
        for (int i = 0; i < 2; ++i) {
            labelsA[i] = new PackedString(1024, 0);
            labelsA[i].setLength(0);
            dirtyFlags2[i] = false;
            altLineBuffers[i] = new PackedString(1024, 0);
            altLineBuffers[i].setLength(0);
        }
    }

    public static void buildStatusLines() {
        if (BoardStats.lastEvent != null) {
            int which = BoardStats.lastEvent[12];
            if (GameConfig.subPhase == 9) {
                which ^= 0x1;
            }
            if (labelsA[which].length() > 0) {
                labelsA[which].append(",  ");
            }
            labelsA[which].append(labelFor(BoardStats.lastEvent));
            for (int i = 0; i < 2; ++i) {
                altLineBuffers[i] = new PackedString(500, 0);
                altLineBuffers[i].setLength(0);
                if (i == which) {
                    altLineBuffers[i].append(labelFor(BoardStats.lastEvent));
                }
            }
            if (GameConfig.subPhase == 9) {
                labelsA[which].append(" (");
                measureText(GameLogic.scratchText, 683, 15);
                labelsA[which].append(GameLogic.scratchText);
                labelsA[which].append(")");
                altLineBuffers[which].append(" (");
                measureText(GameLogic.scratchText, 683, 15);
                altLineBuffers[which].append(GameLogic.scratchText);
                altLineBuffers[which].append(")");
            }
            labelsA[which].append(" ");
            labelsA[which].append(timeLabel);
            altLineBuffers[which].append(" ");
            altLineBuffers[which].append(timeLabel);
            markAllDirty();
        }
    }

    private static void markAllDirty() {
        for (int i = 0; i < 2; ++i) {
            dirtyFlags2[i] = true;
        }
    }

    private static int drawPageLabel(final int index) {
        int result = 1;
        if (state[2] == 0) {
            if (index > state[3] - 3) {
                measureText(GameLogic.labels[0][20], 244, (state[1] / 2 << 1) + 1);
                result = 3;
            }
            else if (index == 1) {
                measureText(GameLogic.labels[0][20], 244, state[1] / 2 << 1);
                result = 0;
            }
        }
        else if (index <= 3) {
            measureText(GameLogic.labels[0][20], 244, state[1] / 2 << 1);
            result = 2;
        }
        if (result == 1) {
            GameLogic.textBuffer2.setLength(0);
            GameLogic.textBuffer2.appendInt(index);
            int digit = index;
            if (index != 11 && index != 12 && index != 13) {
                while (digit > 10) {
                    digit -= 10;
                }
            }
            if (digit < 4) {
                measureText(GameLogic.scratchText, 265, digit - 1);
                GameLogic.textBuffer2.append(GameLogic.scratchText);
            }
            else {
                measureText(GameLogic.scratchText, 265, 3);
                GameLogic.textBuffer2.append(GameLogic.scratchText);
            }
            GameLogic.labels[0][20] = GameLogic.textBuffer2.concat();
        }
        return result;
    }

    public static boolean canMoveTo(final int from, final int to, final int kind) {
        if (kind == 2) {
            return true;
        }
        if (kind == 0 && from == to) {
            return true;
        }
        switch (from) {
            case 0: {
                return true;
            }
            case 1: {
                if (kind == 1 && (to == from || to == 2)) {
                    return true;
                }
                break;
            }
            case 2: {
                if (kind == 1 && to != 0) {
                    return true;
                }
                break;
            }
            case 3: {
                if (kind == 1 && (to == from || to == 2)) {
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
            int slot;
            final int index = indexOfOrder(slot = findSlot(GameLogic.state[1], GameLogic.state[0])) + 1;
            if (GameLogic.state[2] == 1 && index > GameLogic.state[3] - 3) {
                setupRound(239, 4, 24, 10, 2, 0, -1, -1, 331);
                GameLogic.state[200] = 0;
                writeLineupToSave();
                return;
            }
            setupRound(239, drawPageLabel(index), 24, 10, 26, 0, -1, -1, 331);
        }
        else {
            advanceState(24);
        }
    }

    private static boolean advanceLevel() {
        if (GameLogic.state[201] >= GameLogic.state[3] - 1) {
            if (GameLogic.state[4] + 1 < 4) {
                ++GameLogic.state[4];
                shufflePromos();
                GameLogic.resetBoardState(false);
                initSeason(true);
                int group = (GameLogic.state[1] / 2 << 1) + GameLogic.state[2];
                GameLogic.state[3] = GameLogic.getEntryCount(group);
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
            setupRound(127, 0, 24, 10, 13, 0, -1, -1, 331);
            return false;
        }
        else {
            advanceState(24);
            return true;
        }
    }

    private static int getLowNibble(final int index) {
        return GameLogic.codeTable[GameLogic.state[2]][index] & 0xF;
    }

    private static int getHighNibble(final int index) {
        return GameLogic.codeTable[GameLogic.state[2]][index] >> 4;
    }

    private static int findPairIndex(final int value) {
        for (int i = 0; i < 30; ++i) {
            if (getHighNibble(i) == (value & 0xFF) && getLowNibble(i) == (value >> 8 & 0xFF)) {
                return i;
            }
        }
        return -1;
    }

    public static void updateCounters(int[] counters) {
        int slot = counters[11];
        counters[58]++;
        if (counters[12] == GameConfig.getHumanSide()) {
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
                if (gameMode == 3 && mode == 4) {
                    if (gameMode == 3 && mode == 4) {
                        if (gameMode != 1 && (gameMode != 3 || currentAction != 10 && currentAction != 11)) {
                            Sprite.drawImage(canvas, null, px, py);
                        } else {
                            Sprite.drawImage(canvas, null, px, py);
                        }
                    }
                } else {
                    Sprite.drawRgb(canvas, costs2, px, py, 64, 48, true);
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
            labels[0][i] = decodeLatinText(dataBuffer, i * 20, 16).concat();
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
        int recordId = 19;
        FontManager.saveRecord(19, bytes);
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
        if (BoardStats.teamStats[GameConfig.getHumanSide()][6] > BoardStats.teamStats[GameConfig.getOpponentSide()][6] && hasSpecialCard() && saveData[30] == 2) {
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
        int slotA = GameConfig.getHumanSide();
        boolean selected = selectedTeam == 1;
        enabled2[slotA] = selected;
        int slotB = GameConfig.getHumanSide();
        savedIdsA[slotB] = counter;
        int slotC = GameConfig.getHumanSide();
        dirtyFlags[slotC] = previousValue;
        cacheSlots[0] = getLevelPercent(a, c);
        cacheSlots[1] = getLevelPercent(b, d);
        int slotD = GameConfig.getOpponentSide();
        int trend = classifyTrend();
        dirtyFlags[slotD] = trend;
        int slotE = GameConfig.getOpponentSide();
        boolean same = getPixelBits(b, d, 2) == 0;
        enabled2[slotE] = same;
        int slotF = GameConfig.getOpponentSide();
        int bits = getPixelBits(b, d, 1);
        savedIdsA[slotF] = bits;
    }

    public static int classifyTrend() {
        int diff;
        int result;
        if ((diff = cacheSlots[GameConfig.getOpponentSide()] - cacheSlots[GameConfig.getHumanSide()]) <= -15) {
            result = 0;
        } else if (diff >= 15) {
            result = 2;
        } else {
            result = 1;
        }
        if (gameMode == 3) {
            int shifted;
            result = MathUtils.clamp(shifted = result + (BoardStats.teamStats[GameConfig.getHumanSide()][6] - BoardStats.teamStats[GameConfig.getOpponentSide()][6]), 0, 2);
        }
        return result;
    }
}
