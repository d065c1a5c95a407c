package unnamed;

import java.util.Random;

// Screen painting for the game's panels, bars, icons and labels.
final class GameLogic {

    private static Canvas screen;
    private static Random random;
    public static int drawMode;
    public static int gameMode;
    private static StringBuffer textBuffer;
    private static int[][] slotTable = new int[8][4];
    private static int gridSize;
    private static Canvas graphics;
    public static Sprite[] sprites;
    public static int[] bonusDeltas = new int[18];
    public static int[] settings;
    public static int[] flags;
    private static int clickCount;
    public static int currentAction;
    public static PackedString textBuffer2 = new PackedString(500, 0);
    public static PackedString[][] labels;
    public static int[] buttonData;
    private static byte[] fileBytes;
    public static int mode;
    private static boolean dirty2 = false;
    private static byte[] primeFactors = {2, 3, 5};
    public static int[] cellValues;
    private static boolean busy3 = false;
    private static int itemCountA = 3;
    private static boolean altIconShown = false;
    private static boolean altIconShownB = false;
    private static int lastSelection = -1;
    private static PackedString activeLabel = null;
    private static int bottomY = 0;
    private static Sprite animator = null;
    private static int hitCount = 0;
    private static int missCount = 0;
    private static int altX = 0;
    private static int altY = 0;
    private static int panelW = 0;
    private static int despawnCount = 0;
    private static int lastGroup = -1;
    private static int lastSubgroup = -1;
    private static byte[] nameBuffer;
    private static byte[] bitPattern;
    private static int[][] gridA;
    public static int[][] cellIndex;
    private static PackedString[] labelsA;
    private static PackedString[] altLineBuffers;
    private static int[][] gridD;
    private static boolean[] dirtyFlags2;

    private static void paintScreen(int kind, int x, int y, int width, int height, int sub, int slot) {
        int centerX = x + width / 2;
        int rowBase = flags[144] * 11;
        if (Sprite.flipped != 0) {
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
                            startAnimation(GameConfig.animState, 3, x, y, width, height, GameConfig.animText, 1, false, 1, 0);
                        }
                        drawAnimation(graphics, x, y, width, height, GameConfig.animText, 1, 1, GameConfig.animState, 1, 0);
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
                            int[][] array = FormationTable.layoutCells(flags[1], flags[2], width, height, 10, 1);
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
                            int menuH = height;
                            int menuW = width;
                            int menuY = y;
                            int menuX = x;
                            bottomY = menuY + menuH;
                            graphics.setClip(menuX, menuY, menuW, menuH);
                            int innerH = menuH - sprites[41].getHeight(2);
                            Sprite curIcon = sprites[40];
                            switch (lastSelection) {
                                case 0:
                                    {
                                        int lift = (innerH - curIcon.getHeight(7)) / 2 - sprites[41].getHeight(2);
                                        int frameH = sprites[41].getHeight(2);
                                        int totalW = (menuW - curIcon.getWidth(12) - curIcon.getWidth(11) - curIcon.getWidth(7)) / 2;
                                        graphics.setColor(15263723);
                                        graphics.fillRect(menuX, menuY, menuW, curIcon.getHeight(7) + frameH);
                                        int leftY = (innerH - curIcon.getHeight(12)) / 2 - lift;
                                        curIcon.draw(graphics, menuX, menuY + leftY, 12, 0, 20, 0);
                                        int middleY = sprites[41].getHeight(2);
                                        int middleX = 0 + (curIcon.getWidth(12) + totalW);
                                        curIcon.draw(graphics, menuX + middleX, menuY + middleY, 7, 0, 20, 0);
                                        int rightY = (innerH - curIcon.getHeight(11)) / 2 - lift;
                                        int rightX = middleX + (curIcon.getWidth(7) + totalW);
                                        curIcon.draw(graphics, menuX + rightX, menuY + rightY, 11, 0, 20, 0);
                                        return;
                                    }
                                case 1:
                                    {
                                        int halfBar = (menuW - curIcon.getWidth(13)) / 2;
                                        int stage = (innerH - curIcon.getHeight(13)) / 2;
                                        curIcon.draw(graphics, menuX + halfBar, menuY + stage, 13, 0, 20, 0);
                                        return;
                                    }
                                case 2:
                                    {
                                        int halfBar = (innerH - curIcon.getHeight(14)) / 2;
                                        curIcon.draw(graphics, menuX, menuY + halfBar, 14, 0, 20, 0);
                                        int stage = menuW - curIcon.getWidth(0);
                                        curIcon.draw(graphics, menuX + stage, menuY + halfBar, 0, 0, 20, 0);
                                        return;
                                    }
                                case 3:
                                    {
                                        int halfBar = (menuW - curIcon.getWidth(15)) / 2;
                                        int stage = (innerH - curIcon.getHeight(15)) / 2;
                                        curIcon.draw(graphics, menuX + halfBar, menuY + stage, 15, 0, 20, 0);
                                        return;
                                    }
                                case 4:
                                    {
                                        int halfBar = (innerH - curIcon.getHeight(16)) / 2;
                                        curIcon.draw(graphics, menuX, menuY + halfBar, 16, 0, 20, 0);
                                        int stage = menuW - curIcon.getWidth(1);
                                        curIcon.draw(graphics, menuX + stage, menuY + halfBar, 1, 0, 20, 0);
                                        return;
                                    }
                                default:
                                    return;
                            }
                        }
                    case 12: // text for the menu bar
                        {
                            Canvas g = graphics;
                            int px = x;
                            Canvas panel = g;
                            int py = bottomY - sprites[40].getHeight(19);
                            panel.setClip(0, 0, 240, 320);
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
                            int textHeight = wrapHeight(3, activeLabel, 0, activeLabel.length(), slotWidth - 8, 320 - py);
                            panel.setColor(16382455);
                            panel.fillRect(px, py, slotWidth, textHeight + 6);
                            panel.setColor(text);
                            panel.fillRect(px, py, slotWidth, textHeight + 4);
                            drawTextLines(panel, 0, px + 4, py, 3, activeLabel, bold, 20);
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
                            graphics.setClip(0, 0, 240, 320);
                            int selIdx;
                            if (index == clickCount) {
                                selIdx = 0;
                            } else {
                                selIdx = 1;
                            }
                            sprites[36].draw(graphics, x, y, 0, selIdx, 20, 0);
                            drawRepeatedTiles(graphics, sprites[36], 1, selIdx, x + 2, y + 2, fill);
                            return;
                        }
                    case 20:
                        {
                            graphics.setClip(0, 0, 240, 320);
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
                                min = ColorCodec.hourglassFrame;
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
                            int[][] array = FormationTable.layoutCells(flags[1], flags[2], width, height, 10, 1);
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
                        Sprite.drawPattern(graphics, gridA[sub], x, y, width, height, true);
                        return;
                    case 2:
                        if (dirtyFlags2[sub]) {
                            if (GameConfig.altMode == 0) {
                                startAnimation(gridD[sub], 3, x, y, width, height, labelsA[sub], 1, false, 1, 0);
                                dirtyFlags2[sub] = false;
                                gridD[sub][2] = 0;
                            } else {
                                startAnimation(gridD[sub], 3, x, y, width, height, altLineBuffers[sub], 1, false, 1, 0);
                                dirtyFlags2[sub] = false;
                                gridD[sub][2] = 0;
                            }
                        }
                        if (GameConfig.altMode == 0) {
                            drawAnimation(graphics, x, y, width, height, labelsA[sub], 1, 0, gridD[sub], 1, 0);
                            return;
                        }
                        drawAnimation(graphics, x, y, width, height, altLineBuffers[sub], 1, 0, gridD[sub], 1, 0);
                        return;
                    case 3:
                        {
                            int barLen = GameConfig.barValue * 173 / 1000;
                            sprites[11].draw(graphics, x, y, 0, 0, 20, 0);
                            drawRepeatedTiles(graphics, sprites[11], 1, 0, x + 5, y + 3, barLen);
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
}
