package unnamed;

import java.util.Random;

final class GameLogic
{
	private static int[][] cellLayouts = new int[2][6];
	private static int[] cursorPos = new int[2];
	private static boolean ready = true;
	private static GameImage renderer;
	private static Canvas screen;
	private static Random random;
	public static int currentPage = -1;
	private static int headerByte1 = 0;
	public static int drawMode;
	public static int gameMode;
	private static StringBuffer textBuffer;
	private static byte[] packedData;
	private static int byteCount;
	private static int[][] slotTable = new int[8][4];
	public static Sprite[] sprites;
	public static int itemCount;
	public static int holdCount;
	public static int linesPerPage;
	public static int[] settings;
	public static int[] flags;
	private static byte[] flagBytes;
	private static int clickCount;
	private static int blockSize;
	private static int commandLength;
	private static int defaultScreen;
	public static int currentAction;
	private static int[] counters = new int[10];
	private static GameImage currentMenu;
	private static int overlayOffset;
	public static PackedString[][] labels;
	private static PackedString headerLabel;
	private static boolean charLoaded = false;
	private static int[][] layoutTable;
	private static byte[][] iconData;
	private static byte[] extraBytes;
	private static byte[] primeFactors = {2, 3, 5};
	private static byte[] bitMasks = {8, 16, 32};
	private static int menuBaseCount = 3;
	private static int menuToggleIndex = 13;
	private static int menuExtraIndex = 9;
	private static int lastSelection = -1;
	private static boolean isInfoDisplayed = false;
	private static int frameIndex;
	public static byte[] saveData;
	private static int filledSlots;
	private static PackedString[] slotLabels;
	private static int[] auxValues;
	private static int pageNumber;
	private static int cursorC;

	private static int applyKeyFlags(int keyFlags){
		if ((keyFlags & 1 << 6) != 0)
			keyFlags &= ~(1 << 5);
		if (commandLength > 0){
			byteCount = commandLength;
			int firstFlagFlag = 0, targetStateId = 0, advanceTargetId = -1, handledFlags = 0;
			int firstEvent = readInt();
			int modeByte = firstEvent >>> 24;
			for (int pos = readByte(); pos > 0; pos -= 2){
				int currentEvent = readByte();
				int targetFlag = readByte();
				int switchFlagFlag = 0;
				if ((currentEvent & (1 << 7)) != 0){
					int switchFlag = readByte();
					switchFlagFlag = readByte();
					pos -= 2;
					if (flags[switchFlag] == 0)
						targetFlag = switchFlagFlag;
				}
				int event = currentEvent & 15;
				int flag = (currentEvent >> 4) & 7;
				if (event == 7 || event == 9 || event == 8){
					switchFlagFlag = readByte();
					--pos;
				}
				if ((keyFlags & (1 << flag)) != 0){
					switch (event) {
						case 0 :
							swapRegisters(true);
							/* fall through */
						case 1 :
							defaultScreen = currentAction;
							advanceTargetId = targetFlag;
							MultiTapInput.commit();
							break;
						case 2 :
							swapRegisters(true);
							/* fall through */
						case 3 :
							advanceTargetId = defaultScreen;
							MultiTapInput.commit();
							break;
						case 4 :
							++flags[targetFlag];
							if (flags[targetFlag] >= (flagBytes[targetFlag] & 63)){
								if ((flagBytes[targetFlag] & (1 << 7)) == 0){
									flags[targetFlag] = (flagBytes[targetFlag] & 63) - 1;
								}else {
									flags[targetFlag] -= (flagBytes[targetFlag] & 63);
								}
							}
							break;
						case 5 :
							--flags[targetFlag];
							if (flags[targetFlag] < 0){
								if ((flagBytes[targetFlag] & (1 << 7)) == 0){
									flags[targetFlag] = 0;
								}else {
									flags[targetFlag] = (flagBytes[targetFlag] & 63) - 1;
								}
							}
							break;
						case 6 :
							firstFlagFlag = 1;
							targetStateId = targetFlag;
							swapRegisters(true);
							break;
						case 7 :
							/* fall through */
						case 8 :
							/* fall through */
						case 9 :
							settings[switchFlagFlag] = targetFlag;
							break;
						default :
							break;
					}
					handledFlags |= (1 << flag);
				}
			}
			if (modeByte != 255)
				keyFlags = handleInput(gameMode, currentAction, keyFlags, modeByte);
			keyFlags &= ~handledFlags;
			if (advanceTargetId >= 0)
				advanceState(advanceTargetId);
			if (firstFlagFlag != 0){
				runState(gameMode, targetStateId);
				return keyFlags;
			}
			int previous = clickCount;
			if (blockSize != 0){
				if ((keyFlags & 1) != 0)
					clickCount += (firstEvent << 14) >> 26;
				if ((keyFlags & 2) != 0)
					clickCount += (firstEvent << 8) >> 26;
				if ((keyFlags & 4) != 0){
					if (clickCount > 0){
						--clickCount;
					}else {
						clickCount = blockSize - 1;
					}
					frameIndex = 0;
				}
				if ((keyFlags & 8) != 0){
					if (clickCount < blockSize - 1){
						++clickCount;
					}else {
						clickCount = 0;
					}
					frameIndex = 0;
				}
				int selection = clickCount;
				switch (gameMode) {
					case 1 :
						switch (currentAction) {
							case 0 :
								if ((keyFlags & 4) != 0){
									if (previous == 3)
										selection = 1;
									if (previous == 0){
										selection = 0;
										flags[143] = 0;
									}else if (previous == menuBaseCount + 1 && GameConfig.mode == 5){
										if (flags[144] == 1){
											flags[144] = 0;
											selection = menuToggleIndex;
											flags[145] = 1;
											flags[160] = 0;
											refreshState(false);
											for (int i = 0; i < 11; ++i)
												flags[i + 11] = GameData.defaultFlags[flags[1]][i];
										}else {
											selection = menuBaseCount + 1;
										}
									}
								}
								if (((keyFlags & 8) != 0) && (previous == 1)){
									selection = 3;
								}
								if (((keyFlags & 8) != 0) && (flags[144] == 0) && (previous == menuToggleIndex)){
									flags[143] = 1;
									flags[144] = 1;
									flags[145] = 0;
									flags[160] = 1;
									if (GameConfig.mode == 5){
										selection = menuBaseCount + 1;
									}else {
										selection = menuBaseCount;
									}
									refreshState(false);
								}
								if (((keyFlags & 4) != 0) && (flags[144] == 1) && (previous == menuBaseCount)){
									flags[145] = 1;
									flags[143] = 1;
									flags[144] = 0;
									flags[160] = 0;
									selection = menuToggleIndex;
									refreshState(false);
									for (int i = 0; i < 11; ++i)
										flags[i + 11] = GameData.defaultFlags[flags[1]][i];
								}
								if (((keyFlags & 8) != 0) && (flags[144] == 1) && (previous == menuExtraIndex)){
									flags[143] = 1;
									selection = menuExtraIndex;
								}
								if (selection > menuBaseCount - 1){
									setDimensions(8, 9);
									flags[143] = 1;
								}else {
									setDimensions(24, 9);
									flags[143] = 0;
								}
								break;
							case 40 :
								if (selection == 0){
									if (MultiTapInput.isActive()){
										setDimensions(24, 9);
									}else {
										setDimensions('o', 9);
									}
								}else {
									setDimensions('p', 9);
								}
								break;
							case 46 :
								if ((selection > 0) && (selection <= 4)){
									if (MultiTapInput.isActive()){
										setDimensions(24, 9);
									}else {
										setDimensions('o', 9);
									}
								}else {
									setDimensions('p', 9);
								}
								break;
							case 48 :
								if ((keyFlags & 4) != 0){
									if (previous == 2){
										selection = 0;
									}
									if (previous == 0)
										selection = 0;
								}
								if (((keyFlags & 8) != 0) && (previous == 0)){
									selection = 2;
								}
								if (((keyFlags & 8) != 0) && (flags[144] == 0) && (previous == 12)){
									flags[144] = 1;
									flags[145] = 0;
									flags[160] = 1;
									selection = 2;
									loadDefaultState();
								}
								if (((keyFlags & 4) != 0) && (flags[144] == 1) && (previous == 2)){
									flags[145] = 1;
									flags[144] = 0;
									flags[160] = 0;
									selection = 12;
									loadDefaultState();
									for (int i = 0; i < 11; ++i)
										flags[i + 11] = GameData.defaultFlags[flags[1]][i];
								}
								if (((keyFlags & 8) != 0) && (flags[144] == 1) && (previous == 8)){
									selection = 8;
								}
								if (selection > 0){
									setDimensions(8, 9);
								}else {
									setDimensions(24, 10);
								}
								break;
							case 49 :
								if (selection == 0){
									if (MultiTapInput.isActive()){
										setDimensions(24, 9);
									}else {
										setDimensions('o', 9);
									}
								}else {
									setDimensions('p', 9);
								}
								break;
							case 51 :
								if (isInfoDisplayed){
									isInfoDisplayed = false;
									GameMain.keysPressed = 0;
									GameMain.previousKeysPressed = 0;
									break;
								}
								if ((keyFlags & 4) != 0){
									if (previous == 8){
										selection = 9;
									}else if (previous == 0)
										selection = 7;
								}else if ((keyFlags & 8) != 0){
									if (previous == 7){
										selection = 0;
									}else if (previous == 9)
										selection = 8;
								}else if ((keyFlags & 16) != 0){
									if (previous < 8){
										cursorC = previous;
										selection = 8;
									}else if (!hasCell(flags[0], flags[1])){
										if (auxValues[((pageNumber - 1) << 3) + cursorC] == -1){
											++filledSlots;
											if (filledSlots == saveData[4]){
												setDimensions(24, 9);
											}
										}
										auxValues[((pageNumber - 1) << 3) + cursorC] = (flags[0] << 8) |
										flags[1];
										labels[1][10 + cursorC] = labels[0][flags[1]].concat();
										slotLabels[((pageNumber - 1) << 3) + cursorC] = labels[0][flags[1]].concat();
										selection = cursorC;
										labels[1][8] = new PackedString(new StringBuffer().append(filledSlots)
										.append("/").append(saveData[4]).toString());
										drawMode = 3;
									}else if (indexOfCell(flags[0], flags[1]) == cursorC){
										selection = cursorC;
									}
								}else if ((keyFlags & 64) != 0){
									if (selection <= 7){
										if (filledSlots != saveData[4]){
											buildBoard();
											setDimensions(24, 9);
										}else {
											initDeck(auxValues, saveData[4], false);
											advanceState(53);
											selection = 0;
										}
									}else if (!hasCell(flags[0], flags[1])){
										if (auxValues[((pageNumber - 1) << 3) + cursorC] == -1){
											++filledSlots;
											if (filledSlots == saveData[4]){
												setDimensions(24, 9);
											}
										}
										auxValues[((pageNumber - 1) << 3) + cursorC] = (flags[0] << 8) |
										flags[1];
										labels[1][10 + cursorC] = labels[0][flags[1]].concat();
										slotLabels[((pageNumber - 1) << 3) + cursorC] = labels[0][flags[1]].concat();
										selection = cursorC;
										labels[1][8] = new PackedString(new StringBuffer().append(filledSlots)
										.append("/").append(saveData[4]).toString());
										drawMode = 3;
									}else if (indexOfCell(flags[0], flags[1]) == cursorC){
										selection = cursorC;
									}
								}
								if ((selection <= 7) && ((keyFlags != 0) || (selection != lastSelection))
								&& (auxValues[((pageNumber - 1) << 3) + selection] != -1)){
									// each slot stores the group in the high byte and the entry in the low byte
									int chosenPOID = auxValues[((pageNumber - 1) << 3) + selection] & 255;
									int chosenGroup = auxValues[((pageNumber - 1) << 3) + selection] >> 8;
									flags[1] = chosenPOID;
									flags[0] = chosenGroup;
									fillNameRow(0, flags[0], false);
									loadColors(chosenGroup, chosenPOID, -1, -1, false, true, false);
									sprites[1] = Sprite.create("/mshirt.png", iconData[0], 0, 17, 1, false);
									loadSprite(0, chosenGroup);
									cellLayouts[0] = computeCosts(chosenGroup, chosenPOID);
									setStateFlags(true, flags[0], flags[1]);
								}
								if ((lastSelection > 7) && (selection <= 7)){
									if (filledSlots == saveData[4]){
										setDimensions(24, 9);
									}else {
										setDimensions('i', 9);
									}
								}else if ((lastSelection <= 7) && (selection > 7)){
									cursorC = lastSelection;
									if (hasCell(flags[0], flags[1]) && (indexOfCell(flags[0], flags[1]) !=
									cursorC)){
										setDimensions(10, 9);
									}else {
										setDimensions(8, 9);
									}
								}
								lastSelection = selection;
								break;
							case 52 :
								if (selection == 0){
									if (MultiTapInput.isActive()){
										setDimensions(24, 9);
									}else {
										setDimensions('o', 9);
									}
								}else {
									setDimensions('p', 9);
								}
								break;
							default :
								break;
						}
						break;
					case 3 :
						switch (currentAction) {
							case 1 :
								if (selection == 0){
									setDimensions(8, 9);
								}else {
									setDimensions('\n', 9);
								}
								break;
							default :
								break;
						}
						break;
					default :
						break;
				}
				clickCount = selection;
				if (counters[7] > 0){
					// 16-bit little-endian offsets stored in packedData
					int gp = packedData[counters[9] + (clickCount << 1)] & 255 | (packedData[counters[9] +
					(clickCount << 1) + 1] & 255) << 8;
					for (; (gp < counters[6]) && (counters[5] > 0);){
						--counters[5];
						counters[6] = packedData[counters[9] + (counters[5] << 1)] & 255 | (packedData[counters[9] + (counters[5] << 1) + 1] & 255) << 8;
					}
					for (; (gp > (counters[6] + counters[8])) && (counters[5] < counters[7]);){
						++counters[5];
						counters[6] = packedData[counters[9] + (counters[5] << 1)] & 255 | (packedData[counters[9] + (counters[5] << 1) + 1] & 255) << 8;
					}
				}
			}
		}else if (gameMode == 1 && (currentAction == 34 || currentAction == 37)){
			keyFlags = handleInput(gameMode, currentAction, keyFlags, -1);
		}
		if (counters[7] < 0){
			if ((keyFlags & 4) != 0){
				if (holdCount > 0){
					holdCount -= linesPerPage;
					GameMain.keysPressed = 0;
				}
				if (holdCount < 0)
					holdCount = 0;
			}
			if (((keyFlags & 8) != 0) && ((holdCount + linesPerPage) < itemCount)){
				holdCount += linesPerPage;
				GameMain.keysPressed = 0;
			}
		}
		updateCounter(keyFlags, 1, 0);
		if (blockSize == 0)
			updateCounter(keyFlags, 4, 5);
		updateStatusFlags();
		return keyFlags;
	}

	private static void updateCounter(int keyFlags, int row, int i){
		if (counters[i + 2] > 0){
			if ((keyFlags & row) != 0){
				--counters[i];
				if (counters[i] < 0)
					counters[i] = 0;
			}
			if ((keyFlags & (row + row)) != 0){
				++counters[i];
				if (counters[i] > counters[i + 2])
					counters[i] = counters[i + 2];
			}
			counters[i + 1] = packedData[counters[i + 4] + (counters[i] << 1)] & 255 |
			(packedData[counters[i + 4] + (counters[i] << 1) + 1] & 255) << 8;
		}
	}

	private static int readTable(int[] table, int size, int id, boolean applySeed){
		int offset = 0;
		int flag = 0;
		try {
			byte[] buffer = FontManager.loadRecord(id);
			if (buffer != null){
				if (applySeed && (gameMode != 3)){
					currentPage = buffer[offset++];
					headerByte1 = buffer[offset++];
				}
				for (int i = 0; i < size; ++i, offset += 4)
					table[i] = ((buffer[offset] & 255) << 24) | ((buffer[offset + 1] & 255) << 16) |
					((buffer[offset + 2] & 255) << 8) | (buffer[offset + 3] & 255);
			}else {
				flag = 1;
			}
		}catch (Exception e){
			flag = 1;
		}
		return flag;
	}

	private static int writeSymbol(int i){
		return writeTable(settings, 256, i + 1, true);
	}

	private static int readSymbol(int i){
		return readTable(settings, 256, i + 1, true);
	}

	public static int writeTable(int[] src, int size, int id, boolean applySeed){
		int offset = 0;
		byte[] buffer = new byte[applySeed ? (size << 2) + 2 : (size << 2)];
		if (applySeed && (gameMode != 3)){
			buffer[offset++] = (byte) currentPage;
			buffer[offset++] = (byte) headerByte1;
		}
		for (int i = 0; i < size; ++i, offset += 4){
			buffer[offset] = (byte) (src[i] >>> 24);
			buffer[offset + 1] = (byte) (src[i] >> 16);
			buffer[offset + 2] = (byte) (src[i] >> 8);
			buffer[offset + 3] = (byte) src[i];
		}
		FontManager.saveRecord(id, buffer);
		return 0;
	}

	public static void drawLoadingBar(Canvas g, int cur, int max){
		int[] colours = {0, 255, 16711680, 16711935, 65280, 65535, 16776960, 16777215, 0, 255, 16711680, 16711935,
		65280, 65535, 16776960, 16777215};
		g.setColor(2444922);
		g.setClip(0, 0, 240, 320);
		if (GameMain.logoImage != null){
			GameMain.drawLogo(g);
		}else {
			g.fillRect(0, 0, 240, 320);
		}
		if ((GameMain.gameState == 3) || (GameMain.gameState == 5)){
			if (GameMain.gameState == 5)
				setDimensions(10, 10);
			int x = 59;
			if (GameMain.logoImage != null){
				x = 14;
			}
			g.setColor(16777215);
			g.fillRect(x, 310, 123, 5);
			g.setColor(0);
			g.drawRect(x, 310, 123, 5);
			if (cur > 0){
				if (cur > max)
					cur = max;
				GameImage logoImage = GameMain.logoImage;
				g.setColor(3775190);
				g.setClip(x + 1, 311, 122, 4);
				if (cur == max)
					cur += 128;
				g.fillRect(x + 1, 311, (cur * 120 / max), 4);
			}
			g.setClip(0, 0, 240, 320);
			if (currentMenu != null){
				if (GameMain.logoImage != null){
					g.drawImage(currentMenu, 15, (308 - overlayOffset), 20);
				}else
					g.drawImage(currentMenu, 120, (308 - overlayOffset), 17);
			}
		}
	}

}
