package unnamed;

import java.util.Random;

final class GameLogic
{
	private static int[] cursorPos = new int[2];
	public static int[] state;
	private static Label renderer;
	private static Graphics screen;
	private static Random random;
	public static int gameMode;
	private static StringBuffer textBuffer;
	private static byte[] packedData;
	private static int dataEnd;
	private static int[][] slotTable = new int[8][4];
	public static Sprite[] sprites;
	public static int[] settings;
	public static int[] flags;
	private static int defaultScreen;
	private static int[] counters = new int[10];
	private static int[] clipHeights = new int[8];
	private static int[] bestIndices;
	private static int[] lockedSlots;
	public static TextBuffer textBuffer2 = new TextBuffer(500, 0);
	public static TextBuffer[][] labels;
	private static TextBuffer[] labelPair = new TextBuffer[2];
	public static int[] buttonData;
	private static byte[] fileBytes;
	public static int[] colorCache;
	private static byte[][] iconData;
	private static byte[] buffer;
	private static int[] versionParts = { 0, 0, 0 };
	private static int[] cursorBuffer = new int[2];
	public static int mode;
	public static boolean busy2 = false;
	protected static int baseX;
	protected static int baseY;
	public static int bonusTimer;
	public static int phase;
	protected static int baseIndex;
	private static int holdTimer;
	public static boolean[] flags2 = new boolean[13];
	private static final int[] kitCountTable = { 2, 1, 3, 2, 1, 2 };
	public static TextBuffer[][] grid;
	public static int[] cellValues;
	private static boolean busy3 = false;
	private static int[] cellBuffer;
	private static int[][] codeTable = new int[2][30];
	private static byte[] order = new byte[30];
	private static int[] bonusCosts = new int[9];
	private static int[] costs = { 0, 0, 0, 0, 0, 0 };
	private static int[] colorPairA;
	public static byte[] saveData;
	public static int[][] cellIndex;
	private static Sprite sprite;

	public static void onEvent(final int event, final int action, final Actor actor) {
		switch (event) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7: {
				if (action == 2 && actor.tiles != null && !actor.scanning && (!actor.motion.isActive() || actor.motion.kind != 0)) {
					flags2[0] = true;
					requestDelay(1);
					return;
				}
				return;
			}
			case 10: {
				if (action == 2 && actor.tiles != null && (actor.tiles[3] != 0 || actor.tiles[4] != 0) && actor.tiles[28] == 9 && Match.boardState == 2 && baseY == 1) {
					flags2[1] = true;
					requestDelay(Game.tickRate);
					return;
				}
				return;
			}
			case 8: {
				switch (action) {
					case 2: {
						if (actor.pursuing && actor.charging) {
							flags2[8] = true;
							requestDelay(Game.tickRate / 2);
						}
						return;
					}
					case 3: {
						if (actor.pursuing && !actor.charging && Match.boardState == 2) {
							flags2[7] = true;
							requestDelay(Game.tickRate / 2);
						}
						if (Match.cursorX == 9 && Match.cursorY == 26) {
							flags2[11] = true;
							requestDelay(Game.tickRate / 2);
						}
						return;
					}
				}
				return;
			}
			case 9: {
				switch (action) {
					case 3: {
						if (actor.locked) {
							if (TeamData.resultKind == 0 || TeamData.resultKind == 3) {
								if (actor.motion.getResult() == 2) {
									flags2[12] = true;
									flags2[4] = true;
									GameLogic.holdTimer = Game.tickRate;
								}
							}
							else if (TeamData.resultKind == 2) {
								requestDelay(Game.tickRate);
								flags2[5] = true;
							}
							else if (TeamData.resultKind == 1) {
								requestDelay(Game.tickRate);
								flags2[6] = true;
							}
						}
						return;
					}
				}
				return;
			}
		}
	}

	public static void dismissIfActive() {
		if (baseX != 6) {
			finishRound();
		}
	}

	public static void dismissIfIdle() {
		if (Match.boardState == 2 && baseX == 1 && !isFlagSet()) {
			finishRound();
		}
	}

	public static boolean isFlagSet() {
		return flags2[baseIndex + baseY];
	}

	// Advances the bonus/challenge sequence; returns the index of the reached goal, or -1.
	public static int update() {
		if (baseX == 6) {
			return -1;
		}
		--bonusTimer;
		if (isFlagSet() && phase != 2 && phase != 5 && phase != 0) {
			if (holdTimer-- > 0) {
				return -1;
			}
			phase = 2;
			bonusTimer = 3 * Game.tickRate;
			return baseIndex + baseY;
		}
		if (phase == 0 && Popup.phase == 5) {
			Popup.reset();
			phase = 1;
			int n;
			return n = baseIndex + baseY;
		}
		if (bonusTimer <= 0) {
			if (phase == 2 && Popup.phase == 5) {
				clearFlags();
				if (++baseY >= kitCountTable[baseX]) {
					baseX = -1;
					Game.setState(7);
				}
				else if (baseX == 3 || baseX == 0) {
					phase = 0;
					bonusTimer = Game.tickRate * 20;
				}
				else {
					announceNextRound();
					phase = 4;
					Popup.setRunning(false);
				}
			}
			else if (phase != 4 && phase != 5 && Popup.phase == 5) {
				if (baseX == 5) {
					phase = 4;
					Popup.setRunning(false);
				}
				else {
					phase = 0;
					bonusTimer = Game.tickRate * 20;
				}
			}
			else if (phase == 4) {
				if (Popup.result == 1) {
					setupStage();
					Popup.setRunning(true);
				}
				if (Popup.result == 2) {
					phase = 0;
					bonusTimer = Game.tickRate * 20;
				}
			}
			else if (phase == 5) {
				if (Popup.result == 1) {
					startLevel(baseX);
					Popup.setRunning(true);
				}
				if (Popup.result == 2) {
					phase = 0;
					bonusTimer = Game.tickRate * 20;
				}
			}
		}
		return -1;
	}
	
	private static void clearFlags() {
		for (int i = 0; i < 13; ++i) {
			flags2[i] = false;
		}
	}

	private static int[] computeCosts(final int k, final int n2) {
		int offset = getEntryOffset(k, n2);
		final int n3 = fileBytes[offset + 27] >> 4 & 0xF;
		offset += 30;
		final int[] array = new int[12];
		final int[] array2 = new int[6];
		final int[] array3 = new int[6];
		for (int i = 1; i < 11; ++i) {
			int offset2 = offset;
			for (int j = i, n5 = 0; n5 < j; ++n5) {
				offset2 += 24;
			}
			offset2 += 17;
			final int int1 = readInt(offset2);
			int n8 = 0;
			// ten 3-bit attribute values packed into one int
			for (int k2 = 0; k2 < 10; ++k2) {
				array[k2] = (int1 >> n8 & 0x7);
				array[k2] = (array[k2] * 7 + 4) / 7 + 3;
				array[k2] *= 10;
				array[k2] = MathUtils.max(array[k2], 10);
				array[k2] = MathUtils.min(array[k2], 100);
				if (k2 == 5) {
					array[k2] = array[k2] * 210 / 100;
				}
				else if (k2 == 6) {
					array[k2] = array[k2] * 40 / 100;
				}
				n8 += 3;
			}
			if (GameData.isKindA(n3, i)) {
				array2[3] += array[8];
				++array3[3];
			}
			else if (GameData.isKindC(n3, i)) {
				array2[1] += array[1];
				++array3[1];
			}
			final int[] array4 = array2;
			final int n9 = 4;
			array4[n9] += array[7];
			final int[] array5 = array3;
			final int n10 = 4;
			++array5[n10];
			final int[] array6 = array2;
			final int n11 = 0;
			array6[n11] += array[5];
			final int[] array7 = array3;
			final int n12 = 0;
			++array7[n12];
			final int[] array8 = array2;
			final int n13 = 2;
			array8[n13] += array[9];
			final int[] array9 = array3;
			final int n14 = 2;
			++array9[n14];
			final int[] array10 = array2;
			final int n15 = 5;
			array10[n15] += array[2];
			final int[] array11 = array3;
			final int n16 = 5;
			++array11[n16];
		}
		for (int l = 0; l < 6; ++l) {
			final int[] array12 = array2;
			final int n17 = l;
			array12[n17] /= array3[l];
		}
		final int[] array13 = array2;
		final int n18 = 0;
		array13[n18] >>= 1;
		return array2;
	}

	private static void initLabels() {
		for (int i = 0; i < 41; ++i) {
			labels[0][i] = new TextBuffer("");
		}
		measureText(labels[0][24], 456, 0);
		measureText(labels[0][25], 457, 0);
		measureText(labels[0][26], 460, 0);
		measureText(labels[0][27], 460, 0);
		measureText(labels[0][28], 461, 0);
		measureText(labels[0][29], 462, 0);
		measureText(labels[0][30], 463, 0);
		measureText(labels[0][31], 464, 0);
		measureText(labels[0][32], 465, 0);
		measureText(labels[0][33], 466, 0);
		measureText(labels[0][34], 467, 0);
		measureText(labels[0][35], 468, 0);
		measureText(labels[0][36], 469, 0);
		measureText(labels[0][37], 470, 0);
		measureText(labels[0][38], 471, 0);
		measureText(labels[0][39], 472, 0);
		labels[0][40] = new TextBuffer("//");
	}

	private static void computeBoardSlots() {
		final int[] array = { 0, 0 };
		final int[] array2 = { 0, 0 };
		array[0] = getEntryOffset(settings[230], settings[200]);
		array[1] = getEntryOffset(settings[232], settings[201]);
		if (isSameResult(array[0], array[1], array2[0], array2[1])) {
			array2[1] = 4;
			if (isSameResult(array[0], array[1], array2[0], array2[1])) {
				array2[0] = 4;
				array2[1] = 0;
				if (isSameResult(array[0], array[1], array2[0], array2[1])) {
					array2[1] = 4;
					array2[0] = 0;
				}
			}
		}
		cursorPos[0] = array2[0];
		cursorPos[1] = array2[1];
	}

	private static void toggleCursor(final int n) {
		if (cursorPos[n] != 0) {
			cursorPos[n] = 0;
		}
		else {
			cursorPos[n] = 4;
		}
		loadColors(flags[0], flags[1], flags[2], flags[3], true, true, false);
		sprites[1] = Sprite.create("/mshirt.png", iconData[0], 0, 17, 1, false);
		sprites[2] = Sprite.create("/mshirt.png", iconData[1], 0, 17, 1, false);
	}

	// Recolours the palette of the image data and rewrites its checksum before rebuilding the image.
	private static void buildShirtImage(final boolean b) {
		dataEnd = ((packedData[8] & 0xFF) | (packedData[9] & 0xFF) << 8);
		final int n = packedData[dataEnd] & 0xFF;
		sprites[n].frames[2][0] = null;
		final byte[] array = new byte[3];
		array[1] = (array[0] = 0);
		array[2] = (array[0] = 0);
		final int length2 = FileLoader.getLength2("/bigfont.png");
		final byte[] bytes = FileLoader.readBytes("/bigfont.png");
		for (int i = 0; i < 3; ++i) {
			byte b2 = (byte) MathUtils.min((255 - (array[i] & 0xFF) << 8) / 128 * 52 >> 8, 255);
			final byte[] array2 = array;
			final int n2 = i;
			array2[n2] += b2;
		}
		final int markerPos = Sprite.findMarker(bytes, length2);
		final int n3 = (bytes[markerPos - 5] & 0xFF) / 3;
		for (int n4 = markerPos, n5 = 0; n5 < n3 - 1; ++n5, n4 += 3) {
			if ((bytes[n4] & 0xFF) <= 128) {
				for (int j = 0; j < 3; ++j) {
					bytes[n4 + j] = array[j];
				}
			}
			else {
				for (int k = 0; k < 3; ++k) {
					final int n6 = (255 - (array[k] & 0xFF) << 8) / 128;
					bytes[n4 + k] = (byte)(((bytes[n4 + k] & 0xFF) - 128) * n6 >> 8);
					final byte[] array3 = bytes;
					final int n7 = n4 + k;
					array3[n7] += array[k];
				}
			}
		}
		int n8 = Sprite.computeChecksum(bytes, 41);
		bytes[41 + n3 * 3] = (byte)(n8 >>> 24);
		bytes[41 + n3 * 3 + 1] = (byte)(n8 >> 16);
		bytes[41 + n3 * 3 + 2] = (byte)(n8 >> 8);
		bytes[41 + n3 * 3 + 3] = (byte)n8;
		sprites[n].frames[2][0] = ResourceLoader.createImageFromBytes(bytes, 0, length2);
	}

	private static int rowScore(final int n, final int n2) {
		int n3 = 0;
		if (flags[144] == 0) {
			if (GameData.isKindC(n2, n)) {
				n3 = (flags[n + 33] + flags[n + 170] + flags[n + 181] + flags[n + 44]) / 4;
				flags[157] = 15478582;
			}
			else if (GameData.isKindA(n2, n)) {
				n3 = (flags[n + 33] + flags[n + 55] + flags[n + 66]) / 3;
				flags[157] = 1094478;
			}
			else if (GameData.isKindB(n2, n)) {
				n3 = (flags[n + 33] + flags[n + 181] + flags[n + 55] + flags[n + 44] + flags[n + 170]) / 5;
				flags[157] = 2663930;
			}
			else {
				n3 = flags[n + 55];
				flags[157] = 12355349;
			}
		}
		else {
			switch (flags[n + 146]) {
				case 0: {
					n3 = flags[n + 55];
					flags[157] = 12355349;
					break;
				}
				case 1:
				case 2:
				case 3:
				case 4:
				case 5: {
					n3 = (flags[n + 33] + flags[n + 55] + flags[n + 66]) / 3;
					flags[157] = 1094478;
					break;
				}
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14: {
					n3 = (flags[n + 33] + flags[n + 181] + flags[n + 55] + flags[n + 44] + flags[n + 170]) / 5;
					flags[157] = 2663930;
					break;
				}
				case 15:
				case 16:
				case 17: {
					n3 = (flags[n + 33] + flags[n + 170] + flags[n + 181] + flags[n + 44]) / 4;
					flags[157] = 15478582;
					break;
				}
				default: {
					n3 = 0;
					break;
				}
			}
		}
		return n3;
	}

	public static void loadPromoTable() {
		final int currentIndex = Match.currentIndex();
		for (int i = 0; i < 18; ++i) {
			cellValues[i] = TeamData.cellData[currentIndex][i][79];
		}
	}

	// Each slot code packs the entry index in the high bits and the group in the low four bits.
	private static void fillSlots(final int n) {
		for (int i = 0; i < 2; ++i) {
			for (int j = 0; j < getEntryCount((n << 1) + i); ++j) {
				codeTable[i][j] = (j << 4 | (n << 1) + i);
			}
		}
	}

	private static void shufflePromos() {
		int n = 0;
		int n2 = 0;
		final int slot = findSlot(state[1], state[0]);
		final int[] array = new int[3];
		final int[] array2 = new int[3];
		final int entryCount = getEntryCount(state[1] / 2 << 1);
		final int entryCount2 = getEntryCount((state[1] / 2 << 1) + 1);
		final TextBuffer concat = labels[0][20].concat();
		int n3 = 0;
		if (state[2] == 1) {
			for (int i = 0; i < 3; ++i) {
				int j = 1;
				while (j != 0) {
					n = (MathUtils.nextRandom() & 0xFF) % entryCount;
					if (getRelativePercent(codeTable[0][n] & 0xF, codeTable[0][n] >> 4, 0) < 40) {
						j = 0;
						for (int k = 0; k < 3; ++k) {
							if (n == array[k]) {
								j = 1;
							}
						}
					}
				}
				array[i] = n;
				array2[i] = order[i];
			}
		}
		else {
			for (int l = 0; l < 3; ++l) {
				int n4 = 1;
				int n5 = 55;
				int n6 = 0;
				while (n4 != 0) {
					n2 = (MathUtils.nextRandom() & 0xFF) % entryCount2;
					if (getRelativePercent(codeTable[1][n2] & 0xF, codeTable[1][n2] >> 4, 1) >= n5) {
						n4 = 0;
						for (int n7 = 0; n7 < 3; ++n7) {
							if (n2 == array2[n7]) {
								n4 = 1;
							}
						}
					}
					// lower the threshold after every 100 failed tries
					++n6;
					if (n6 == 100) {
						n6 = 0;
						n5 -= 5;
					}
				}
				array2[l] = n2;
				array[l] = order[entryCount - 1 - l];
			}
		}
		int n8 = 0;
		for (int n9 = 0; n9 < 3; ++n9) {
			n3 = codeTable[0][array[n9]];
			codeTable[0][array[n9]] = codeTable[1][array2[n9]];
			codeTable[1][array2[n9]] = n3;
			if (slot == array[n9] && state[2] == 0) {
				state[2] = 1;
				state[3] = entryCount2;
				n8 = 1;
			}
			else if (slot == array2[n9] && state[2] == 1) {
				state[2] = 0;
				state[3] = entryCount;
				n8 = 1;
			}
		}
		if (n8 == 0 && state[2] == 0) {
			int n10 = 0;
			final int n11 = n10 = (state[1] / 2 << 1) + state[2];
			final int slot2 = findSlot(state[1], state[0]);
			final int orderIndex = indexOfOrder(slot2);
			boolean b = false;
			switch (n11) {
				case 0: {
					if (orderIndex < 7) {
						b = true;
						break;
					}
					b = false;
					break;
				}
				case 1: {
					if (orderIndex < 5) {
						b = true;
						break;
					}
					b = false;
					break;
				}
				case 2: {
					if (orderIndex < 6) {
						b = true;
						break;
					}
					b = false;
					break;
				}
				case 3: {
					if (orderIndex < 7) {
						b = true;
						break;
					}
					b = false;
					break;
				}
				case 4: {
					if (orderIndex < 7) {
						b = true;
						break;
					}
					b = false;
					break;
				}
			}
			if (b) {
				buildTable(n10, state[0], true);
				state[268] = 1;
				saveData[1] = (byte)state[1];
			}
		}
		// sort both groups by name, keeping the slot codes in step
		for (int n12 = 0; n12 < 2; ++n12) {
			final int entryCount3 = getEntryCount((state[1] / 2 << 1) + n12);
			fillNameRow(0, n12, true);
			boolean b2 = false;
			do {
				b2 = true;
				for (int n13 = 0; n13 < entryCount3 - 1; ++n13) {
					if (labels[0][n13].compareTo(labels[0][n13 + 1]) > 0) {
						labels[1][0] = labels[0][n13].concat();
						labels[0][n13] = labels[0][n13 + 1].concat();
						labels[0][n13 + 1] = labels[1][0].concat();
						final int n14 = codeTable[n12][n13];
						codeTable[n12][n13] = codeTable[n12][n13 + 1];
						codeTable[n12][n13 + 1] = n14;
						b2 = false;
					}
				}
			} while (b2 != true);
		}
		labels[0][20] = concat.concat();
	}

	private static int findSlot(final int n, final int n2) {
		for (int i = 0; i < getEntryCount((state[1] / 2 << 1) + state[2]); ++i) {
			if ((codeTable[state[2]][i] & 0xF) == n && codeTable[state[2]][i] >> 4 == n2) {
				return i;
			}
		}
		return -1;
	}

	private static int findSlotIn(final int n, final int n2, final int n3) {
		for (int i = 0; i < getEntryCount((state[1] / 2 << 1) + n3); ++i) {
			if ((codeTable[n3][i] & 0xF) == n && codeTable[n3][i] >> 4 == n2) {
				return i;
			}
		}
		return -1;
	}

	private static void logPromotions() {
		final int entryCount = getEntryCount((state[1] / 2 << 1) + state[2]);
		final int n = state[2];
		for (int i = 0; i < entryCount; ++i) {
			fillNameSlot(0, getEntryOffset(codeTable[n][i] & 0xF, codeTable[n][i] >> 4), i);
			new StringBuffer().append("Promotions: ").append(i).append(": ").append(labels[0][i].toString()).toString();
		}
	}

	public static TextBuffer labelFor(final int[] array) {
		return grid[array[12]][array[11]].concat();
	}

	public static TextBuffer labelAt(final int n, final boolean b) {
		int[] array;
		if (b) {
			array = cellIndex[0];
		}
		else {
			array = cellIndex[1];
		}
		int n2;
		if (b) {
			n2 = Match.currentIndex();
		}
		else {
			n2 = Match.otherIndex();
		}
		final int n3 = n2;
		return grid[n3][array[n]];
	}

	public static TextBuffer labelByIndex(final int n) {
		TextBuffer loadText = null;
		loadText = ResourceLoader.loadText(n + 44, (TextBuffer)null);
		return loadText;
	}

	private static void initSlotOrder() {
		for (int i = 0; i < 2; ++i) {
			for (int j = 0; j < 18; ++j) {
				GameLogic.cellIndex[i][j] = j;
			}
		}
	}

	private static void savePromoState() {
		switch (GameLogic.mode) {
			case 1: {
				state[205] = flags[1];
				state[206] = flags[2];
				state[270] = flags[50];
				state[271] = flags[51];
				writeLineupToSave();
				advanceState(24);
				break;
			}
			case 2: {
				settings[202] = flags[1];
				settings[203] = flags[2];
				settings[191] = flags[50];
				settings[192] = flags[51];
				advanceState(65);
				break;
			}
			case 5: {
				saveData[2] = (byte)flags[1];
				saveData[3] = (byte)flags[2];
				saveData[47] = (byte)flags[50];
				saveData[48] = (byte)flags[51];
				buildCardBlock();
				advanceState(53);
				break;
			}
		}
	}

	private static void onExit() {
		if (hasExtendedData() && (TeamData.rowFlags[6] & 0x700000) == 0x0) {
			setupRound(342, 0, 24, 10, 0, 0, -1, 0, 333);
		}
		else {
			switch (GameLogic.mode) {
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
			swapRegisters(true);
			if (GameLogic.busy2) {
				TeamData.cellStates[Match.currentIndex()][4] = (short)settings[202];
				runState(gameMode, 2);
			}
			else if (Match.boardState == 5) {
				advanceState(22);
			}
			else if (GameLogic.mode == 2) {
				advanceState(65);
			}
			else if (GameLogic.mode == 5) {
				for (int i = 0; i < 18; ++i) {
					GameLogic.saveData[i + 5] = (byte)GameLogic.cellIndex[0][i];
				}
				advanceState(53);
			}
			else if (GameLogic.mode == 1) {
				advanceState(24);
			}
			else {
				advanceState(GameLogic.defaultScreen);
			}
		}
	}
}
