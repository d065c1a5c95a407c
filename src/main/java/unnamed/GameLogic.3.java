package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

final class GameLogic {
   protected static int[] borderTop;
   private static int[] bandIndex;
   protected static int[] borderBottom;
   private static GameImage renderer;
   private static Canvas screen;
   private static Random random;
   public static int drawMode;
   public static int gameMode;
   private static StringBuffer textBuffer;
   private static byte[] packedData;
   private static int scriptPos;
   private static int byteCount;
   private static int dataEnd;
   private static int blockOffset;
   private static byte[] dataBlock;
   private static int[][] slotTable = new int[8][4];
   private static int[] pairBuffer = new int[2];
   private static Canvas graphics;
   public static Sprite[] sprites;
   private static short[] layoutWidths;
   public static int itemCount;
   public static int holdCount;
   public static int linesPerPage;
   public static int[] flags;
   public static int currentAction;
   private static int[] clipHeights = new int[8];
   private static Font[] fonts;
   public static int currentTableIndex = -1;
   private static int currentSubIndex = -1;
   public static PackedString textBuffer2 = new PackedString(500, 0);
   public static PackedString[][] labels;
   public static PackedString scratchText = new PackedString();
   private static byte[] primeFactors = {2, 3, 5};
   private static byte[] bitMasks = {8, 16, 32};
   private static boolean dataLoaded = false;
   public static int boardMargin = 22;
   private static Sprite animator = null;
   private static int hitCount = 0;
   private static int missCount = 0;
   private static int altX = 0;
   private static int altY = 0;
   private static int panelW = 0;
   private static int despawnCount = 0;
   private static int lastGroup = -1;
   private static int lastSubgroup = -1;
   private static int lastMode;
   private static int cellWidth;
   private static int cellHeight;
   private static byte[] nameBuffer;
   private static byte[] auxData;
   private static int defaultColor;
   private static Sprite[] effects;
   private static int animFrame;
   private static int lastFrameTime;
   private static int frameRate;
   private static int frameCount2;
   public static byte[] saveData;
   private static byte[] bitPattern;
   private static Sprite activeSprite;
   private static int countD;
   private static int fadeDirection;
   private static int fadeTarget;
   private static int fadeMax;
   private static Sprite overlaySprite;
   private static int barX;
   private static int barY;

   public static void render(Canvas target) {
      if (gameMode != 1 && gameMode != 2) {
         graphics = target;
      } else {
         graphics = screen;
      }

      FontManager.setCanvas(graphics);
      if (drawMode > 0 || gameMode == 3) {
         if (drawMode > 0) {
            dataLoaded = false;
         } else {
            dataLoaded = true;
         }

         if ((gameMode != 3 || currentAction != 28 || GameConfig.configState == 13) && (CodecManager.codecState == 5 || Engine.gameState != 6) && blockOffset >= 0) {
            scriptPos = blockOffset;
            int fontIndex = readScriptByte();
            readScriptByte();
            readScriptByte();
            readScriptByte();
            readScriptByte();
            readScriptByte();
            int panelId = readScriptByte();
            int textPosition = readScriptByte();
            readScriptByte();
            int skip = readScriptByte();
            scriptPos += skip;
            scriptPos += 2;
            skip = readScriptByte();
            scriptPos += skip;
            skip = readScriptByte();
            scriptPos += skip;
            copyScript();
            if (gameMode == 3 && currentAction == 2 && Engine.gameState != 7) {
               return;
            }

            int offsetY = 0;
            if (gameMode == 3 && currentAction == 18) {
               offsetY = -12;
            }

            renderNode(0, 0, 0, offsetY);
            if (MultiTapInput.isActive()) {
               graphics.setClip(0, 0, 240, 320);
               graphics.setColor(0);
               graphics.fillRect(0, 0, 240, 320);
            }

            if (gameMode != 3) {
               drawMessage(fontIndex, 0, panelId, textPosition);
            }
         }
      }

      if (gameMode == 3) {
         drawMessage(0, 1, 255, 2);
      } else if (gameMode == 1 && MultiTapInput.isActive()) {
         // on-screen keyboard: a title row followed by 7 rows of 4 keys
         Canvas surface;
         (surface = graphics).setClip(0, 0, 240, 320);
         int left = cellX(0);
         int top = cellY(0);
         int titleY = top + (cellHeight - measureHeight(0)) / 2;
         surface.setColor(0);
         surface.fillRect(left, top, cellWidth << 2, cellHeight);
         surface.setColor(3947339);
         surface.drawRect(left, top, cellWidth << 2, cellHeight);
         drawTextInternal(120, titleY, 0, labels[0][15], 0, labels[0][15].length(), 1, 17);
         int keyIndex = 0;

         for (int row = 1; row < 8; ++row) {
            int rowY = cellY(row);
            int rowTextY = rowY + (cellHeight - measureHeight(0)) / 2;

            for (int col = 0; col < 4; ++col) {
               boolean selected = keyIndex == lastMode;
               int keyX = cellX(col);
               surface.setColor(selected ? 16777215 : 0);
               surface.fillRect(keyX, rowY, cellWidth, cellHeight);
               surface.setColor(3947339);
               surface.drawRect(keyX, rowY, cellWidth, cellHeight);
               char key;
               if ((key = "ABCDEFGHIJKLMNOPQRSTUVWXYZ $".charAt(keyIndex)) == '$') {
                  textBuffer2.setLength(0);
                  textBuffer2.append("del");
                  drawTextInternal(keyX + cellWidth / 2, rowTextY, 0, textBuffer2, 0, textBuffer2.length(), selected ? 0 : 1, 17);
               } else {
                  textBuffer2.setLength(1);
                  textBuffer2.setCharAt(0, key);
                  drawTextInternal(keyX + cellWidth / 2, rowTextY, 0, textBuffer2, 0, 1, selected ? 0 : 1, 17);
               }

               ++keyIndex;
            }
         }

         lastGroup = -1;
         lastSubgroup = -1;
      }

      if (lastGroup > 0 && lastGroup == 5) {
         int panelX = hitCount;
         int panelY = missCount;
         int panelWidth = sprites[31].getWidth(0);
         int panelHeight = sprites[30].getHeight(0);
         graphics.setClip(panelX, panelY, panelWidth, panelHeight);

         for (int x = panelX; x < panelX + panelWidth; x += sprites[30].getWidth(0)) {
            sprites[30].draw(graphics, x, panelY, 0, 0, 20, 0);
         }

         for (int x = panelX; x < panelX + panelWidth; x += 16) {
            Sprite.drawTiles(graphics, borderTop, x, panelY, 16, 8, true);
            Sprite.drawTiles(graphics, borderBottom, x, panelY + panelHeight - 3, 16, 3, true);
         }

         for (int y = panelY + 3; y < panelY + panelHeight; y += 16) {
            Sprite.drawTiles(graphics, bandIndex, panelX, y, 3, 16, true);
            Sprite.drawTiles(graphics, bandIndex, panelX + panelWidth - 3, y, 3, 16, true);
         }

         // pack the layer selections into one bit field, then split it per layer
         int layers = (flags[2] & 3) << 9 | (flags[0] & 3) << 3 | (flags[1] & 3) << 1;
         int figureY = panelY + (panelHeight >> 1) + (defaultColor >> 1) - 48;
         int frame = animFrame;
         int figureX = panelX + (panelWidth >> 1) - 24;
         int topLayer = layers >> 9 & 3;
         int baseLayer = layers >> 8 & 1;
         int middleLayer = layers >> 3 & 3;
         int lowerLayer = layers >> 1 & 3;
         effects[0].draw(graphics, figureX, figureY, frame, baseLayer, 20, 0);
         effects[1].draw(graphics, figureX, figureY, frame, lowerLayer, 20, 0);
         effects[2].draw(graphics, figureX, figureY, frame, lowerLayer, 20, 0);
         effects[3].draw(graphics, figureX, figureY, frame, middleLayer, 20, 0);
         effects[4].draw(graphics, figureX, figureY, frame, topLayer, 20, 0);
         int now;
         if ((now = (int) System.currentTimeMillis()) - lastFrameTime > 1000 / frameRate) {
            if (++animFrame == frameCount2) {
               animFrame = 0;
            }

            lastFrameTime = now;
         }
      }

      if (lastGroup > 0 && lastGroup == 26) {
         drawMenuBar(true, false, hitCount, missCount, panelW, despawnCount);
      }

      if (lastGroup > 0 && lastGroup == 24) {
         drawMenuBar(true, false, hitCount, missCount, panelW, despawnCount);
      }

      if (lastSubgroup > 0 && lastSubgroup == 25) {
         drawMenuBar(false, false, altX, altY, panelW, despawnCount);
      }

      if (lastGroup > 0 && lastGroup == 29) {
         drawMenuBar(true, true, hitCount, missCount, panelW, despawnCount);
      }

      if (gameMode == 1 || gameMode == 2) {
         target.drawLabel(renderer, 0, 0, 20);
      }

      if (drawMode > 0) {
         --drawMode;
      }

      if (!MultiTapInput.isActive() && (Engine.gameState != 4 || currentAction != 46) && (Engine.gameState != 4 || currentAction != 58) && (Engine.gameState != 4 || currentAction != 65) && Engine.gameState == 4 && currentAction != 0 && currentAction != -36 && currentAction != 38 && currentAction != 48 && currentAction != 69 && currentAction != 21) {
         if (countD >= 100) {
            target.setClip(0, 0, 240, 320);
            Sprite.drawImage(target, activeSprite.frames[0][0], barX, barY);
         } else {
            int percent;
            if ((percent = MathUtils.max(countD, 1)) % 12 == 0) {
               if (fadeTarget < fadeMax - 1 & fadeDirection < 0) {
                  ++fadeTarget;
               } else if (fadeTarget > 0 & fadeDirection > 0) {
                  --fadeTarget;
               }
            }

            int scaledWidth = MathUtils.max(activeSprite.getWidth(0) * 1000 * percent / 100000, 1);
            GameImage image = activeSprite.frames[fadeTarget][0];
            int offsetX = (image.getWidth() >> 1) - (scaledWidth >> 1);
            int step = image.getWidth() * 1000 / scaledWidth;
            target.setClip(0, 0, 240, 320);

            // draw the image one column at a time, scaled horizontally around its centre
            for (int column = 0; column < scaledWidth; ++column) {
               int sourceX = step * column / 1000;
               Sprite.drawImageScaled(target, image, barX + column + offsetX, barY, 1, image.getHeight(), sourceX, 0, 0);
            }
         }

         overlaySprite.draw(target, (240 - overlaySprite.getWidth(0)) / 2, 10, 0, 0, 0, 0);
      }

   }

   private static void drawMessage(int fontIndex, int fontStyle, int panelId, int position) {
      if (pairBuffer[0] != 0 || pairBuffer[1] != 0) {
         if (Engine.gameState != 3 && Engine.gameState != 5) {
            if (pairBuffer[0] == 10 && pairBuffer[1] == 10 && (Engine.isStateDone() || Engine.gameState == 6) && (Engine.gameState != 6 || GameConfig.configState != 1 || GameConfig.configSubState != 11 && GameConfig.configSubState != 1 && GameConfig.configSubState != 2)) {
               return;
            }

            graphics.setClip(0, 0, 240, 320);
            if (panelId != 255) {
               copyScript();
               int panelPos;
               int panelHeight = measureExtent(panelPos = dataBlock[panelId << 1] & 255 | (dataBlock[(panelId << 1) + 1] & 255) << 8);
               clipHeights[7] = panelPos;
               drawItem(panelPos, true, 0, 320 - panelHeight, 240, panelHeight, 0);
               if (gameMode == 1) {
                  int outerArrowWidth = sprites[15].getWidth(0);
                  int innerArrowWidth = sprites[16].getWidth(0);
                  int innerRightWidth = sprites[16].getWidth(1);
                  graphics.setClip(0, 0, 240, 320);
                  if (flags[251] == 1) {
                     sprites[15].draw(graphics, 120 - outerArrowWidth - innerArrowWidth - 1 - 60, 320 - (panelHeight >> 1), 0, 0, 2, 0);
                  }

                  if (flags[253] == 1) {
                     sprites[16].draw(graphics, 120 - innerArrowWidth - 20, 320 - (panelHeight >> 1), 0, 0, 2, 0);
                  }

                  if (flags[254] == 1) {
                     sprites[16].draw(graphics, 140, 320 - (panelHeight >> 1), 1, 0, 2, 0);
                  }

                  if (flags[252] == 1) {
                     sprites[15].draw(graphics, innerRightWidth + 120 + 1 + 60, 320 - (panelHeight >> 1), 1, 0, 2, 0);
                  }
               }
            } else if (currentAction == 2 || currentAction == 9 || currentAction == 3 || currentAction == 4 || currentAction == 8 || currentAction == 6 || currentAction == 5 || currentAction == 0 || currentAction == 1 || currentAction == 7 || currentAction == -29 || currentAction == -30 || currentAction == 18 || currentAction == 19 || currentAction == 17 || GameConfig.configState == 15 || GameConfig.configState == 13 || GameConfig.configState == 16 || GameConfig.configState == 7) {
               graphics.setColor(0);
               graphics.fillRect(0, 320 - boardMargin, 240, 320);
            }

            graphics.setClip(0, 0, 240, 320);
            int length = measureText(scratchText, pairBuffer[0], 0);
            if (Sprite.mirrored != 0) {
               drawTextInternal((currentAction == 16 ? 74 : 91) / 2, 7, fontIndex, scratchText, 0, length, fontStyle, 17);
            } else {
               drawTextInternal(position & 15, 320 - (position >> 4), fontIndex, scratchText, 0, length, fontStyle, 36);
            }

            length = measureText(scratchText, pairBuffer[1], 0);
            if (Sprite.mirrored != 0) {
               drawTextInternal((currentAction == 16 ? 74 : 91) / 2, 240 - boardMargin + 7, fontIndex, scratchText, 0, length, fontStyle, 17);
               return;
            }

            drawTextInternal(240 - (position & 15), 320 - (position >> 4), fontIndex, scratchText, 0, length, fontStyle, 40);
         } else if (Engine.isStateDone()) {
            return;
         }
      }
   }

   private static String readString(StringBuffer buffer) {
      buffer.setLength(0);
      int index = 0;
      char ch;
      while ((ch = (char) readScriptByte()) != '\0') {
         buffer.insert(index, ch);
         ++index;
      }

      return buffer.toString();
   }

   private static int readByte() {
      int value = packedData[byteCount] & 255;
      ++byteCount;
      return value;
   }

   private static int readShort() {
      int value = packedData[byteCount] & 255 | (packedData[byteCount + 1] & 255) << 8;
      byteCount += 2;
      return value;
   }

   private static int readInt() {
      int value = packedData[byteCount] & 255 | (packedData[byteCount + 1] & 255) << 8 | (packedData[byteCount + 2] & 255) << 16 | (packedData[byteCount + 3] & 255) << 24;
      byteCount += 4;
      return value;
   }

   private static int readScriptByte() {
      int value = packedData[scriptPos] & 255;
      ++scriptPos;
      return value;
   }

   public static int measureText(PackedString text, int stringId, int offset) {
      FontManager.loadString(stringId + offset, text);
      return text.length();
   }

   public static PackedString formatLabel(PackedString text, int stringId, int index) {
      PackedString result;
      if ((stringId & 32768) != 0) {
         // high bit selects a label from the label table instead of the string table
         int bank = stringId & 32767;
         int length = labels[bank][index].length();
         result = labels[bank][index].substring(0, length);
      } else {
         FontManager.loadString(stringId + index, text);
         result = text.format(labels[0]);
      }

      return result;
   }

   public static void drawTextAt(Canvas target, int x, int y, int fontIndex, PackedString text, int start, int length, int fontStyle, int ignored, int anchor) {
      graphics = target;
      FontManager.setCanvas(target);
      drawTextInternal(x, y, fontIndex, text, start, length, fontStyle, anchor);
   }

   private static void drawTextInternal(int x, int y, int fontIndex, PackedString text, int start, int length, int fontStyle, int anchor) {
      int drawX;
      int drawY;
      if (Sprite.mirrored != 0) {
         drawX = y;
         drawY = 320 - x;
      } else {
         drawX = x;
         drawY = y;
      }

      if (currentTableIndex != fontIndex || currentSubIndex != fontStyle) {
         sprites[packedData[dataEnd + fontIndex * 6] & 255].setFrame(fontStyle);
         currentSubIndex = fontStyle;
         currentTableIndex = fontIndex;
      }

      FontManager.drawText(text, start, length, drawX, drawY, anchor);
   }

   private static int measureLabel(int fontIndex, PackedString text, int offset, int length, int maxWidth, int maxHeight) {
      sprites[packedData[dataEnd + fontIndex * 6] & 255].setFrame(0);
      currentTableIndex = -1;
      FontManager.wrapText(text, 0, length, layoutWidths, maxWidth, (short) 92);
      int lineHeight = FontManager.lineHeight();
      linesPerPage = maxHeight / lineHeight;
      itemCount = layoutWidths[0];
      if ((gameMode != 1 || currentAction != 15) && currentAction != 43 && currentAction != 42 && currentAction != 62) {
         if (holdCount <= 0) {
            flags[253] = 0;
         } else {
            flags[253] = 1;
         }

         if (holdCount + linesPerPage >= itemCount) {
            flags[254] = 0;
         } else {
            flags[254] = 1;
         }
      }

      return itemCount * lineHeight;
   }

   private static int measureHeight(int fontIndex) {
      sprites[packedData[dataEnd + fontIndex * 6] & 255].setFrame(0);
      currentTableIndex = -1;
      return FontManager.lineHeight();
   }

   public static void drawTextLines(Canvas target, int firstLine, int x, int y, int fontIndex, PackedString text, int fontStyle, int anchor) {
      FontManager.setCanvas(target);
      if (currentTableIndex != fontIndex || currentSubIndex != fontStyle) {
         sprites[packedData[dataEnd + fontIndex * 6] & 255].setFrame(fontStyle);
         currentSubIndex = fontStyle;
         currentTableIndex = fontIndex;
      }

      int lineCount = linesPerPage;
      if (itemCount - firstLine <= lineCount) {
         lineCount = itemCount - firstLine;
      }

      if (firstLine <= 0) {
         firstLine = 1;
      }

      if (firstLine != 1) {
         ++firstLine;
      }

      if (firstLine > itemCount) {
         firstLine = 1;
         lineCount = itemCount;
      }

      FontManager.drawTextRange(text, layoutWidths, firstLine, lineCount, x, y, anchor);
   }

   private static int writeNumber(byte[] out, int offset, int value, int digits, int started) {
      int pos = 0;
      if (value < 0) {
         out[0] = 45;
         value = -value;
         pos = 1;
      }

      int divisor = 1;
      for (int i = digits - 1; i > 0; --i) {
         divisor *= 10;
      }

      for (int i = digits; i > 0; --i) {
         int digit = value / divisor % 10;
         if (i == 1 || started != 0 || digit != 0) {
            out[pos + 0] = (byte) (digit + 48);
            started = 1;
            ++pos;
         }

         divisor /= 10;
      }

      return pos;
   }

   // draws a panel from a grid of pieces; the middle row and column are repeated to fill the size
   private static void drawPanel(int pos, int x, int y, int width, int height, int columns, int rows) {
      int pieceHeight = 0;
      int[] columnWidths = new int[]{0, 0, 0};
      int[] rowHeights = new int[]{0, 0, 0};
      pos += 2;
      int firstPos = pos;

      for (int row = 0; row < rows; ++row) {
         for (int col = 0; col < columns; ++col) {
            if (row == 0) {
               columnWidths[col] = measureWidth(pos);
            }

            if (col == 0) {
               rowHeights[row] = measureExtent(pos);
            }

            pos += measureItem(pos);
         }
      }

      int itemPos = firstPos;
      int drawY = y;

      for (int row = 0; row < rows; ++row) {
         int repeatY = 1;
         if (row == 1) {
            repeatY = (height - (rowHeights[0] + rowHeights[2])) / rowHeights[1] + 1;
         }

         int rowPos = itemPos;
         for (; repeatY > 0; --repeatY) {
            int drawX = x;
            itemPos = rowPos;

            for (int col = 0; col < columns; ++col) {
               int repeatX = 1;
               if (col == 1) {
                  repeatX = (width - (columnWidths[0] + columnWidths[2])) / columnWidths[1] + 1;
               }

               int pieceWidth = columnWidths[col];
               if (row == 1 && drawY + rowHeights[row] > y + height - rowHeights[2]) {
                  pieceHeight = MathUtils.min(y + height - rowHeights[2] - drawY, clipHeights[7]);
               } else {
                  pieceHeight = MathUtils.min(rowHeights[row], clipHeights[7]);
               }

               for (; repeatX > 0; --repeatX) {
                  if (col == 1 && drawX + columnWidths[col] >= x + width - columnWidths[2]) {
                     pieceWidth = x + width - columnWidths[2] - drawX;
                  }

                  drawItem(itemPos, false, drawX, drawY, pieceWidth, pieceHeight, 0);
                  drawX += columnWidths[col];
               }

               if (col == 1) {
                  drawX = x + width - columnWidths[2];
               }

               itemPos += measureItem(itemPos);
            }

            drawY += pieceHeight;
         }

         if (row == 1) {
            drawY = y + height - rowHeights[2];
         }
      }
   }

   private static int measureWidth(int pos) {
      int width = 0;
      switch (dataBlock[pos] & 255) {
      case 1:
         width = sprites[dataBlock[pos + 2] & 255].getWidth(dataBlock[pos + 3] & 255);
         break;
      case 2:
      case 9:
      case 13:
      case 14:
      case 15:
      default:
         break;
      case 3:
         width = sprites[dataBlock[pos + 2] & 255].getWidth(0);
         break;
      case 4:
      case 10:
         pos += 2;

         for (int i = 0; i < 3; ++i) {
            width += measureWidth(pos);
            pos += measureItem(pos);
         }
         break;
      case 5:
         width = dataBlock[pos + 2] & 255;
         break;
      case 6:
         width = sprites[dataBlock[pos + 2] & 255].getWidth(0) * (dataBlock[pos + 3] & 255);
         break;
      case 7:
      case 8:
      case 12:
         width = dataBlock[pos + 2] & 255;
         break;
      case 11:
         pos += 2;
         width = 0 + measureWidth(pos);
         break;
      case 16:
         width = dataBlock[pos + 3] & 255;
      }

      return width;
   }

   private static int measureExtent(int pos) {
      int height = 0;
      switch (dataBlock[pos] & 255) {
      case 1:
         height = sprites[dataBlock[pos + 2] & 255].getHeight(dataBlock[pos + 3] & 255);
         break;
      case 2:
      case 9:
      case 13:
      case 14:
      case 15:
      default:
         break;
      case 3:
         height = sprites[dataBlock[pos + 2] & 255].getHeight(0);
         break;
      case 4:
         pos += 2;

         for (int i = 0; i < 3; ++i) {
            height += measureExtent(pos);

            for (int j = 0; j < 3; ++j) {
               pos += measureItem(pos);
            }
         }
         break;
      case 5:
         height = dataBlock[pos + 3] & 255;
         break;
      case 6:
         height = sprites[dataBlock[pos + 2] & 255].getHeight(0);
         break;
      case 7:
      case 8:
      case 12:
         height = dataBlock[pos + 3] & 255;
         break;
      case 10:
         pos += 2;
         height = 0 + measureExtent(pos);
         break;
      case 11:
         pos += 2;

         for (int i = 0; i < 3; ++i) {
            height += measureExtent(pos);
            pos += measureItem(pos);
         }
         break;
      case 16:
         height = dataBlock[pos + 5] & 255;
      }

      return height;
   }
}
