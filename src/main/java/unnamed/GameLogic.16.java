package unnamed;

import java.util.Random;

final class GameLogic
{
	public static int[] state;
	
	public static int currentAction;
	private static int byteCount;
	private static int[][] slotTable = new int[8][4];
	private static int[] pairBuffer = new int[2];
	public static int itemCount;
	public static int holdCount;
	public static int linesPerPage;
	public static int[] settings;
	public static int[] flags;
	private static int blockSize;
	public static int offsetY;
	private static int[] counters = new int[10];
	private static int[] clipHeights = new int[8];
	private static int[][] buttonRects;
	private static int[] lockedSlots;
	
    private static int rowHeight;
    private static int rowGap;
    private static int columnWidth;
    private static int labelY;
    
    public static PackedString textBuffer2;
    public static PackedString[][] labels;
    public static PackedString[] items;
    
    public static int drawMode;
    private static boolean inGameFlag;
    public static boolean enabled;
    public static int gameMode;
    
    private static GameImage renderer;
    private static Canvas screen;
    private static Random random;
    
    public static PackedString scratchText;
    private static byte[] fileBytes;
    private static byte[] buffer;
    
	public static boolean busy;
	public static int mode;
	public static int subMode;
	
	private static boolean endPending;
	private static boolean fromSave;
	private static boolean dirty2;
	public static boolean busy2;
	
	private static boolean alternate;
	private static byte[] masks;
	private static short[][] formationData;
	
	private static boolean flagQ;
	private static boolean busy3;
	private static int codeCount;
	private static int[] cellBuffer;
	
	public static int boardMargin;
	private static Sprite animator;
	private static int cellWidth;
    private static int cellHeight;
    private static byte[] nameBuffer;
    private static byte[][] byteGrid;
    
    public static byte[] saveData;
    private static PackedString[] slotLabels;
    private static int cursorPos2;
    private static boolean canScrollDown;
    private static boolean canScrollUp;

    static {
    	inGameFlag = false;
    	enabled = false;
    	textBuffer2 = new PackedString(500, 0);
    	items = new PackedString[2];
    	scratchText = new PackedString();
    	endPending = false;
    	fromSave = false;
    	dirty2 = false;
    	busy2 = false;
    	masks = new byte[] {8, 16, 32};
    	flagQ = false;
    	busy3 = false;
    	codeCount = 0;
    	boardMargin = 22;
    	animator = null;
    }
    
	private static void updateStatusFlags()
	{
		if(blockSize == 0)
		{
			if(counters[7] <= 0)
			{
				flags[253] = 0;
				flags[254] = 0;
			}
			else if(counters[6] == 0)
			{
				flags[253] = 0;
				flags[254] = 1;
			}
			else
			{
				if(counters[5] >= counters[7])
				{
					flags[253] = 1;
					flags[254] = 0;
				}
				else 
				{
					flags[253] = 1;
					flags[254] = 1;
				}
			}
			
			if(gameMode == 1 && (
				currentAction == 34 || currentAction == 35 ||
				currentAction == 36 || currentAction == 37))
			{
				if(!enabled || counters[7] <= 0)
				{
					flags[253] = 0;
					flags[254] = 0;
				}
			}
		}
		else if(blockSize == 1)
		{
			if(holdCount <= 0)
			{
				flags[253] = 0;
			}
			else
			{
				flags[253] = 1;
			}
			if(holdCount +  linesPerPage >= itemCount)			//(first shown index + lines shown) >= item count
			{
				flags[254] = 0;
			}
			else
			{
				flags[254] = 1;
			}
		}
		else if(MultiTapInput.isActive())
		{
			flags[253] = 0;
			flags[254] = 0;
		}
		else
		{
			flags[253] = 1;
			flags[254] = 1;
		}
		if(counters[2] < 0)
		{
			flags[251] = 0;
			flags[252] = 0;
		}
		else if(counters[1] == 0)
		{
			flags[251] = 0;
			flags[252] = 1;
		}
		else if(counters[0] >= counters[2])
		{
			flags[251] = 1;
			flags[252] = 0;
		}
		else 
		{
			flags[251] = 1;
			flags[252] = 1;
		}
		
		if(gameMode == 1 && currentAction == 62)
		{
			if(cursorPos2 > state[201])
			{
				flags[253] = 1;
			}
			else
			{
				flags[253] = 0;
			}
			
			int row = state[3] - 1;
			if(countSlots(cursorPos2, row, 8, canScrollDown, canScrollUp) > 7)
			{
				flags[254] = 1;
			}
			else
			{
				flags[254] = 0;
			}
		}
	}
	
	private static void shuffleIndices(int count)
	{
		int index = 0;
		while(index < count)
		{
			while(true)
			{
				state[index + 175] = (random.nextInt() & 0xFFFF) % count;
				int duplicate = 0;
				for(int other = 0; other < index; other++)
				{
					if(state[other + 175] == state[index + 175])
					{
						duplicate = 1;
						break;
					}
				}
				if (duplicate == 0)
				{
					index++;
					break;
				}
			}
		}
	}
	
	private static void refreshStats()
	{
		labels[0][0] = items[0].concat();
		labels[0][1] = items[1].concat();
		
		if(Board.sideStats[0][7] > 0)
		{
			flags[100] = Board.sideStats[0][7] * 100 / (Board.sideStats[0][7] + Board.sideStats[1][7]);
		}
		else
		{
			flags[100] = 0;
		}
		flags[101] = (100 - flags[100]);
		
		flags[102] = Board.sideStats[0][6];
		flags[103] = Board.sideStats[1][6];
		flags[104] = Board.sideStats[0][8];
		flags[105] = Board.sideStats[1][8];
		flags[106] = Board.sideStats[0][9];
		flags[107] = Board.sideStats[1][9];
		flags[108] = Board.sideStats[0][10];
		flags[109] = Board.sideStats[1][10];
		
		int flagIndex = 100;
		for (int index = 0; index < 10; index++)
		{
			 setLabelNumber(0, index + 2, flags[flagIndex++]);
		}
		
		textBuffer2.setLength(0);
		textBuffer2.append(items[0]);
		textBuffer2.append(" ");
		formatLabel(scratchText, 65, 0);
		textBuffer2.append(scratchText);
		textBuffer2.append(" ");
		textBuffer2.append(items[1]);
		labels[0][1] = textBuffer2.concat();
		
		for (int index = 0; index < 2; index++)
		{
			textBuffer2.setLength(0);
			textBuffer2.appendInt(flags[index + 100]);
			textBuffer2.append("%");
			labels[0][index + 10] = textBuffer2.concat();
		}
	}
	
	private static void saveScores()
	{
		int group = settings[241];
		int row = settings[242];
		
		int base = group * 6 - 2;
		int side = Board.getSideType(0) == 2 ? 0 : 1;
		
		formationData[row][base + 2]++;
		
		formationData[row][base + 7] += Board.sideStats[side ^ 1][6];
		formationData[row][base + 6] += Board.sideStats[side][6];
		if(Board.sideStats[side][6] > Board.sideStats[side ^ 1][6])
		{
			formationData[row][base + 3]++;
		}
		else if(Board.sideStats[side][6] < Board.sideStats[side ^ 1][6])
		{
			formationData[row][base + 5]++;
		}
		else
		{
			formationData[row][base + 4]++;
		}
		
		inGameFlag = false;
		byte[] packed = new byte[2880];
		int pos = 0;
		for (int rowIndex = 0; rowIndex < 8; rowIndex++)
		{
			for (int colIndex = 0; colIndex < 30; colIndex++)
			{
				for (int cellIndex = 0; cellIndex < 6; cellIndex++)
				{
					packed[pos] = (byte)(formationData[rowIndex][colIndex * 6 + cellIndex] >> 8);
					packed[pos + 1] = (byte)formationData[rowIndex][colIndex * 6 + cellIndex];
					pos += 2;
				}
			}
		}
		
		int size = 2880;
		byte[] data = packed;
		int id = 17;
		FontManager.saveRecord(17, data);
	}
	
	
	private static void resetBoardState(boolean keepDefault)
    {
		for (int side = 0; side < 2; side++)
		{
			for (int slot = 0; slot < 18; slot++)
			{
				Board.slotStats[side][slot][6] = 0;
		        Board.slotStats[side][slot][49] = 0;
		        Board.slotStats[side][slot][58] = 0;
		        
		        if(!keepDefault)
		        	Board.slotStats[side][slot][79] = 25600;
			}
		}
		GameConfig.cachedData = null;
    }
	
	private static void resetBoard()
    {
		buildShirtImage(true);
    }
	
	// Tints the PNG palette entries and recomputes the palette chunk's CRC.
	private static Sprite loadSprite(String name, boolean flag)
	{
        int nameLen = 0;
        int length = 0;
        
        byte[] tint = new byte[3];
        tint[0] = -15;
        tint[1] = -14;
        tint[2] = -11;
        
        nameLen = ResourceLookup.getLength2(name);
        byte[] pixels = ResourceLookup.readBytes(name);
        int offset = Sprite.getDataOffset(pixels, nameLen);
        length = ((pixels[offset - 6] & 0xFF) << 8) | (pixels[offset - 5] & 0xFF);
        int count = length / 3;
        
        for (int n = 0; n < count; n++)
        {
            if((pixels[offset] & 0xFF) <= 128)
            {
                for (int c = 0; c < 3; c++)
                {
                    int multiplied = (tint[c] & 0xFF) * (pixels[offset + c] & 0xFF);
                    pixels[offset + c] = (byte)(multiplied / 128);
                }
                
            }
            else
            {
                for (int c = 0; c < 3; c++)
                {
                    int divisor = ((255 - (tint[c] & 0xFF)) << 8) / 128;
                    int sub = (pixels[offset + c] & 0xFF) - 128;
                    pixels[offset + c] = (byte)((sub * divisor) >> 8);
                    pixels[offset + c] += tint[c];
                }
            }
            offset += 3;
        }
        
        
        int crc = Sprite.checksum(pixels, 41);
        pixels[41 + count * 3] = (byte)(crc >>> 24);
        pixels[41 + count * 3 + 1] = (byte)(crc >> 16);
        pixels[41 + count * 3 + 2] = (byte)(crc >> 8);
        pixels[41 + count * 3 + 3] = (byte)(crc);
        return Sprite.create(name, pixels, null, 1, count, 1, false);
	}
	
	// Tints the first ten palette entries and recomputes the palette chunk's CRC.
	private static GameImage loadTexture(String name)
	{
        int nameLen = 0;
        int length = 0;
        
        byte[] tint = new byte[3];
        tint[0] = -15;
        tint[1] = -14;
        tint[2] = -11;
        
        
        nameLen = ResourceLookup.getLength2(name.toString());
        
        byte[] pixels;
        if((pixels = ResourceLookup.readBytes(name.toString())) != null)
        {
            int offset = Sprite.getDataOffset(pixels, nameLen);
	        length = ((pixels[offset - 6] & 0xFF) << 8) | (pixels[offset - 5] & 0xFF);
            int count = length / 3;
            
            for (int n = 0; n < 10; n++)
            {
                if((pixels[offset] & 0xFF) <= 128)
                {
                    for (int c = 0; c < 3; c++)
                    {
                        int multiplied = (tint[c] & 0xFF) * (pixels[offset + c] & 0xFF);
                        pixels[offset + c] = (byte)(multiplied / 128);
                    }
                    
                }
                else
                {
                    for (int c = 0; c < 3; c++)
                    {
                        int divisor = ((255 - (tint[c] & 0xFF)) << 8) / 128;
                        int sub = (pixels[offset + c] & 0xFF) - 128;
                        pixels[offset + c] = (byte)((sub * divisor) >> 8);
                        pixels[offset + c] += tint[c];
                    }
                }
                offset += 3;
            }
            
            int crc = Sprite.checksum(pixels, 41);
            pixels[41 + count * 3] = (byte)(crc >>> 24);
            pixels[41 + count * 3 + 1] = (byte)(crc >> 16);
            pixels[41 + count * 3 + 2] = (byte)(crc >> 8);
            pixels[41 + count * 3 + 3] = (byte)(crc);
            return FontManager.createImageFromBytes(pixels, 0, nameLen);
        }
        
        return null;
	}
	
	private static void setupRound(int slot, int turn, int phase, int level, int mode, int active, int variant, int boardId, int rngSeed)
	{
		settings[206] = slot;
		settings[207] = turn;
		settings[253] = mode;
		
		advanceState(38);
		flags[4] = rngSeed;
		flags[3] = 0xFFFFFFFF;
		if(boardId > 0)
		{
			flags[3] = flags[3] | (boardId << 24);
		}
		
		setDimensions(24, 10);
	}
	
	private static int loadScores()
	{
		int failed = 0;
        try
        {
        	int recordId = 17;
        	byte[] bytes = FontManager.loadRecord(17);
        	
            if(bytes != null)
            {
            	int pos = 0;
            	for (int row = 0; row < 8; row++)
        		{
        			for (int col = 0; col < 30; col++)
        			{
        				for (int k = 0; k < 6; k++)
        				{
        					formationData[row][col * 6 + k] = (short)((bytes[pos] & 0xFF) << 8 | (bytes[pos + 1] & 0xFF));
        					pos += 2;
                    	}
                	}
            	}
            }
            else
            {
            	failed = 1;
            }
        }
        catch (Exception ex)
        {
        	failed = 1;
        }
        
        return failed;
	}
	
	public static void setTarget(int height, int gap)
	{
		rowHeight = height;
		rowGap = gap;
	}
	
	private static void clearLockedSlots()
	{
		for (int slot = 0; slot < 6; slot++)
		{
			lockedSlots[slot] = -1;
		}
	}
	
	public static int nextCycle()
	{
		drawMode = 3;
		columnWidth = (columnWidth + 1) % 3;
		return 0;
	}
	
	public static boolean canPlaceAt(int x, int y)
	{
		int side = 0;
		int margin = boardMargin;
		int y2 = labelY;
		
		
		switch(pairBuffer[0])
		{
			case 680:
			case 1004:
			case 111:
			case 112:
			case 105:
			case 24:
			case 23:
			case 8:
			case 423:
			case 422:
				side = 3;
				break;
			
			default:
				side = pairBuffer[0] == 26 ? 1 : 
					(pairBuffer[0] == 17 ? 4 : -1);
				break;
		}
		
		return (side != -1 && MathUtils.isInsideRect(x, y, 0, getBoardHeight(), y2, margin));
	}
	
	private static int getBoardHeight()
	{
		return 320 - boardMargin;
	}
	
	public static boolean canSlideAt(int x, int y)
	{
		int side = 0;
		int margin = boardMargin;
		int y2 = labelY;
		
		switch(pairBuffer[1])
		{
			case 423:
			case 679:
			case 9:
				side = 0;
				break;
			case 104:
				side = 5;
				break;
			case 27:
				side = 2;
				break;
			default:
				side = pairBuffer[1] == 17 ? 4 : -1;
				break;
		}
		
		return (side != -1 && MathUtils.isInsideRect(x, y, 240 - labelY, getBoardHeight(), y2, margin));
	}
	
	private static final int cellX(int index)
	{
		return cellWidth * index + (240 - (cellWidth << 2)) / 2;
	}
	
	private static final int cellY(int index)
	{
		return getBoardHeight() - cellHeight * (8 - index);
	}
	
	public static void resetSelection()
	{
		GameMain.selectionActive = false;
		rowHeight = -1;
		rowGap =  -1;
	}
	
	// Walks a packed command tree, recording button rectangles; returns the next button index.
	private static int parseCommands(int index, int mask, int dx, int dy)
	{
		int[] clip = clipHeights;
		
		
		int header = readByte();
		
		for (int k = 0; k < 4; k++)
        {
            clip[k] = readShort();
        }
		
		
		if((mask & 1) != 0)
		{
			mask = 0;
			clip[0] -= counters[1];
			clip[1] -= counters[6];
			if(counters[7] > 0 && (clip[1] < 0 || clip[1] >= counters[8]))
			{
				
				mask = 2;
			}
		}
		
		clip[0] += dx;
		clip[1] += dy;
		
		int px = clip[0];
		int py = clip[1];
		int childCount;
		
		if((header & 3) < 2)
		{
			childCount = readByte();
			if ((header & 0x80) != 0)
            {
                byteCount++;
            }
			if ((header & 0x40) != 0)
            {
                byteCount++;
            }
            
            if ((header & 0x20) != 0)
            {
                byteCount++;
                mask = 1;
            }
			if ((header & 0x10) != 0)
            {
                px -= counters[1];
            }
			if ((header & 0x8) != 0)
            {
                byteCount++;
            }
			System.arraycopy(clip, 0, clip, 4, 4);
		}
		else
		{
			if ((header & 3) == 3)
            {
                byteCount++;
				int count = readByte();
				for (int j = 0; j < count; j++)
                {
                    byteCount += 2;
                    
                    int code = readByte();
                    if ((code & 0x80) != 0)
                    {
                        byteCount++;
                    }
                    else if ((code & 0x80) == 0)
                    {
                        byteCount += code & 0x07;
                    }
                }
                
				if ((header & 0x80) != 0)
                {
					if(index < 32)
                    {
                        buttonRects[index][0] = byteCount;
                        buttonRects[index][1] = clip[0];
                        buttonRects[index][2] = clip[1];
                        buttonRects[index][3] = clip[2];
                        buttonRects[index][4] = clip[3];
                    }
                    byteCount += 4;
					int extra = readByte();
	                byteCount += extra;
					index++;
                }
				return index;
			}
			else
            {
                byteCount += 2;
				childCount = 0;
            }
		}
		
		for (int c = 0; c < childCount; c++)
        {
            index = parseCommands(index, mask, px, py);
        }
		
		return index;
	}
	
    private static void beginFrame()
    {
        GameConfig.actors[0].reset();
        GameConfig.actors[1].reset();
        Actor first = GameConfig.actors[0];
        GameConfig.actors[1].dead = false;
		first.dead = false;
		
        GameMain.mappedKeys = 0;
        
        if(settings[1] > 0)
        {
            GameConfig.setRound(++GameConfig.roundCount);
            settings[1] = 0;
        }
        
        GameConfig.refresh();
        
        if(GameConfig.gameType == 5)
        {
			int lapsed = (int)Clock.now();
			GameConfig.startTime = lapsed;
        }
        
        if (!GameMain.isChannelReady(1))
        {
            GameMain.initSoundChannels();
        }
        
        FormationTable.select(GameConfig.getCurrentSide(), Board.sideStats[GameConfig.getCurrentSide()][4]);
        GameMain.setState(6);
        
        if(GameLogic.offsetY >= 0)
        {
            advanceState(GameLogic.offsetY);
        }
        else
        {
            advanceState(28);
        }
        drawMode = 0;
    }
	
	private static void placeRandomSlots(int maxWeight)
	{
		int term = 0;
		int first = 0;
		int attempts = 0;
		
		do
		{
			int kind;
			if(state[200] != 0 && state[207] != 1)
            {
                if(first < codeCount - 1)
                {
                    int w = (state[1] / 2) << 1;
                    kind = w + state[2];
                }
                else
                {
                    int tries = 0;
                    for(kind = state[1]; kind / 2 == state[1] / 2 && tries < 100; kind = MathUtils.abs(MathUtils.nextRandom() % 7))
                    {
                        tries++;
                    }
                }
            }
            else if(state[200] == 0 && first < codeCount - 1)
            {
                switch(settings[16])
                {
                    case 2:
                    {
                        kind = 10;
                        break;
                    }
                    case 3:
                    {
                        kind = 9;
                        break;
                    }
                    case 4:
                    {
                        kind = 8;
                        break;
                    }
                    case 5:
                    {
                        kind = 7;
                        break;
                    }
                    case 9:
                    {
                        kind = 6;
                        break;
                    }
                    default:
                    {
                    	kind = (MathUtils.nextRandom() & 0xFF) % 7;
                    	break;
                    }
                }
            }
            else
            {
            	kind = MathUtils.abs(MathUtils.nextRandom() % 7);
            }
			
			int entry = (MathUtils.nextRandom() & 0xFF) % getEntryCount(kind);
			
			if (state[200] != 0 && state[207] != 1 && first < codeCount - 1)
            {
                if(state[2] == 0)
                {
                    kind = state[entry + 208] & 0xF;
                    entry = state[entry + 208] >> 4;
                }
                else
                {
                    kind = state[entry + 238] & 0xF;
                    entry = state[entry + 238] >> 4;
                }
            }
			
			if(getLevelPercent(kind, entry) <= maxWeight)
			{
				int duplicate = 0;
				if(state[200] == 1 && state[1] == kind && state[0] == entry)
                {
					duplicate = 1;
                }
                
				for (int k = 0; k < first; k++)
                {
                    if(entry == cellBuffer[k] >> 8 && kind == (cellBuffer[k] & 0xFF))
                    {
                        duplicate = 1;
                    }
                }
				
				if(duplicate == 0)
				{
					attempts = 0;
					cellBuffer[first++] = (entry << 8) | kind;
				}
				else if(++attempts > 100)
				{
					attempts = 0;
					maxWeight += 5;
				}
			}
			else if(++attempts > 100)
			{
				attempts = 0;
				maxWeight += 5;
			}
		}
		while(first != codeCount);
	}
	
	private static void packCounters()
	{
		int slotIndex = 0;
		
		if(mode == 1)
		{
			for (int offset = 0; offset < 12; offset += 4)
			{
				nameBuffer[offset] = (byte)((settings[slotIndex + 18]) >>> 24);
	            nameBuffer[offset + 1] = (byte)((settings[slotIndex + 18]) >> 16);
	            nameBuffer[offset + 2] = (byte)((settings[slotIndex + 18]) >> 8);
	            nameBuffer[offset + 3] = (byte)(settings[slotIndex + 18]);
	            slotIndex++;
			}
		}
		else
		{
			for (int index = 0; index < 16; index++)
			{
				nameBuffer[index] = saveData[index + 31];
			}
		}
	}
	
	private static void initDeck(int[] codes, int count, boolean preserve)
    {
		PackedString tmp = new PackedString();
		
		if(!preserve) 
		{
			settings[200] = saveData[0] = (byte)(codes[0]);
			settings[230] = saveData[1] = (byte)(codes[0] >> 8);
		}
		saveData[25] = 1;
		saveData[26] = 0;
		saveData[30] = (byte)count;
		saveData[4] = (byte)count;
		
		int numRepeats = 32;
		for (int i = 0; i < numRepeats; i++)
		{
			int first = MathUtils.abs(MathUtils.nextRandom() & 0xFF) % count;
			int second = MathUtils.abs(MathUtils.nextRandom() & 0xFF) % count;
			tmp = slotLabels[first];
			int tmp2 = codes[first];
			slotLabels[first] = slotLabels[second];
			codes[first] = codes[second];
			slotLabels[second] = tmp;
			codes[second] = tmp2;
		}
		
		for (int i = 0; i < count; i++)
		{
			byte hi = (byte)(codes[i] >> 8);
			byte lo = (byte)(codes[i]);
			byteGrid[i][0] = hi;
			byteGrid[i][1] = lo;
			byteGrid[i][2] = 1;
		}

		int entry = getEntryOffset(saveData[1], saveData[0]);
		
		if(!preserve)
		{
			saveData[2] = (byte)((fileBytes[entry + 27] >> 4) & 0xF);
			saveData[3] = 1;
			saveData[47] = 0;
			saveData[48] = 0;
			saveData[27] = (byte)((fileBytes[entry + 28]) & 0xF);
			saveData[28] = (byte)((fileBytes[entry + 28] >> 4) & 0xF);
			saveData[29] = (byte)((fileBytes[entry + 27]) & 0xF);
        }
		
        for (int i = 0; i < 18; i++)
        {
            saveData[i + 5] = (byte)i;
        }
		
		buildCardBlock();
    }
	
	private static void buildCardBlock()
	{
		int offset = 0;
		byte[] block = new byte[305];
		int rows;
		if(mode == 1)
        {
            if (subMode == 2)
            {
                if (state[207] == 2)
                {
                    rows = 16;
                }
                else
                {
                    rows = 20;
                }
            }
            else
            {
                rows = 21;
            }
        }
        else
        {
            rows = 5;
        }
		
		int row = 0;
		while(row < 32)
        {
            for (int col = 0; col < 8; col++)
            {
                block[col + offset] = byteGrid[row][col];
            }
            row++;
            offset += 8;
        }
		
        for (int i = 0; i < 49; i++)
        {
            block[i + offset] = saveData[i];
        }
		
		int size = 305;
        byte[] data = block;
        int total = rows;
		FontManager.saveRecord(rows, data);
	}
}
