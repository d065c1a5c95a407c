package unnamed;

import com.ea.sdk.SDKMIDlet;

import javax.microedition.lcdui.Font;

final class GameLogic {

// <editor-fold defaultstate="collapsed" desc="Declare variables">
    protected static int[] borderBottom;
    public static int[] state;
    public static int[] flags;
    private static int[][] cacheMeta;
    private static byte[][] dataB;
    private static int[][] colorTable;
    private static int[] cursorBuffer = new int[2];

    public static int gameMode = 0;
    
    public static byte[] saveData;

    public static int currentPage = -1;

    private static int[][] slotTable = new int[8][4];

    private static byte[][] iconData;
    private static int screenId;

    private static int[] pairBuffer = new int[2];
    private static int[] versionParts = {0, 0, 0};

    private static byte[] buffer;

    private static PackedString tipLabel = null;

    private static final int[][][] layoutA = new int[3][6][2];
    private static boolean layoutAReady = false;
    private static final int[][][] layoutB = new int[4][5][2];
    private static boolean layoutBReady = false;

    public static boolean optionL = false;
    public static int gameWeek = 0;
    public static boolean optionM = false;
    public static int modeIndex = -1;
    public static boolean forceMaxLayout = false;

    public static int selectedTeam = -1;
    public static int[] settings;
    
    private static byte[] bitPattern;

    private static byte[] headerPalette;

    public static Sprite[] sprites;

    public static PackedString[][] labels;

    public static PackedString textBuffer2 = new PackedString(500, 0);

    private static byte lastSound = -1;

    private static int lastSelection = -1;

    private static int lastItem = -1;

    private static byte[] fileBytes;

    private static Font[] fonts;

    private static Sprite anim = null;
    private static int[] bonusCosts = new int[9];
    private static int[] colorPairA;
    private static int[] colorPairB;
// </editor-fold>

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
                        cursorBuffer[i] = -1;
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
            GameMain.loadError = 1;
        } catch (Error err) {
            GameMain.loadError = 1;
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

        byte[] a = ColorCodec.encode(bonusCosts);

        System.arraycopy(a, 0, bytes, offset, a.length);

        // store the recomputed checksum behind the palette
        int d = Sprite.computeCrc(bytes, 41);

        bytes[41 + size * 3] = (byte) (d >>> 24);
        bytes[41 + size * 3 + 1] = (byte) (d >> 16);
        bytes[41 + size * 3 + 2] = (byte) (d >> 8);
        bytes[41 + size * 3 + 3] = (byte) d;

        anim = Sprite.create("/news_player.png", bytes, null, 0, size, 1, true);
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

}
