package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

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
//   private static PackedString readAscii(byte[] data, int offset, int length)
final class GameLogic {
   private static int
           headerCount,
           countD,
           clickCount,
           blockOffset,
           commandLength,
           byteCount,
           headerByte1 = 0,
           stepE,
           rowHeight,
           rowGap,
           columnWidth,
           cellHeight,
           cellWidth,
           labelY,
           frameCount,
           itemCountA = 3,
           itemCountB = 2,
           exitOption = 9,
           itemCountD = 8;
   private static int[]
           counters = new int[10],
           bandIndex,
           touchPoints,
           colorPairA,
           colorPairB;
   public static int
           gameMode,
           currentAction,
           mode,
           drawMode,
           boardMargin = 22;
   private static int[][]
           buttonRects,
           slotTable = new int[8][4],
           colorTable,
           cacheMeta;
   protected static int[]
           borderTop,
           borderBottom;
   public static int[]
           flags,
           settings;
   private static int lastTouchX,
           lastTouchY,
           lastMode;
   private static short[]
           layoutWidths;
   private static short[][]
           formationData;
   private static byte[]
           fileBytes,
           adBytes,
           dataBuffer,
           menuBuffer,
           flagBytes,
           packedData,
           dataBlock,
           nameBuffer,
           auxData;
   private static byte[][]
           dataB;
   private static boolean
           ready = true,
           headerBuilt = false,
           dragging;
   private static final byte[]
           lookupTable = { 0, 51, 46, 57, 59, 62, 31, 23, 19, 11, 6, 1 };
   private static GameSprite
           animator = null,
           activeSprite,
           secondarySprite;
   public static GameSprite[]
           sprites;
   private static GameSprite[]
           effects;
   private static Font[]
           fonts;
   private static GameCanvas
           screen;
   private static GameImage
           renderer;
   private static StringBuffer
           textBuffer;
   private static Random
           random;
   public static PackedString[][]
           labels;
   private static long
           lastFadeTime;
   private static byte lastSound = -1;
   public static boolean
           optionV;
   private static byte[]
           bitPattern;
   private static int fadeDirection,
           fadeStep,
           fadeInterval,
           fadeTarget,
           fadeMax;
   private static int dragDx,
           dragDy;

   private static void loadTileData() {
      fileBytes = null;
      if ( ( fileBytes = FontManager.loadRecord( 0 ) ) == null ) {
         fileBytes = ResourceLookup.readBytes( "/tdata.bin" );
      }
      headerBuilt = false;
   }

   public static void releaseResources() {
      try {
         Engine.soundRequested = false;
         if(packedData != null) {
            switch ( gameMode ) {
               case 1:
                  if ( settings != null ) {
                     Engine.setSoundEnabled(settings[0] == 0);
                     headerByte1 = settings[0];
                     Engine.setLoopEnabled( ( lastSound = (byte) settings[1] ) == 0 );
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
                     Engine.setSoundEnabled(settings[0] == 1);
                     Engine.setLoopEnabled((lastSound = (byte) settings[16]) == 1);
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
         Engine.errorCode = 1;
      }
   }

   public static void processInput( int outcomeCode ) {
      random.nextInt();
      if ( ( outcomeCode & 16 ) != 0 && ( !MultiTapInput.isActive() && ( Engine.gameState != 6 || GameConfig.screenState != 13 ) || gameMode == 3 && currentAction == 6 || gameMode == 3 && currentAction == 2 ) ) {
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
         if ( Engine.touchHeld && row >= 0 && column >= 0 ) {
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
                     labels[0][0] = readAscii( nameBuffer, 0, 12 );
                     labels[0][15] = readAscii( nameBuffer, 0, 12 ).concat();
                     drawMode = 3;
                     break;
                  }
                  case 46:{
                     if ( clickCount == 1 ) {
                        MultiTapInput.copyBuffer( nameBuffer, 0 );
                        labels[0][0] = readAscii( nameBuffer, 0, 16 );
                        labels[0][15] = readAscii( nameBuffer, 0, 16 ).concat();
                     } else {
                        MultiTapInput.copyBuffer( auxData, 0 );
                        labels[0][1] = readAscii( auxData, 0, 3 );
                        labels[0][15] = readAscii( auxData, 0, 3 ).concat();
                     }
                     drawMode = 3;
                     break;
                  }
                  case 49:{
                     MultiTapInput.copyBuffer( nameBuffer, 0 );
                     labels[0][0] = readAscii( nameBuffer, 0, 16 );
                     labels[0][15] = readAscii( nameBuffer, 0, 16 ).concat();
                     drawMode = 3;
                     break;
                  }
                  case 52:{
                     MultiTapInput.copyBuffer( nameBuffer, 0 );
                     labels[0][0] = readAscii( nameBuffer, 0, 16 );
                     labels[0][15] = readAscii( nameBuffer, 0, 16 ).concat();
                     drawMode = 3;
                     break;
                  }
                  case 67:{
                     MultiTapInput.copyBuffer( nameBuffer, 0 );
                     labels[0][headerCount] = readAscii( nameBuffer, 0, 16 ).concat();
                     labels[0][15] = readAscii( nameBuffer, 0, 16 ).concat();
                     drawMode = 3;
                     break;
                  }
               }
               break;
            }
         }
      }
      if ( Engine.touchHeld ) {
         touchPoints[columnWidth << 1] = rowHeight;
         touchPoints[( columnWidth << 1 ) + 1] = rowGap;
      } else {
         touchPoints[columnWidth << 1] = -1;
         touchPoints[( columnWidth << 1 ) + 1] = -1;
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
               if ( Engine.touchHeld ) {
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
            if ( gameMode == 3 && GameConfig.screenState == 15 && canPlaceAt( rowHeight, rowGap ) ) {
               GameConfig.actors[GameConfig.activeIndex()].checkTimeout();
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
               boolean pressed = Engine.touchHeld && !Engine.touchLatched;
               boolean released = !Engine.touchHeld && Engine.touchPending;
               if ( blockOffset >= 0 && rowHeight > 0 && ( pressed || released ) ) {
                  if( pressed ) {
                     if ( gameMode == 1 && ( currentAction == 2 || currentAction == 3 || currentAction == 4 || currentAction == 30 || currentAction == -45 ) && canSlideAt( rowHeight, rowGap ) ) {
                        Engine.touchLatched = false;
                     } else {
                        Engine.touchLatched = true;
                     }
                  } else {
                     Engine.touchPending = false;
                  }
                  if ( gameMode == 3 && GameConfig.screenState == 19 ) {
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
                  if ( currentAction == 51 && !Engine.touchHeld && rowHeight >= buttonRects[0][1] && rowHeight < buttonRects[itemIndex][1] + buttonRects[itemIndex][3] && rowGap >= buttonRects[itemIndex][2] - buttonRects[itemIndex][4] && rowGap < buttonRects[itemIndex][2] ) {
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
                                 if ( rowGap > buttonRects[item][2] && rowGap <= buttonRects[item][2] + ( sprites[15].frameHeight( 0 ) << 1 ) ) {
                                    applyKeyFlags( 1 );
                                 }
                              } else {
                                 applyKeyFlags( 1 );
                              }
                           } else if ( gameMode == 1 && currentAction == 8 ) {
                              if ( rowGap > buttonRects[item][2] && rowGap <= buttonRects[item][2] + ( sprites[15].frameHeight( 1 ) << 1 ) ) {
                                 applyKeyFlags( 2 );
                              }
                           } else {
                              applyKeyFlags( 2 );
                           }
                           consumed = true;
                           break;
                        }
                        if ( GameConfig.inputMode == 5 && !Engine.touchHeld && hasAction && ( item < 2 || item == 3 ) ) {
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
                        if ( !Engine.touchHeld ) {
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
                              if ( GameConfig.inputMode == 5 ) {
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
            if ( !touchHandled && !Engine.touchHeld ) {
               if ( gameMode != 3 ) {
                  if ( flags[251] == 1 && MathUtils.isInsideRect( rowHeight, rowGap, labelY, 320 - boardMargin, 40, boardMargin ) ) {
                     applyKeyFlags( 1 );
                  } else if ( flags[253] == 1 && MathUtils.isInsideRect( rowHeight, rowGap, 80, 320 - boardMargin, 40, boardMargin ) ) {
                     applyKeyFlags( 4 );
                  } else if ( flags[254] == 1 && MathUtils.isInsideRect( rowHeight, rowGap, 120, 320 - boardMargin, 40, boardMargin ) ) {
                     applyKeyFlags( 8 );
                  } else if ( flags[252] == 1 && MathUtils.isInsideRect( rowHeight, rowGap, labelY + 120, 320 - boardMargin, 40, boardMargin ) ) {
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
               if ( !Engine.touchHeld ) {
                  applyKeyFlags( 64 );
                  consumed = false;
                  pressedFlags = 64;
               }
            } else if ( canSlideAt( rowHeight, rowGap ) ) {
               boolean doTap = false;
               if ( gameMode == 1 && ( currentAction == 2 || currentAction == 3 || currentAction == 4 || currentAction == 30 || currentAction == -45 ) ) {
                  if ( Engine.touchHeld && !Engine.touchLatched && !optionV ) {
                     doTap = true;
                     optionV = true;
                  }
               } else if ( !Engine.touchHeld ) {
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
               if ( !Engine.touchHeld ) {
                  applyKeyFlags( 64 );
                  consumed = false;
                  pressedFlags = 64;
               }
            } else if ( canSlideAt( rowHeight, rowGap ) && !Engine.touchHeld ) {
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
      int finalCode = outcome;
      if ( outcome != -1 ) {
         outcomeCode |= nextCycle();
         if ( Engine.gameState == 6 ) {
            outcomeCode |= finalCode;
            switch ( GameConfig.screenState ) {
               case 13: {
                  if ( ( outcomeCode & 64 ) != 0 ) {
                     GameConfig.actors[GameConfig.activeIndex()].flipped = true;
                  }
                  break;
               }
               case 16:
                  if ((outcomeCode & 64) != 0) {
                     GameConfig.actors[GameConfig.activeIndex()].armored = true;
                  } else if ((outcomeCode & 32) != 0) {
                     GameConfig.actors[GameConfig.activeIndex()].burning = true;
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

}
