package unnamed;

import java.util.Random;

final class GameLogic {
    private static int[] cursorPos = new int[2];
    public static int[] state;
    public static boolean enabled = false;
    private static Label renderer;
    private static Graphics screen;
    private static Random random;
    public static int drawMode;
    private static byte[] packedData;
    private static int dataEnd;
    private static byte[] dataBlock;
    private static int[][] slotTable = new int[8][4];
    public static Sprite[] sprites;
    public static int[] bonusDeltas = new int[18];
    private static short[] layoutWidths;
    public static int itemCount;
    public static int[] settings;
    public static int[] flags;
    public static int currentTableIndex = -1;
    private static int currentSubIndex = -1;
    public static TextBuffer textBuffer2 = new TextBuffer(500, 0);
    public static TextBuffer[][] labels;
    public static int[] buttonData;
    public static TextBuffer scratchText = new TextBuffer();
    private static byte[] fileBytes;
    public static boolean busy;
    public static int mode;
    private static byte[] primeFactors = { 2, 3, 5 };
    public static int[] cellValues;
    private static int[][] codeTable = new int[2][30];
    private static TextBuffer blankPanel = new TextBuffer();
    private static byte[] nameBuffer;
    private static int[] colorPairB;
    public static byte[] saveData;
    private static int[] auxValues;
    public static int[][] cellIndex;
    private static int[][] gridC;
    public static int[] levelCosts;
    public static int[] prevMoveCount;
    private static TextBuffer[] labelsA;
    private static TextBuffer[] altLineBuffers;
    private static int[][] gridD;
    private static boolean[] dirtyFlags2;
    private static int[] costs2;
    private static final int[] bitmask;
    
    private static void selectItem(int slot) {
        int target = slot;
        if (flags[144] == 1) {
            target += 11;
        }
        int current = flags[9];
        int side = Board2.currentSide();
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
                        setSecondSlot(levelCosts[Board2.currentSide()], target, Board2.currentSide());
                        setFirstSlot(levelCosts[Board2.currentSide()], current, Board2.currentSide());
                    }
                    else {
                        setSecondSlot(levelCosts[Board2.currentSide()], current, Board2.currentSide());
                        setFirstSlot(levelCosts[Board2.currentSide()], target, Board2.currentSide());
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
                    int sideCopy = side;
                    int from = current;
                    int to = target;
                    int other = (sideCopy == Board2.currentSide()) ? 0 : 1;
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
                    int[] first = Board.playerData[sideCopy][to];
                    int[] second = Board.playerData[sideCopy][from];
                    swapField(first, second, 9);
                    swapField(first, second, 10);
                    swapField(first, second, 52);
                    Board.playerData[sideCopy][first[9]] = first;
                    Board.playerData[sideCopy][second[9]] = second;
                }
            }
            if (redraw != 0) {
                loadPartyState(false);
                if (flags[144] == 0) {
                    for (int j = 0; j < 11; ++j) {
                        flags[j + 11] = GameData.lineups[flags[1]][j];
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
        int[] cellData = Board.playerData[side][cell];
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
                if (flags[9] != 255 && Board.selectedEntry != null && (Board.selectedEntry[6] & 0x40000) != 0) {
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
        if (busy && Board.extendedData != null) {
            return true;
        }
        return false;
    }
    
    private static void swapQueued(final int which) {
        final int own = (which == 0) ? 1 : 0;
        final int side = (own != 0) ? Board2.currentSide() : Board2.otherSide();
        int secondSlot = getSecondSlot(side, levelCosts[side]);
        int firstSlot = getFirstSlot(side, levelCosts[side]);
        final int[] first = Board.playerData[side][secondSlot];
        final int[] second = Board.playerData[side][firstSlot];
        first[6] |= 0x200000;
        second[6] |= 0x100000;
        swapField(first, second, 10);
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
            Board.selectedEntry = null;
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
        final int side = (which == 0) ? Board2.currentSide() : Board2.otherSide();
        setSecondSlot(levelCosts[side], slot, side);
        setFirstSlot(levelCosts[side], value, side);
        swapQueued(which);
    }
    
    // Sets up the state array of a scrolling text box; type 2 scrolls vertically, type 3 horizontally.
    public static void initScroller(final int[] item, final int type, final int x, final int y, final int width, final int height, final TextBuffer text, final int itemId, final boolean active, final int mode1, final int mode2) {
        int count = 0;
        int step = 0;
        item[8] = (active ? 1 : 0);
        item[7] = 0;
        item[4] = type;
        item[5] = mode1;
        item[6] = mode2;
        if (GameLogic.currentTableIndex != itemId) {
            GameLogic.sprites[GameLogic.packedData[GameLogic.dataEnd + itemId * 6] & 0xFF].setPalette(0);
            currentSubIndex = 0;
            GameLogic.currentTableIndex = itemId;
        }
        switch (type) {
            case 2: {
                layoutRun(itemId, text, 0, text.length(), width, height);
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
                    if ((lineWidth = ResourceLoader.textWidth(text, item[3], item[2])) >= width + 40) {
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
    
    public static void drawScroller(final Graphics g, final int x, final int y, final int w, final int h, final TextBuffer text, final int itemId, final int subId, final int[] item, final int speed, final int delay) {
        if (text.length() == 0) {
            return;
        }
        final int lineH = (item[8] == 0) ? 20 : 17;
        Sprite.setClip(g, x, y, w, h);
        if (GameLogic.currentTableIndex != itemId) {
            GameLogic.sprites[GameLogic.packedData[GameLogic.dataEnd + itemId * 6] & 0xFF].setPalette(subId);
            GameLogic.currentSubIndex = subId;
            GameLogic.currentTableIndex = itemId;
        }
        switch (item[4]) {
            case 2: {
                int extra = 0;
                if (item[6] <= 0) {
                    if (item[2] > h / measureHeight(itemId) + 1) {
                        if (Clock.frameCount % item[5] == 0) {
                            extra = 1;
                        }
                        if (Engine.phase == 7) {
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
                int lineHeight = lineH;
                int sub = subId;
                TextBuffer lineText = text;
                int table = itemId;
                int drawY = textY;
                int drawX = textX;
                int count = lineCount;
                int first = lineStart;
                Graphics target = g;
                ResourceLoader.resetClip(g);
                if (GameLogic.currentTableIndex != table || GameLogic.currentSubIndex != sub) {
                    GameLogic.sprites[GameLogic.packedData[GameLogic.dataEnd + table * 6] & 0xFF].setPalette(sub);
                    GameLogic.currentSubIndex = sub;
                    GameLogic.currentTableIndex = table;
                }
                ++first;
                ResourceLoader.drawText(lineText, GameLogic.layoutWidths, first, count, drawX, drawY, lineHeight);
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
                    item[0] += ResourceLoader.textWidth(text, item[3], 1);
                    ++item[3];
                }
                else if (item[0] < x - 20) {
                    item[0] += ResourceLoader.textWidth(text, item[3], 1);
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
    public static void drawTiledRow(final Graphics g, final Sprite sprite, final int frame, final int variant, final int x, final int y, final int width) {
        int cell = sprite.frameWidth(frame);
        sprite.frameHeight(frame);
        int clipY = g.getClipY();
        Sprite.setClip(g, x, clipY, width, 320 - clipY);
        for (int i = x; i < x + width; i += cell) {
            sprite.draw(g, i, y, frame, variant, 20, 0);
        }
    }
    
    // Draws a box from a nine-part frame sprite, repeating the middle parts to fill the size.
    public static void drawFramedBox(final Graphics g, final Sprite sprite, int x, int y, int w, int h, int count, int extra) {
        int[] sizesA = { 0, 0, 0 };
        int[] sizesB = { 0, 0, 0 };
        final int[] order = { 0, 1, 2, 3, -1, 4, 5, 6, 7 };
        int padding = 0;
        int rowH = 0;
        int clipTop = Sprite.getClipTop(g);
        for (int i = 0; i < 3; ++i) {
            sizesA[i] = sprite.frameWidth(i);
        }
        for (int i = 0; i < 3; ++i) {
            sizesB[i] = sprite.frameHeight(i);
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
    
    private static void drawBevelLine(final Graphics g, final int x1, final int y, final int x2, final int x3, final int yBottom) {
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
        labelsA = new TextBuffer[2];
        altLineBuffers = new TextBuffer[2];
        gridD = new int[2][9];
        dirtyFlags2 = new boolean[2];
        for (int i = 0; i < 2; ++i) {
            labelsA[i] = new TextBuffer(1024, 0);
            labelsA[i].setLength(0);
            dirtyFlags2[i] = false;
            altLineBuffers[i] = new TextBuffer(1024, 0);
            altLineBuffers[i].setLength(0);
        }
    }
    
    public static void buildStatusLines() {
        if (Board.lastEvent != null) {
            int which = Board.lastEvent[12];
            if (Board2.screenMode == 9) {
                which ^= 0x1;
            }
            if (labelsA[which].length() > 0) {
                labelsA[which].append(",  ");
            }
            labelsA[which].append(labelFor(Board.lastEvent));
            for (int i = 0; i < 2; ++i) {
                altLineBuffers[i] = new TextBuffer(500, 0);
                altLineBuffers[i].setLength(0);
                if (i == which) {
                    altLineBuffers[i].append(labelFor(Board.lastEvent));
                }
            }
            if (Board2.screenMode == 9) {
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
            labelsA[which].append(Clock.timeLabel);
            altLineBuffers[which].append(" ");
            altLineBuffers[which].append(Clock.timeLabel);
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
                resetLeague(true);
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
                for (int i = 0; i < 30; ++i) {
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
    
}
