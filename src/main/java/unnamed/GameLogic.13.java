package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Font;

final class GameLogic {
   private static int[][] cellLayouts = new int[2][6];
   protected static int[] auxValues;
   public static int[] state;
   private static GameImage titleImage;
   private static Canvas screen;
   private static Random random;
   private static int id = 0;
   private static StringBuffer textBuffer;
   private static byte[] packedData;
   private static byte[] dataBlock1;
   private static int[][] slotTable = new int[8][4];
   public static Sprite[] sprites;
   public static int playerIndex = 0;
   private static byte[] dataBuffer;
   public static int[] settings;
   public static int[] flags;
   private static byte[] flagBytes;
   private static int clickCount;
   private static int defaultScreen;
   public static int currentAction;
   private static GameImage currentMenu;
   private static Font[] fonts;
   public static PackedString textBuffer2 = new PackedString(500, 0);
   public static PackedString[][] labels;
   private static PackedString nameBuffer3;
   public static PackedString[] items = new PackedString[2];
   public static PackedString[] coachNames = new PackedString[2];
   private static PackedString titleText;
   public static int[] buttonData;
   private static boolean inGameFlag = false;
   private static byte[] fileBytes;
   private static int[][] colorTable;
   private static byte[][] iconData;
   private static byte[] buffer;
   public static boolean busy;
   public static int mode;
   public static int subMode;
   private static int lastSetting;
   public static int cpuLevel;
   private static int previousValue;
   public static int selectedTeam = -1;
   private static int counter;
   public static int doneCount;
   public static boolean busy2 = false;
   private static final int[] kitCountTable = {2, 1, 3, 2, 1, 2};
   private static boolean alternate;
   private static byte[] primeFactors = {2, 3, 5};
   private static byte[] bitMasks = {8, 16, 32};
   public static int[] cellValues;
   private static int[][] codeTable = new int[2][30];
   private static boolean dataLoaded = false;
   private static boolean loadingFlag = false;
   public static boolean optionQ = false;
   private static byte[] nameBuffer;
   private static int bufferPos;
   private static byte[] auxData;
   private static int[] colorPairB;
   public static byte[] saveData;
   public static int kitIndex;
   private static byte[] bitPattern;
   private static int[][] gridA;
   private static Sprite activeSprite;
   private static Sprite secondarySprite;
   private static int[] savedIdsA;
   private static int[] dirtyFlags;

   private static void processCommand(int group, int action) {
      while(true) {
         handled: switch(group) {
         case 1:
            switch(action) {
            case 0:
               {
                  Gameplay.tickCount = 0;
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
                        BoardStats.playerStats[side][player][49] = 0;
                        BoardStats.playerStats[side][player][58] = 0;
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
                  int cellWidth = sprites[3].getFrameWidth(0);
                  int cellHeight = sprites[3].getFrameHeight(0);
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
                        loadSprite(side, side == 0?shirtLeague0:shirtLeague1);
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
                     GameConfig.setHumanSide(0);
                  }

                  for(int side = 0; side < 2; ++side) {
                     short[] stats = BoardStats.teamStats[side];
                     int teamId = teamKeys[side << 1];
                     int league = teamKeys[(side << 1) + 1];
                     // 16-bit little-endian offsets: the league's table, then the team's entry in it
                     int leagueOffset = fileBytes[1 + (league << 1)] & 255 | (fileBytes[1 + (league << 1) + 1] & 255) << 8;
                     int entryOffset = fileBytes[leagueOffset + 1 + (teamId << 1)] & 255 | (fileBytes[leagueOffset + 1 + (teamId << 1) + 1] & 255) << 8;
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
                              stats[0] = (short)stats[0];
                           }
                        } else if(teamKeys[side << 1] == state[0] && teamKeys[(side << 1) + 1] == state[1]) {
                           stats[0] |= 2;
                           GameConfig.setHumanSide(side);
                        } else {
                           stats[0] = (short)stats[0];
                        }
                     } else if(settings[194] == 4) {
                        if(teamKeys[side << 1] == saveData[0] && teamKeys[(side << 1) + 1] == saveData[1]) {
                           stats[0] |= 2;
                           GameConfig.setHumanSide(side);
                        } else {
                           stats[0] = (short)stats[0];
                        }
                     } else {
                        stats[0] |= (short)(side == 0?2:0);
                     }

                     if((stats[0] & 2) == 2 && teamKeys[side << 1] == settings[241] && teamKeys[(side << 1) + 1] == settings[242]) {
                        inGameFlag = true;
                     }

                     BoardStats.playerStats[side][0][48] = 0;
                     int player = 1;

                     for(int line = 1; line < GameData.formations[stats[4]][0] + 1; ++line) {
                        for(int count = 0; count < GameData.formations[stats[4]][line]; ++count) {
                           BoardStats.playerStats[side][player++][48] = line;
                        }
                     }

                     if(side == GameConfig.getHumanSide() && mode == 1 && subMode == 2) {
                        flags[144] = 1;
                        loadPartyState(false);
                        int slot = 11;
                        int index = 0;

                        while(slot < 18) {
                           BoardStats.playerStats[side][slot][48] = GameData.lineOfPosition(flags[index + 146]);
                           ++slot;
                           ++index;
                        }
                     }

                     for(int slot = 11; slot < 18; ++slot) {
                        BoardStats.playerStats[side][slot][48] = -1;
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
                        Gameplay.pitchCondition = 0;
                     } else if((Gameplay.pitchCondition = getPixelBits(league0, team0, 0)) == 0) {
                        Gameplay.pitchCondition = Globals.randomRange(0, 3);
                     } else {
                        --Gameplay.pitchCondition;
                     }
                  }

                  items[0] = decodeChars(fileBytes, offset0 + 16, 3);
                  coachNames[0] = decodeChars(fileBytes, offset0, getNameLength(league0, team0));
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
                  loadTeams(0, offset0, alternate, true);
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

                  coachNames[1] = decodeChars(fileBytes, offset1, getNameLength(league1, team1));
                  items[1] = decodeChars(fileBytes, offset1 + 16, 3);
                  teamInfo[3] = 1;
                  teamInfo[4] = 0;

                  for(int color = 0; color < 5; ++color) {
                     teamInfo[color + 5] = colorTable[1][color];
                  }

                  teamInfo[10] = getLevelPercent(league1, team1);
                  GameConfig.setTeamInfo(1, teamInfo);
                  offset1 += 30;
                  loadTeams(1, offset1, !alternate, true);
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
                     BoardStats.playerStats[humanSide][slot][79] = cellValues[slot];
                  }

                  Gameplay.start(homeTeamId);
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
               storeCustomData();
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
            if(Gameplay.wideLayout) {
               setDimensions(680, 10);
               Gameplay.upHeld = false;
               Gameplay.downHeld = false;
               Gameplay.leftHeld = false;
               Gameplay.rightHeld = false;
            } else if(GameConfig.matchPhase == 1 && (GameConfig.matchEvent == 11 || GameConfig.matchEvent == 1)) {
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
                  GameConfig.matchPhase = 2;
                  busy2 = false;
                  inGameFlag = false;
                  loadingFlag = false;
                  break;
               }
            case 2:
               saveTeamSelection();
               Gameplay.resumeRequested = true;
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
               GameConfig.pushEvent(13, 33, GameConfig.matchPhase, GameConfig.matchEvent);
               break;
            default:
               break;
            }

            if(Gameplay.wideLayout) {
               setDimensions(680, 10);
               Gameplay.upHeld = false;
               Gameplay.downHeld = false;
               Gameplay.leftHeld = false;
               Gameplay.rightHeld = false;
               return;
            }

            if(busy2 && GameConfig.matchPhase == 1 && (GameConfig.matchEvent == 11 || GameConfig.matchEvent == 1)) {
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
      GameConfig.competitionMode = 1;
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
         resetLeague(true);
         if(subMode == 1) {
            advanceState(22);
         } else {
            state[200] = 1;
            resetLeague(true);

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
      GameConfig.competitionMode = 1;
      settings[194] = 4;
      saveData[25] = 0;
      loadCellData();
      if(saveData[25] == 0) {
         resetLeague(true);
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
      loadSprite(0, flags[0]);
      if(bothTeams) {
         loadSprite(1, flags[2]);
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
      loadSprite(0, flags[0]);
      if(sideCount == 2) {
         loadSprite(1, flags[2]);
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
}
