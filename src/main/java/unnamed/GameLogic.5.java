package unnamed;

import java.util.Random;

final class GameLogic {
    private static int[][] cellLayouts = new int[2][6];
    private static int[] slotCounts = new int[6];
    public static int[] state;
    private static GameImage renderer;
    private static Canvas screen;
    private static Random random;
    public static int currentPage = -1;
    public static int drawMode;
    public static int gameMode;
    private static StringBuffer textBuffer;
    private static byte[] packedData;
    private static int scriptPos;
    private static int jumpTableBase;
    private static byte[] dataBlock;
    private static int[][] slotTable = new int[8][4];
    private static int gridSize;
    private static Canvas graphics;
    public static Sprite[] sprites;
    public static int[] settings;
    public static int[] flags;
    private static int clickCount;
    private static int blockSize;
    private static boolean flagA;
    private static int commandLength;
    public static int currentAction;
    private static int[] counters = new int[10];
    private static int[] clipHeights = new int[8];
    public static PackedString textBuffer2 = new PackedString(500, 0);
    public static int[] colorCache;
    private static int[][] cacheMeta;
    private static byte[] primeFactors = {2, 3, 5};
    private static int itemCountA = 3;
    private static int frameIndex;
    private static byte[] nameBuffer;
    private static byte[] extraData;
    private static byte[][] byteGrid;
    public static byte[] saveData;
    private static PackedString[] slotLabels;
    private static int currentX;
    private static int currentY;
    private static Sprite activeSprite;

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
            int type = gameMode;
            int encodedDx = drawFlags >> 2;
            int dx = encodedDx;
            int viewportX = clipRect[0];
            int viewportY = clipRect[1];
            int viewportWidth = clipRect[2];
            int viewportHeight = clipRect[3];
            switch (type) {
                case 1:
                    if (encodedDx == 46 || encodedDx == 43 || encodedDx == 44) {
                        int[] points = new int[12];
                        int centerX = viewportX + (viewportWidth >> 1) - 1;
                        int centerY = viewportY + (viewportHeight >> 1) - 1;
                        int[] xIdx = new int[]{3, 0, 4, 1, 5, 2};
                        int[] yIdx = new int[]{5, 0, 4, 1, 2, 3};
                        int pointIndex = 0;
                        graphics.setClip(0, 0, 240, 320);
                        sprites[27].drawFrame(graphics, viewportX, viewportY, 0, 0, 20, 0);
                        sprites[27].drawFrame(graphics, viewportX, viewportY, currentPage + 1, 0, 20, 0);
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
                        graphics.setClip(0, 0, 240, 320);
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
                        sprites[31].drawFrame(graphics, viewportX, viewportY, 0, 0, 20, 0);
                        for (int index = 1; index < 11; ++index) {
                            int frame = 0;
                            if (FormationTable.selectedRow[flags[3]]
                                    == FormationTable.layouts[FormationTable.selectedIndex[flags[3]]][index]) {
                                frame = 1;
                            }
                            sprites[32].drawFrame(graphics, viewportX + cacheMeta[index][0],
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
                        int textInset = sprites[24].getFrameHeight(0) - measureHeight(1) >> 1;
                        int rowHeight = sprites[24].getFrameHeight(0) << 1;
                        int columnX = 0;
                        int rowTop = 0;
                        graphics.setClip(0, 46, 240, 258);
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
                                        drawRepeatedTiles(graphics, sprites[24], 0, 0,
                                                currentX + columnOffset + columnX - 1, currentY + rowTop - 1, 121);
                                        drawRepeatedTiles(graphics, sprites[24], 0, 0,
                                                currentX + columnOffset + columnX - 1,
                                                currentY + rowTop - 1 + (rowHeight >> 1), 121);
                                        graphics.setClip(0, 46, 240, 258);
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
                                drawRepeatedTiles(graphics, sprites[24], 0, 0, currentX + columnX,
                                        currentY - 1 + (bracketHeight - rowHeight >> 1), 231);
                                drawRepeatedTiles(graphics, sprites[24], 0, 0, currentX + columnX,
                                        currentY - 1 + (bracketHeight - rowHeight >> 1) + (rowHeight >> 1), 231);
                                drawGridTiles(graphics, sprites[8], currentX + columnX - 1,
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
                        clipRect[0] = (short) (clipRect[4] + 32015 * (lineIndex + 1) / (lineCount + 1) * clipRect[6] / 32015);
                        clipRect[1] = (short) (clipRect[5] + placeInLine * 24622 / (lineSize + 1) * clipRect[7] / 24622);
                        graphics.setClip(0, 0, 240, 320);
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
                        int[] slotStats = BoardStats.slotStats[GameConfig.currentLevel()][BoardStats.slotIndex];
                        int code = ((slotStats[50] >> 5) & 3) << 9 | GameConfig.currentLevel() << 8 | ((slotStats[50] >> 3) & 3) << 3 | ((slotStats[50] >> 1) & 3) << 1 | slotStats[50] & 1;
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
}
