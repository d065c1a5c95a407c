package unnamed;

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
    private static PackedString timeLabel;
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
    private static int[] cursorBuffer = new int[2];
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
    protected static int baseX;
    protected static int baseY;
    public static int bonusTimer;
    public static int phase;
    protected static int baseIndex;
    private static int holdTimer;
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
    private static PackedString activeLabel = null;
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
    private static int cursorPos2;
    private static boolean canScrollDown;
    private static boolean canScrollUp;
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
    }

    // Builds the text panel image, retrying until it succeeds.
    public static void buildTextPanel() {
        boolean needRetry;
        do {
            needRetry = false;
            try {
                if (currentMenu == null) {
                    FontManager.loadText(currentPage, 5, scratchText);
                    overlayOffset = measureHeight(1);
                    PackedString text = scratchText;
                    int length = scratchText.length();
                    sprites[packedData[dataEnd + 6] & 0xFF].setFrame(0);
                    currentTableIndex = -1;
                    int len = FontManager.textWidth(text, 0, length);
                    GameImage panel = FontManager.createImage(len + 2, overlayOffset + 2);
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
        try {
            byte[] hdr = ResourceStream.read("/hdr", null, 0);
            FontManager.loadHeader(hdr);
            settings = new int[256];
            gameMode = 2;
            int page;
            if (readSymbol(1) == 0) {
                page = settings[2];
            } else {
                page = -1;
            }
            gameMode = 2;
            page = FontManager.resolvePage(page);
            if (page < 0) {
                page = -1 - page;
                currentPage = page;
                GameMain.focusIndex = 1;
            }
            currentPage = page;
            lastScreen = page;
            FontManager.setPage(page);
            FontManager.loadBank(1);
            FontManager.loadText(page, 7, blankPanel);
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
                    int prev = gameMode;
                    if (FontManager.isBankLoaded(4)) {
                        FontManager.unloadBank(4);
                    }
                    if (FontManager.isBankLoaded(3)) {
                        FontManager.unloadBank(3);
                    }
                    if (FontManager.isBankLoaded(2)) {
                        FontManager.unloadBank(2);
                    }
                    if (prev == 1) {
                        FontManager.loadBank(2);
                    } else if (prev == 2) {
                        FontManager.loadBank(3);
                    }
                    if (prev == 3) {
                        FontManager.loadBank(4);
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
                    packedData = ResourceLookup.loadBytes(nameBuffer2.toString());
                    scriptPos = (packedData[12] & 0xFF) | ((packedData[13] & 0xFF) << 8);
                    int spriteCount = readScriptByte();
                    sprites = new Sprite[spriteCount];
                    for (int idx = 0; idx < spriteCount; idx++) {
                        readString(nameBuffer2);
                        readString(textBuffer);
                        if (nameBuffer2.length() > 0) {
                            if (textBuffer.length() > 0) {
                                byte[] data = ResourceLookup.loadBytes(textBuffer.toString());
                                int dw = (data[4] & 0xFF) | ((data[5] & 0xFF) << 8);
                                int frames = (data.length - 8) / dw;
                                sprites[idx] = Sprite.loadWithPalette(nameBuffer2.toString(), data, 8, dw / 3, frames, true);
                            } else {
                                sprites[idx] = Sprite.load(nameBuffer2.toString());
                            }
                        }
                        readString(nameBuffer2);
                    }
                    return;
                }
                case 3: {
                    byte[] pal = ResourceLookup.loadBytes("/mheadeapal.bin");
                    int dw = (pal[4] & 0xFF) | ((pal[5] & 0xFF) << 8);
                    fadeMax = 8;
                    activeSprite = Sprite.loadWithPalette("/mheadea.png", pal, 8, dw / 3, fadeMax, true);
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
                        adBytes = ResourceLookup.loadBytes("/ad36.bin");
                        int matchId = 18;
                        dataBuffer = FontManager.readRecord(matchId);
                        if (dataBuffer == null) {
                            // No stored record yet: seed it from the bundled defaults.
                            dataBuffer = new byte[200];
                            for (int i = 0; i < 200; i++) {
                                dataBuffer[i] = adBytes[i];
                            }
                            byte[] sCopy = dataBuffer;
                            int count = 200;
                            byte[] src = sCopy;
                            int slotNo = matchId;
                            FontManager.writeRecord(slotNo, src);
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
                        effects[0] = Sprite.loadWithPalette(prefix + "_pg00.spr", sheet, 0, 31, 2, false);
                        effects[5] = Sprite.loadWithPalette(prefix + "_pg00.spr", sheet, 0, 31, 2, false);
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
                        effects[1] = Sprite.loadWithPalette(prefix + "_pg01.spr", sheet, 0, 31, 3, false);
                        lineup[6] = colorPairA[0];
                        byte[] chunk4 = ColorCodec.buildPalette(lineup);
                        lineup[6] = colorPairA[1];
                        byte[] chunk5 = ColorCodec.buildPalette(lineup);
                        lineup[6] = colorPairA[2];
                        byte[] chunk6 = ColorCodec.buildPalette(lineup);
                        System.arraycopy(chunk4, 0, sheet, 0, 93);
                        System.arraycopy(chunk5, 0, sheet, 93, 93);
                        System.arraycopy(chunk6, 0, sheet, 186, 93);
                        effects[2] = Sprite.loadWithPalette(prefix + "_pg02.spr", sheet, 0, 31, 3, false);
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
                        effects[3] = Sprite.loadWithPalette(prefix + "_pg03.spr", sheet, 0, 31, 4, false);
                        effects[0].prepareFrame(0);
                        defaultColor = effects[0].getFrameColor(0);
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
                        effects[4] = Sprite.loadWithPalette(prefix + "_pg04.spr", sheet, 0, 31, spriteIndex, false);
                        initLabels();
                    }
                    return;
                case 5: {
                    dataBlock = new byte[((packedData[8] & 0xFF) | ((packedData[9] & 0xFF) << 8))
                            - ((packedData[6] & 0xFF) | ((packedData[7] & 0xFF) << 8))];
                    int dispatchId = dispatchStep(gameMode, source);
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
                    if (screenType == 3) {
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
                    renderer = FontManager.createImage(240, 320);
                    screen = renderer.getGraphics();
                    return;
                default:
                    return;
            }
        } catch (Exception ex) {
            GameMain.errorFlag = 1;
        }
    }
}
