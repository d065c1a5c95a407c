package unnamed;

import java.util.Random;

final class GameLogic {
  private static int[] cursorPos = new int[2];
  
  private static int[] slotCounts = new int[6];
  
  protected static int[] borderTop;
  
  private static int[] bandIndex;
  
  protected static int[] borderBottom;
  
  public static int[] state;
  
  private static Canvas screen;
  
  private static Random random;
  
  public static int drawMode;
  
  private static byte[] packedData;
  
  private static int[][] slotTable = new int[8][4];
  
  private static int[] pairBuffer = new int[2];
  
  private static Canvas graphics;
  
  public static Sprite[] sprites;
  
  public static int[] settings;
  
  public static int[] flags;
  
  public static PackedString textBuffer2 = new PackedString(500, 0);
  
  public static PackedString[][] labels;
  
  public static PackedString scratchText = new PackedString();
  
  private static byte[] fileBytes;
  
  private static int[][] colorTable;
  
  private static byte[][] iconData;
  
  private static byte[] buffer;
  
  public static int mode;
  
  public static int subMode;
  
  private static byte[] primeFactors = new byte[] { 2, 3, 5 };
  
  private static boolean busy3 = false;
  
  private static boolean dataLoaded = false;
  
  private static boolean altIconShown = false;
  
  private static boolean altIconShownB = false;
  
  private static boolean headerBuilt = false;
  
  private static final byte[] lookupTable = new byte[] { 
      0, 51, 46, 57, 59, 62, 31, 23, 19, 11, 
      6, 1 };
  
  private static int defaultColor;
  
  private static Sprite[] effects;
  
  private static int animFrame;
  
  private static int lastFrameTime;
  
  private static int frameRate;
  
  private static int frameCount2;
  
  private static byte[][] byteGrid;
  
  public static byte[] saveData;
  
  private static int filledSlots;
  
  private static PackedString[] slotLabels;
  
  private static int[] auxValues;
  
  private static int pageNumber;
  
  private static int cursorD;
  
  private static int cursorE;
  
  private static int currentX;
  
  private static int currentY;
  
  private static int cursorH;
  
  private static int cursorI;
  
  private static byte[] bitPattern;
  
  private static final String[] labels2;
  
  private static final byte[][] entryTable;
  
  private static Sprite activeSprite;
  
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
      int resourceId = count;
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
      fillNameSlot(1, getEntryOffset(byteGrid[index][0], value), 5);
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
        code = simulateScore(byteGrid[left][0], byteGrid[left][1], byteGrid[right][0], byteGrid[right][1], true);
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
        fillNameSlot(1, getEntryOffset(row, col), 5);
        slotLabels[index] = labels[1][5].concat();
        labels[0][flags[1]] = labels[1][5].concat();
        if (index >= pageNumber - 1 << 3 && index < pageNumber << 3)
          labels[1][10 + (index - (pageNumber - 1 << 3))] = labels[1][5].concat(); 
      } 
    } 
    loadColors(flags[0], flags[1], flags[2], flags[3], false, true, false);
    sprites[1] = Sprite.load("/mshirt.png", iconData[0], 0, 17, 1, false);
    loadSprite(0, flags[0]);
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
    if (BoardStats.stats[GameConfig.getPlayerIndex()][6] > BoardStats.stats[GameConfig.getOpponentIndex()][6] && saveData[30] == 2)
      return true; 
    return false;
  }
  
  private static void sendHeader() {
    byte[] copy = new byte[414];
    for (int i = 0; i < 414; i++)
      copy[i] = bitPattern[i]; 
    int size = 414;
    byte[] copy2 = copy;
    int recordId = 22;
    FontManager.saveRecord(22, copy2);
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
    System.arraycopy(encoded = ColorCodec.encodePalette(palette), 0, bytes, 0, 93);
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
      Canvas canvas = graphics;
      int iconY = y + (height >> 1) + (defaultColor >> 1) - 48;
      int frame = animFrame;
      int bits = flagBits;
      int frame2 = frame;
      int iconY2 = iconY;
      int iconX = x + (width >> 1) - 24;
      boolean isPrimary = primary;
      Canvas canvas2 = canvas;
      int colorIdx = bits >> 9 & 3;
      int flagIdx1 = bits >> 8 & 1;
      int flagIdx2 = bits >> 3 & 3;
      int flagIdx3 = bits >> 1 & 3;
      if (isPrimary) {
        effects[0].draw(canvas2, iconX, iconY2, frame2, flagIdx1, 20, 0);
      } else {
        effects[5].draw(canvas2, iconX, iconY2, frame2, flagIdx1, 20, 0);
      } 
      effects[1].draw(canvas2, iconX, iconY2, frame2, flagIdx3, 20, 0);
      effects[2].draw(canvas2, iconX, iconY2, frame2, flagIdx3, 20, 0);
      effects[3].draw(canvas2, iconX, iconY2, frame2, flagIdx2, 20, 0);
      effects[4].draw(canvas2, iconX, iconY2, frame2, colorIdx, 20, 0);
    } 
    int now;
    if ((now = (int)System.currentTimeMillis()) - lastFrameTime > 1000 / frameRate) {
      if (++animFrame == frameCount2)
        animFrame = 0; 
      lastFrameTime = now;
    } 
  }
}
