package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

final class GameLogic {
    private static final int W = 240;
    private static final int H = 320;
    private static Graphics baseGraphics;
    private static Random random;
    public static int currentPage = -1;
    public static int gameMode;
    private static byte[] packedData;
    private static int dataStart;
    private static int dataEnd;
    private static byte[] dataBlock;
    private static int[][] slotTable = new int[8][4];
    private static Graphics graphics;
    public static Sprite[] sprites;
    private static byte[] menuBuffer;
    private static TextBuffer currentText;
    public static int itemCount;
    public static int holdCount;
    public static int linesPerPage;
    public static int[] flags;
    public static int currentAction;
    private static int[] counters = new int[10];
    private static boolean dirty = false;
    private static int timerCounter;
    private static Font[] fonts;
    public static TextBuffer[][] labels;
    private static TextBuffer nameBuffer3;
    public static TextBuffer scratchText = new TextBuffer();
    private static boolean dataLoaded = false;
    private static int lastSelection = -1;
    private static int[] bitPattern;
    private static byte[] auxBytes;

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
                Sprite.clip(graphics, x, y, width, height);
                if (dataBlock[itemAddr + 1] != 0) {
                    sprites[dataBlock[itemAddr + 2] & 0xff].drawFrame(graphics, x, y, dataBlock[itemAddr + 3] & 0xff, dataBlock[itemAddr + 4] & 0xff, anchor, 0);
                }
                break;
            case 0x03: // sprite single cell
                if (Sprite.orientation != 0) {
                    x += 40;
                    y -= 40;
                }
                if (dataBlock[itemAddr + 1] != 0) {
                    sprites[dataBlock[itemAddr + 2] & 0xff].drawFrame(graphics, x, y, 0, dataBlock[itemAddr + 3] & 0xff, anchor, 0);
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
                                bitPattern[j] = pattern;
                            }
                            timerCounter = pattern;
                        }
                        Sprite.clip(graphics, x, y, width, height);
                        for (int j = x; j < x + width; j += 32) {
                            for (int k = y; k < y + height; k += 32) {
                                Sprite.drawRgb(graphics, bitPattern, j, k, 32, 32, true);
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
                    Sprite.clip(graphics, x, y, width, height);
                    for (int remaining = dataBlock[itemAddr + 3] & 0xff; remaining > 0; remaining--) {
                        sprites[dataBlock[itemAddr + 2] & 0xff].drawFrame(graphics, x, y, 0, dataBlock[itemAddr + 9] & 0xff, anchor, 0);
                        x += sprites[dataBlock[itemAddr + 2] & 0xff].frameWidth(0);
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
                            currentText = readAscii(menuBuffer, 0, digits);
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
                    if ((measured = fitTextHeight(dataBlock[itemAddr + 7] & 0xff, scratchText, 0, scratchText.length(), width, height)) < height
                            && ((gameMode == 1 && (currentAction == 7 || currentAction == 8 || currentAction == 9))
                            || (gameMode == 3 && (currentAction == 10 || currentAction == 11)))) {
                        if (itemCount <= 3) {
                            int narrow = 3 * width / 4;
                            int altHeight;
                            if ((altHeight = fitTextHeight(dataBlock[itemAddr + 7] & 0xff, scratchText, 0, scratchText.length(), narrow, height)) < height) {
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
}
