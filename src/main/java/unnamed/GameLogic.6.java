package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

final class GameLogic {

   protected static int[] borderTop;

   private static int[] bandIndex;

   protected static int[] borderBottom;

   public static int[] state;

   private static GameImage renderer;

   private static ScreenSurface screen;

   private static Random random;

   public static int currentPage = -1;

   private static int lastScreen = -1;

   public static int drawMode;

   public static int gameMode;

   private static int lastFlowId = -1;

   private static byte[] packedData;

   private static int scriptPos;

   private static int byteCount;

   private static int dataStart;

   private static int dataEnd;

   private static int jumpTableBase;

   private static int blockOffset;

   private static int[][] slotTable = new int[8][4];

   private static int[] pairBuffer = new int[2];

   private static ScreenSurface graphics;

   public static int[] bonusDeltas = new int[18];

   private static int lastItem = -1;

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

   private static int[] counters = new int[10];

   private static GameImage currentMenu;

   private static Font[] fonts;

   public static PackedString[][] labels;

   public static int[] buttonData;

   public static PackedString scratchText = new PackedString();

   public static boolean busy;

   private static int[] versionParts = new int[]{0, 0, 0};

   public static int mode;

   public static int subMode;

   public static int selectedTeam = -1;

   public static int doneCount;

   public static boolean busy2 = false;

   public static int[] cellValues;

   private static PackedString blankPanel = new PackedString();

   private static DrawUtil panelSprite = null;

   private static int lastGroup = -1;

   private static int lastSubgroup = -1;

   private static boolean nameEntered = false;

   private static byte[] nameBuffer;

   private static int bufferPos;

   private static byte[] auxData;

   private static int bufferLen;

   public static byte[] saveData;

   private static byte[] bitPattern;

   private static byte slotIndex;

   private static boolean altLayout;

   public static int[][] cellIndex;

   private static int nextScreen;

   private static void drawFrameAtOffset(int x, int y, int w, int h) {
      if(DrawUtil.layoutShift != 0) {
         x += 40;
         y -= 40;
      }

      drawFrame(x, y, w, h);
   }

   public static void drawFrame(int x, int y, int w, int h) {
      DrawUtil.fillRect(graphics, x, y, w, h);
      int k = x;

      while(k < x + w) {
         DrawUtil.drawPixels(graphics, borderTop, k, y, 16, 8, true);
         DrawUtil.drawPixels(graphics, borderBottom, k, y + h - 3, 16, 3, true);
         k += 16;
      }

      k = y + 3;

      while(k < y + h) {
         DrawUtil.drawPixels(graphics, bandIndex, x, k, 3, 16, true);
         DrawUtil.drawPixels(graphics, bandIndex, x + w - 3, k, 3, 16, true);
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
      if(GameMain.screenId == 6) {
         if(w == 0) {
            w = 10;
         }

         if(h == 0) {
            h = 10;
         }
      }

      if(GameMain.screenId == 6 && GameConfig.menuId == 1 && (GameConfig.menuItem == 11 || GameConfig.menuItem == 1) && w == 10 && h == 10) {
         pairBuffer[1] = pairBuffer[0] = 10;
      } else {
         pairBuffer[0] = w;
         pairBuffer[1] = h;
      }

   }

   public static void advanceState(int action) {
      while(true) {
         if(gameMode == 3 && GameConfig.menuId == 4 && action == 8) {
            action = 4;
         }

         if(GameMain.screenId == 4 || GameMain.screenId == 8) {
            if(!GameMain.isChannelReady(0)) {
               GameMain.initSoundChannels();
               GameConfig.setDimensions(0);
            } else if(GameMain.soundRestartPending) {
               GameMain.soundRestartPending = false;
               GameConfig.setDimensions(0);
            }
         }

         if(action == currentAction && action == 34 && !GameMain.keepCount && subMode != 2) {
            state[201]--;
         }

         // leaving the previous action: run its exit handler
         if(lastFlowId == gameMode) {
            int flow = gameMode;
            int pageIndex = currentAction;
            if(flow == 1 || flow == 3 && Balloon.phase == 5) {
               itemCount = 0;
            }

            holdCount = 0;
            switch(flow) {
            case 1:
               switch(pageIndex) {
               case 0:
                  if(settings[194] == 2 && !busy) {
                     for(int i = 0; i < 18; ++i) {
                        state[i + 5] = cellIndex[0][i];
                     }
                  }

                  if(mode == 1 && !busy2) {
                     writeTable(buttonData, 256, 10, false);
                     writeTable(cellValues, 18, 11, false);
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
                     FontManager.apply(FontManager.fontFor(currentPage = settings[2]));
                     FontManager.loadText(currentPage, 7, blankPanel);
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
                  break;
               case 28:
                  settings[197] = flags[3];
                  Balloon.selection = flags[3];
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

                  int group = FormationTable.groupOf[flags[3]];
                  int code = FormationTable.codeOf[flags[3]];
                  int found;
                  int k = 0;

                  while(true) {
                     if(k >= 11) {
                        found = -1;
                        break;
                     }

                     if(code == FormationTable.codes[group][k]) {
                        found = k;
                        break;
                     }

                     ++k;
                  }

                  settings[22] = found;
                  state[205] = FormationTable.groupOf[flags[3]];
                  switch(FormationTable.categoryOf(FormationTable.codeOf[flags[3]])) {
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

                  saveRecord();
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
                  saveRecord();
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
                  clearProgress();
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
                  panelSprite = null;
                  break;
               default:
                  break;
               }
               break;
            case 2:
               switch(pageIndex) {
               case 1:
                  lastScreen = currentPage = settings[2];
                  writeSymbol(2);
                  readSymbol(1);
                  currentPage = settings[2] = lastScreen;
                  readTable(buttonData, 256, 10, false);
                  readTable(cellValues, 18, 11, false);
                  GameMain.loadStage = 2;
                  FontManager.apply(FontManager.fontFor(currentPage));
                  break;
               default:
                  break;
               }
               break;
            case 3:
               switch(pageIndex) {
               case 0:
                  lastItem = flags[6];
                  selectedTeam = flags[8];
                  GameMain.setSoundOn(settings[0] == 1);
                  GameMain.setVibraOn(settings[16] == 1);
                  break;
               case 1:
                  saveTeamSelection();
                  break;
               case 17:
                  GameConfig.selectionChanged = BoardStats.values[1] != flags[2] + 1;
                  BoardStats.values[1] = flags[2] + 1;
                  if(GameConfig.selectionChanged && GameConfig.menuId == 9 && (GameConfig.menuItem == 26 || GameConfig.menuItem == 27)) {
                     GameConfig.clearSelection();
                     if(GameConfig.markedSlot == BoardStats.values[1]) {
                        GameConfig.markedSlot = -1;
                     }

                     GameConfig.openMenu(9, 25, -1, -1);
                  } else if(GameConfig.selectionChanged && GameConfig.menuId == 6 && GameConfig.menuItem == 17) {
                     GameConfig.clearSelection();
                     if(GameConfig.markedSlot == BoardStats.values[1]) {
                        GameConfig.markedSlot = -1;
                     }

                     GameConfig.openMenu(6, 16, -1, -1);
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
}
