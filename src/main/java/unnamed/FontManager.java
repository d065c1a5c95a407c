/*
 * Renders bitmap-font text and manages localized string banks and a small tagged save store, all
 * through static state. A font is an Object[] state built by loadFont or setFontImage and
 * installed by setFont; drawText, drawLines, wrapText and measureWidth then read the installed
 * header, code table, glyph offsets and glyph data, and drawText draws each glyph's segments from
 * the font image through the GameGraphics given to setGraphics. For strings, setMidlet and then
 * parseHeader must run first: parseHeader sizes the bank and page tables that loadBank, getString
 * and setLocale fill and read from resources. saveRecord and loadRecord keep length-prefixed,
 * tagged entries inside one record of an RMS store.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class FontManager {
	private static String         logPrefix             = null;
	// Character entry flag marking data shared by all locales
	private static final int        LOCALE_SHARED                 = 0x40;
	// Directional and alignment flags
	private static int        ANCHOR_TOP             = 0x10;
	private static int        ANCHOR_BOTTOM          = 0x20;
	private static int        ANCHOR_BASELINE           = 0x40;
	private static int        ANCHOR_HCENTER       = 0x01;
	private static int        ANCHOR_VCENTER        = 0x02;
	private static int        ANCHOR_RIGHT            = 0x08;
	// Save state fields
	private static Object     currentFont;
	private static Object     currentImage;
	private static int        stateIndex;
	/**
	 * The installed font's 12-byte header: [0] and [1] are base advance and line directions (1 +x,
	 * 2 +y, 4 -x, 8 -y), [2] signed line spacing, [3] and [4] add into the line height with [3]
	 * also the baseline offset, [5] missing-glyph width, [6] extra advance, [7] transform, [8] and
	 * [9] the transformed directions, [10] coder flags, [11] the character map the upper map was
	 * built for.
	 */
	private static byte[]     header;
	/**
	 * Glyph slot for each byte code 0x00 to 0xFF: slots below 0x80 come from loadFont, the rest
	 * from rebuildUpperMap, and a code with no glyph holds charCodes.length.
	 */
	private static short[]    upperGlyphMap;
	private static short[]    charCodes;
	/**
	 * Offset of each glyph into glyphData by slot, plus a trailing -1 so a failed search, which
	 * yields the table length, maps to -1.
	 */
	private static short[]    glyphIds;
	/**
	 * Per glyph: a width byte, a segment count byte, then six bytes per segment (source x, source
	 * y, signed dx, signed dy, width, height).
	 */
	private static byte[]     glyphData;
	private static int[]      metrics;
	// Loading and alphabet fields
	private static short[]    extendedCodes;
	private static short[]    breakBuffer;
	private static byte[][]   pageBytes;                    // One font segment per page.
	private static short[][]  pageOffsets;                  // Individual glyph offsets cached for each page.
	private static byte[]     bankPage;                     // Page holding each character's data.
	private static byte[]     bankFlags;                    // High bits of each character's entry; 0x40 marks data shared by all locales.
	/**
	 * 0 reads every bank from one resource per locale, 1 reads one resource per bank.
	 */
	private static byte       loadMode;
	private static short[][]  bankSizes;                  // Byte length of each character's data in each locale.
	/**
	 * Strings per bank; entry 0 is the slab size.
	 */
	private static short[]    stringCounts;
	/**
	 * pageSizes and pageCounts hold the largest byte size and offset count among banks sharing
	 * each page, so one allocation per page fits any of them.
	 */
	private static short[]    pageSizes;
	private static short[]    pageCounts;
	/**
	 * Bank last loaded into each page, compared by isBankLoaded.
	 */
	private static byte[]     pageBank;
	/**
	 * Character map number per locale; above 1 a charmap table is needed, and getString uses it as
	 * the coder of that locale's strings.
	 */
	private static byte[]     localeFlags;
	/**
	 * Mask of the tables present in the charmap resource; loadCharMap counts set bits below the
	 * wanted table to find its position.
	 */
	private static int        fontFlags;
	private static String[]   localeNames;
	private static byte[]     localeTable;
	private static byte       currentLocale         = 0;
	private static GameGraphics    graphics;
	/**
	 * Set by setLocale so loadBank rereads banks already present.
	 */
	private static boolean    reloading             = false;

	/**
	 * Used for resource and property access; parseHeader returns 0 while it is null.
	 */
	static MIDlet        midlet;
	// RMS caching
	private static RecordStore recordStore           = null;
	/**
	 * openRecord fills these: the whole of record 1, the offset of the entry with recordTag (or
	 * the buffer length when absent), and whether it was found; saveRecord and loadRecord use them
	 * right after.
	 */
	private static byte[]       recordBuffer          = null;
	private static int          recordPos             = -1;
	private static int          recordId              = -1;
	private static int          recordTag             = -1;
	private static boolean      recordFound           = false;
	private static final byte[] EMPTY                 = new byte[0];
	
	static String         resourcePrefix        = "";

	/**
	 * Shared scratch: drawText's pen, per-segment offsets, and two bytes for reading shorts from
	 * streams.
	 */
	private static int[] penPosition = new int[2];
	private static int[] xy = new int[4];
	private static byte[] readBuffer = new byte[2];

	/**
	 * Parses one font chunk into a state array for setFont, whose image and metrics slots are null
	 * and whose index is -1.
	 */
	public static Object loadFont(GameImage image, byte[] data) {
		// Bit 0x80 of the first byte marks a rectangle font, 0x40 a rotated one; seven header
		// bytes follow.
		boolean   rectangle          = ((data[0] & 0x80) != 0);
		boolean   rotated            = ((data[0] & 0x40) != 0);
		int       offset             = 1;
		byte[]    localHeader;                                  // hflip, dimensions, index
		short[]   codes              = null;
		short[]   localUpperGlyphMap;
		short[]   localGlyphIds;
		byte[]    localGlyphData;
		short     numGlyphs;
		short     numSegments;

		if (rectangle) {
			// Rectangle fonts are not supported; the message is built but not logged
			String message = logPrefix + "loadFontChunk::detected rectangle font but support disabled, use SDKConfig to enable";
		}

		// Copy header bytes
		localHeader = new byte[12];
		System.arraycopy(data, offset, localHeader, 0, 7);
		offset += 7;
		// Fix indices
		localHeader[7] = 0;
		localHeader[8] = localHeader[0];
		localHeader[9] = localHeader[1];
		// Fix coder and orientation
		if (rectangle) {
			localHeader[10] = 2;
		} else {
			localHeader[10] = 1;
		}
		if (rotated) {
			localHeader[10] |= 0x80;
		}
		// Load glyph count
		numGlyphs = readShort(data, offset);
		offset += 2;
		// Load segment count
		numSegments = readShort(data, offset);
		offset += 2;
		// Load character code table
		codes = new short[numGlyphs];
		for (int i = 0; i < numGlyphs; i++) {
			codes[i] = readShort(data, offset);
			offset += 2;
		}
		// Load glyph data offsets
		localGlyphIds = new short[numGlyphs + 1];
		for (int i = 0; i < numGlyphs; i++) {
			localGlyphIds[i] = readShort(data, offset);
			offset += 2;
		}
		localGlyphIds[numGlyphs] = -1;
		// Load glyph definitions
		localGlyphData = new byte[(numGlyphs << 1) + numSegments * 6];
		System.arraycopy(data, offset, localGlyphData, 0, localGlyphData.length);
		// Create ASCII index map for faster lookup times
		localUpperGlyphMap = new short[0x100];
		// Codes below 0x80 are resolved once here by binary search, so the code table must be
		// ascending; a missing code gets codes.length.
		for(short c = 0; c < 0x80; c++) {
			localUpperGlyphMap[c] = (short)binarySearch(codes, c, 0, codes.length - 1);
		}
		// Final localHeader setup
		localHeader[0xB] = 0x01;
		// Set up return object
		Object state = new Object[] {
				null,
				localHeader,
				codes,
				localUpperGlyphMap,
				localGlyphIds,
				localGlyphData,
				null,
				new Integer(-1)
		};

		return state;
	}

	/**
	 * When skip makes no progress it reads one byte instead; it stops at end of stream and returns
	 * the count actually skipped.
	 */
	public static long skipBytes(InputStream in, long amount) throws IOException {
		long left = amount;
		while (left > 0) {
			long n = in.skip(left);
			if (n <= 0) {
				if (in.read() < 0) {
					break;
				}
				n = 1;
			}
			left -= n;
		}
		return amount - left;
	}

	/**
	 * Wraps the installed font's arrays with a new image in a fresh state; the arrays are shared
	 * with the previous state, not copied.
	 */
	public static Object setFontImage(GameImage image) {
		currentFont = null;
		currentImage = null;
		currentImage = image;
		stateIndex = -1;

		currentFont = new Object[] { 
				currentImage,
				header, 
				charCodes,
				upperGlyphMap,
				glyphIds, 
				glyphData,
				metrics,
				new Integer(stateIndex)
		};

		return currentFont;
	}

	/**
	 * Null leaves no font installed. The fields take the state's own arrays, so setTransform and
	 * rebuildUpperMap change the stored state too.
	 */
	public static void setFont(Object state) {
		currentFont = null;

		header       = null;

		currentImage = null;

		charCodes = null;
		upperGlyphMap     = null;
		glyphIds      = null;
		glyphData     = null;
		metrics       = null;

		if (state != null) {
			header = (byte[])((Object[])state)[1];

			currentImage = ((Object[])state)[0];
			stateIndex         = ((Integer)((Object[])state)[7]).intValue();

			charCodes     = (short[])((Object[])state)[2];
			upperGlyphMap         = (short[])((Object[])state)[3];
			glyphIds          = (short[])((Object[])state)[4];
			glyphData         = (byte[])((Object[])state)[5];
			metrics           = (int[])((Object[])state)[6];


			// Rebuild the upper half only when it was built for another map and the current locale
			// needs a charmap.
			if (localeFlags != null && header[11] != localeFlags[currentLocale]) {
				if (localeFlags[currentLocale] > 0x01)
					rebuildUpperMap();
			}
		}

		currentFont = state;
	}

	public static Object getFont() {
		return currentFont;
	}

	/**
	 * Rotates the 4-bit direction codes by shifting and folding bits past 0x08 back into the low
	 * nibble. For transform 5, hflip is 1, so direction 1 (+x) becomes 2 (+y), and vflip is 1, so
	 * line direction 2 (+y) becomes 4 (-x).
	 */
	public static void setTransform(int transform) {
		byte hflip = (byte)((transform & 0x02) + ((transform>>2) & 0x01));
		byte vflip = (byte)((((transform>>2)^(transform&0x01)) << 1) + ((transform>>2) & 0x01));

		byte transformed = (byte)(header[0] << hflip);
		header[8] = (byte)((transformed & 0x0f) | ((transformed>>4)));
		transformed = (byte)(header[1] << vflip);
		header[9] = (byte)((transformed & 0x0f) | ((transformed>>4)));

		header[7] = (byte)transform;
	}

	/**
	 * Bytes 3 and 4 count unsigned and byte 2 signed, so a negative spacing tightens lines.
	 */
	public static int lineHeight() {
		return ((header[3] & 0xff) + (header[4] & 0xff) + header[2]);
	}

	/**
	 * Other direction values leave the pen unchanged.
	 */
	private static void advanceCursor(int[] penPosition, int advance) {
		if (header[8] == 1) {
			penPosition[0] += advance;
		} else if (header[8] == 4) {
			penPosition[0] -= advance;
		} else if (header[8] == 2) {
			penPosition[1] += advance;
		} else if (header[8] == 8) {
			penPosition[1] -= advance;
		}
	}

	public static void drawText(PackedString text, int offset, int count, 
	                             int x, int y, int flags) {
		boolean vflip         = (((header[10] & 2) != 0) ? true : false);
		int     caseType      =  0;
		int     yOffset       = 0;
		int     xOffset       = 0;
		int     bearing       = header[0x3] & 0xff;
		int     lineHeight    = lineHeight();
		byte    dir1          = header[8];
		byte    dir2          = header[9];
		short   code;
		short   glyph;
		int     glyphWidth;
		byte    rPos;
		byte    cPos;
		int     color;

		// Compute offset for alignment
		if ((flags & ANCHOR_RIGHT) != 0) {
			// Offsets are computed along and across the run, then mapped to screen axes below;
			// centering halves the width, so 41 becomes 20.
			xOffset -= measureWidth(text, offset, count);
		} else if ((flags & ANCHOR_HCENTER) != 0) {
			xOffset -= (measureWidth(text, offset, count) >> 1);
		}
		// Top anchoring is the default; baseline lifts by header[3], bottom by a full line height.
		if ((flags & ANCHOR_BASELINE) != 0) {
			yOffset -= bearing;
		} else if ((flags & ANCHOR_BOTTOM) != 0) {
			yOffset -= lineHeight;
		}
		// Apply offsets for directionality
		if (dir1 == 1) {
			// For vertical directions the along-run offset moves y and the across-run offset x,
			// signed by the advance direction.
			x += xOffset;
			y += yOffset;
		} else if (dir1 == 4) {
			x -= xOffset;
			y -= yOffset;
		} else if (dir1 == 2) {
			x -= yOffset;
			y += xOffset;
		} else if (dir1 == 8) {
			x -= yOffset;
			y -= xOffset;
		}
		penPosition[0] = x;
		penPosition[1] = y;
		// Iterative draw
		caseType = text.coder();
		// Select which segment offsets apply to the x and y axes
		rPos = (byte)((dir1 & 5) != 0 ? (dir1 & 0x4) >> 1 : (((dir2 & 1) << 1) + ((~dir2 & 2) >> 1)));
		// For unrotated text (header[8] 1, header[9] 2) rPos is 0 and cPos is 3, so a segment
		// lands at pen x + dx and pen y + bearing - dy - segH; other directions pick the mirrored
		// entries.
		cPos = (byte)((dir1 & 0xa) != 0 ? (dir1 & 0x8) >> 2 : ((dir2 & 2) + (~dir2 & 1)));
		// The missing-glyph box changes the color, so the caller's color is restored after the
		// loop.
		color = graphics.getColor();
		for (int i = offset; i < offset + count; i++) {
			// A soft hyphen is drawn only as the run's last character, where wrapText leaves it
			// when breaking there.
			if ((code = text.rawAt(i)) == 0xAD && !(i == offset + count - 1)) {
				continue;
			}
			// Set character specific offsets
			glyphWidth = getCharWidth(glyph = lookupGlyph(code, caseType));
			// A missing non-space glyph gets a green box crossed in red, sized by the
			// missing-glyph width; a space only advances.
			if (glyph == -1) {
				if(code != 0x20) {
					graphics.setColor(0xFF00);
					graphics.fillRect(penPosition[0], penPosition[1], glyphWidth, lineHeight);
					graphics.setColor(0xFF0000);
					graphics.drawLine(penPosition[0], penPosition[1], penPosition[0] + glyphWidth, penPosition[1] + lineHeight);
					graphics.drawLine(penPosition[0], penPosition[1] + lineHeight, penPosition[0] + glyphWidth, penPosition[1]);
				}
				advanceCursor(penPosition, glyphWidth);
			} else {
				int    coords        = glyph + 1;
				byte   val           = glyphData[coords++];
				int    segments      = val & 0xff;

				for (int j = 0; j < segments; j++) {
					if (!vflip) {
						int segX         = glyphData[coords++] & 0xff;
						int segY         = glyphData[coords++] & 0xff;
						int dx           = glyphData[coords++];
						int dy           = glyphData[coords++];
						int segW         = glyphData[coords++] & 0xff;
						int segH         = glyphData[coords++] & 0xff;
						int drawX;
						int drawY;

						// Entries 2 and 3 measure the segment from the opposite edges, for
						// reversed directions.
						xy[0] = dx;
						xy[1] = dy - bearing;
						xy[2] = -dx - segW;
						xy[3] = bearing - dy - segH;
						drawX          = penPosition[0]+xy[rPos];
						drawY          = penPosition[1]+xy[cPos];
						// header[7] is the transform from setTransform, so the source region is
						// rotated or mirrored to match.
						graphics.drawRegion((GameImage)currentImage, segX, segY, segW, segH, header[7], drawX, drawY, 0);
					}
				}
				advanceCursor(penPosition, glyphWidth);
			}
		}
		// Restore the original color
		graphics.setColor(color);
	}

	/**
	 * Reads wrapText's layout: lines[0] is the line count n, lines[1..n] the starts, lines[n+1]
	 * the end and lines[n+2] the forced-break character; offset indexes the first start to draw.
	 */
	public static void drawLines(PackedString text, short[] lines, int offset, 
	                             int lineCount, int x, int y, int flags) {
		int    width         = 0;
		int     lineHeight    = lineHeight();
		int     bearing;
		int mOffX=0;
		int mOffY=0;
		int  lineStart      = 0;
		int  newlineChar      =  0;

		if ((flags & ANCHOR_VCENTER) != 0) {
			// Centering moves the block back by half its height less one spacing: 3 lines of
			// height 12 with spacing 2 give (36 - 2) >> 1 = 17.
			bearing = (lines[0] * lineHeight) - header[2] >> 1;
			flags = flags ^ ANCHOR_VCENTER;
		} else if ((flags & ANCHOR_BOTTOM) != 0) {
			bearing = (lines[0] * lineHeight) - header[2];
			flags = flags ^ ANCHOR_BOTTOM;
		} else {
			bearing = 0;
		}
		// Each line is drawn top-anchored, the block offset having been applied.
		flags |= ANCHOR_TOP;
		// Get screen offsets
		if (header[9] == 1) {
			x   -= bearing;
			mOffX = lineHeight;
		} else if (header[9] == 4) {
			x   += bearing;
			mOffX = -lineHeight;
		} else if (header[9] == 2) {
			y   -= bearing;
			mOffY = lineHeight;
		} else {
			y   += bearing;
			mOffY = -lineHeight;
		}

		newlineChar = lines[(lines[0]&0xFFFF) + 2];
		for (int i = offset; i < offset + lineCount; i += 1) {
			int val = lines[i] & 0xFFFF;
			lineStart = val;
			width = (lines[i + 1] & 0xFFFF) - lineStart;
			// A line ending in the forced break or a space drops that trailing character.
			if ((val = (text.rawAt((lines[i + 1] & 0xFFFF) - 1))) == newlineChar || val == 0x20) {
				width -= 1;
			}
			drawText(text, lineStart, width, x, y, flags);
			x += mOffX;
			y += mOffY;
		}
	}

	/**
	 * Takes a glyph offset: the advance is header[6] plus the glyph's width byte, or plus
	 * header[5] for -1.
	 */
	private static int getCharWidth(short code) {
		int bearing = (header[6]) & 0xff;

		if (code == -1) {
			return bearing + ((header[5]) & 0xff);
		}

		return bearing + (glyphData[code&0xffff] & 0xff);
	}

	/**
	 * Coder 0 strings carry 16-bit codes found by binary search; other coders carry byte indices
	 * into upperGlyphMap, where 0x80 and above need the coder to equal the current locale's map. A
	 * miss ends at the -1 sentinel.
	 */
	private static short lookupGlyph(short character, int caseType) {
		int offset = 0;

		if (caseType != 0) {
			if (character >= 0x80 && caseType != localeFlags[currentLocale]) {
				return -1;
			}
			offset = upperGlyphMap[character] & 0xffff;
		} else {
			offset = binarySearch(charCodes, character, 0, charCodes.length - 1);
		}

		return glyphIds[offset];
	}

	/**
	 * With a null buffer, grows the shared breakBuffer by 50 and returns a trimmed copy; a
	 * caller's buffer is filled in place. The backslash (92) forces a break and is stored as the
	 * terminator.
	 */
	public static short[] wrapText(PackedString text, int offset, int count, 
			short[] buffer, int width, short newlineChar) {
		boolean expand    = (buffer == null ? true : false);
		int     lastBreak =  -1;
		int     wordWidth =   0;
		int     lineWidth =   0;
		int     caseType  =   0;
		int     glyphWidth;

		if (expand) {
			if (breakBuffer == null) {
				breakBuffer = new short[50];
			}

			buffer = breakBuffer;
		}

		caseType = text.coder();
		buffer[1] = (short)offset;
		int i = 2;
		for (int c = offset; c < count + offset; c++) {
			short character = text.rawAt(c);

			// Growing while three slots remain keeps room for the end index and terminator written
			// after the loop.
			if (i + 3 >= buffer.length && expand) {
				breakBuffer = new short[buffer.length + 50];
				System.arraycopy(buffer, 0, breakBuffer, 0, buffer.length);
				buffer = breakBuffer;
			}

			// A backslash forces a line break
			if (character == 92) {
				// The next line starts after the backslash, which drawLines trims.
				buffer[i++] = (short)(c + 1);
				lineWidth = 0;
				wordWidth =  0;
				lastBreak = -1;

				continue;
			}

			glyphWidth = getCharWidth(lookupGlyph(character, caseType));
			lineWidth += glyphWidth;
			wordWidth += glyphWidth;

			// On overflow, break after the last space or soft hyphen; with none, the current
			// character starts the new line.
			if (lineWidth > width) {
				if (lastBreak == -1) {
					buffer[i++] = (short)c;
					lineWidth = glyphWidth;
					wordWidth = 0;
				} else {
					buffer[i++] =  (short)(lastBreak + 1);

					if (character == 0x20 || character == 0xAD) {
						lastBreak = c;
					} else {
						lastBreak = -1;
					}

					lineWidth = wordWidth;
					wordWidth =  0;
				}
			} else if (character == 0x20 || character == 0xAD) {
				lastBreak = c;
				wordWidth =  0;
			}
		}

		// For "ab cd" from 0 with width 30 and 10-pixel glyphs, the overflow at 'c' records 3,
		// giving {2, 0, 3, 5, 92}, which drawLines draws as "ab" and "cd".
		buffer[0]            = (short)(i - 1);
		buffer[i]            = (short)(count + offset);
		buffer[i + 1]    = 92;

		if (expand) {
			short[] cropped = new short[i + 2];

			System.arraycopy(buffer, 0, cropped, 0, cropped.length);

			return cropped;
		} 

		return buffer;
	}

	/**
	 * Sums getCharWidth of each character's glyph under the string's coder.
	 */
	public static int measureWidth(PackedString text, int start, int count) {
		int sum      = 0;
		int caseType = text.coder();

		for (int i = start; i < start + count; i++) {
			sum += getCharWidth(lookupGlyph(text.rawAt(i), caseType));
		}

		return sum;
	}

	/**
	 * Banks share pages, so a bank is loaded only when its page holds data last filled with that
	 * bank.
	 */
	public static boolean isBankLoaded(int bank) {
		byte pageNo        = bankPage[bank];

		if (pageBytes[pageNo] != null && pageBank[pageNo] == bank)
			return true;

		return false;
	}

	/**
	 * Reads a bank's offsets and bytes into its page, replacing the page's previous bank, and
	 * returns the string count; IOExceptions are dropped.
	 */
	public static int loadBank(int bank) {
		InputStream   in               = null;
		int           skip;
		byte          locale;
		byte pageNo;

		if (isBankLoaded(bank) && !reloading) {
			return stringCounts[bank];
		}

		try {
			// Character is universal, force fetch from common font
			locale = ((bankFlags[bank] & LOCALE_SHARED) == 0 ? currentLocale : 0);
			// In mode 0 each locale's stream holds every bank in order as (count + 1) two-byte
			// offsets then data; shared banks appear only in locale 0's stream, so other locales
			// skip only their own.
			if (loadMode == 0) {
				in = midlet.getClass().getResourceAsStream("/" + resourcePrefix + "t_" + localeNames[locale]);
				for (int i = 1; i < bank; i++) {
					if ((bankFlags[i] & LOCALE_SHARED) == 0 || locale == 0) {
						skip = bankSizes[locale][i] & 0xffff;
						skip += ((stringCounts[i] + 1) << 1);
						skipBytes(in, skip);
					}
				}
			} else if (loadMode == 1) {
				in = midlet.getClass().getResourceAsStream("/" + resourcePrefix + "t_" + localeNames[locale] + bank);
			}
			pageNo = bankPage[bank];
			// Page buffers are sized by parseHeader for the largest bank on the page and kept
			// between loads.
			if (pageOffsets[pageNo] == null)
				pageOffsets[pageNo] = new short[pageCounts[pageNo]];

			for (int i = 0; i < stringCounts[bank] + 1; i++) {
				readBuffer[0] = (byte)in.read();
				readBuffer[1] = (byte)in.read();
				pageOffsets[pageNo][i] = readShort(readBuffer, 0);
			}

			if (pageBytes[pageNo] == null)
				pageBytes[pageNo] = new byte[pageSizes[pageNo]&0xFFFF];

			readBytes(in, pageBytes[pageNo], 0, bankSizes[locale][bank]&0xffff);				
			pageBank[pageNo] = (byte)bank;
			in.close();
		} catch (IOException e) {
		}

		return stringCounts[bank];
	}

	/**
	 * Frees the page whichever bank holds it; bank 0, the slab, is never freed.
	 */
	public static void unloadBank(int bank) {
		if (bank > 0) {
			pageBytes   [bankPage[bank]] = null;
			pageOffsets[bankPage[bank]] = null;
		}
	}

	/**
	 * Layout: version 1, load mode, 24-bit font flags, slab size, locale, page and bank counts,
	 * per-locale name, map, table byte and slab offsets, slab bytes, then per bank a page byte,
	 * string count and per-locale sizes. Returns the locale count, or 0.
	 */
	public static int parseHeader(byte[] data) {
		int    bankCount      = 0;
		int    slabSize       = 0;
		short  wordCode;
		int    offset         = 0;
		int    totalPages;
		byte   totalLocales;

		if (midlet == null) {
			return 0;
		}

		if (data[offset++] != 1) {
			return 0;
		}
		loadMode  = data[offset++];
		// Get font flags
		fontFlags  = (data[offset++] & 0xFF) << 16;
		fontFlags |= (data[offset++] & 0xFF) << 8;
		fontFlags |= (data[offset++] & 0xFF);
		// Get slab size
		slabSize = readShort(data, offset);
		offset += 2;
		// Get top-level size stats
		totalLocales = data[offset++];
		// Page and bank counts are stored minus one; bank 0 is the slab.
		totalPages = data[offset++] + 1;
		bankCount = data[offset++];
		bankCount += 1;
		// Allocate data structures
		localeFlags = new byte[totalLocales];
		localeNames = new String[totalLocales];
		localeTable = new byte[totalLocales];
		stringCounts = new short[bankCount];
		bankFlags = new byte[bankCount];
		bankPage  = new byte[bankCount];
		bankSizes = new short[totalLocales][bankCount];
		pageSizes = new short[bankCount];
		pageCounts = new short[bankCount];
		pageBank = new byte[bankCount];
		pageBytes = new byte[totalPages][];
		pageOffsets = new short[totalPages][];
		// Populate locale data
		stringCounts[0] = (short)slabSize;
		// Each locale has slabSize + 1 offsets, one locale after another: slab size 4 and 2
		// locales use 10 entries.
		wordCode = (short)(slabSize + 1);
		for (int i = 0; i < totalLocales; i++) {
			localeNames[i] = (new String(data, offset, 5)).trim();
			offset += 5;
			localeFlags[i]  = data[offset++];
			localeTable[i]  = data[offset++];
			if (slabSize > 0) {
				if (pageOffsets[0] == null)
					pageOffsets[0] = new short[totalLocales * wordCode];
				for (int j = 0; j < wordCode; j++) {
					pageOffsets[0][(i * wordCode) + j] = readShort(data, offset);
					offset += 2;
				}
			}
		}
		// Preload slab pages
		if (slabSize > 0) {
			// The last offset of the last locale is the total slab length, read as a signed short.
			int length = pageOffsets[0][(totalLocales * wordCode) - 1];
			pageBytes[0] = new byte[length];
			System.arraycopy(data, offset, pageBytes[0], 0, length);
			offset += length;
		}
		// Populate internal character data
		for (int i = 1; i < bankCount; i++) {
			// The top two bits are flags and the low six the page.
			bankFlags[i] = (byte)(data[offset] & ~0x3f);
			bankPage[i] = (byte)(data[offset] & 0x3f);
			offset += 1;
			stringCounts[i] = readShort(data, offset);
			offset += 2;
			// Store locale size tables
			if ((stringCounts[i] + 1) > pageCounts[bankPage[i]]) {
				pageCounts[bankPage[i]] = (short)(stringCounts[i] + 1);
			}
			for (int j = 0; j < totalLocales; j++) {
				bankSizes[j][i] = readShort(data, offset);
				if ((bankSizes[j][i] & 0xffff) > (pageSizes[bankPage[i]] & 0xffff)) {
					pageSizes[bankPage[i]] = bankSizes[j][i];
				}
				offset += 2;
			}
		}
		
		if (localeFlags[currentLocale] > 0x1) {
			loadCharMap(localeFlags[currentLocale]);
		}

		return totalLocales;
	}

	/**
	 * The first argument selects a row of slabSize + 1 offsets as laid out by parseHeader; slab
	 * strings are coder 0, two bytes per character, so the span is halved. The buffer shares the
	 * slab bytes.
	 */
	public static PackedString getString(int character, int glyphNo, PackedString buffer) {
		int       index    = glyphNo + ((stringCounts[0] + 1) * character);

		if (buffer == null)
			buffer = new PackedString();

		buffer.bytes       = pageBytes[0];
		buffer.offset      = pageOffsets[0][index];
		buffer.count       = (short)((pageOffsets[0][index + 1] - pageOffsets[0][index]) >> 1);
		buffer.coder       = 0;

		return buffer;
	}

	/**
	 * Finds the bank by running totals: counts {4, 10, 6} and index 16 give bank 2, local index 2.
	 * The bank must already be loaded.
	 */
	public static PackedString getString(int index, PackedString buffer) {
		int c        = 0;
		int character    = -1;
		byte caseType     = 0;
		byte pageNo;

		for (int i = 0; i < stringCounts.length; i++) {
			c += stringCounts[i];
			if (index < c) {
				character = i;
				break;
			}
		}

		index -= (c - stringCounts[character]);
		pageNo     = bankPage[character];

		if (buffer == null)
			buffer = new PackedString();

		buffer.bytes       = pageBytes[pageNo];
		buffer.offset      = pageOffsets[pageNo][index] & 0xffff;
		buffer.count       = (short)(((pageOffsets[pageNo][index + 1]&0xFFFF)) - ((pageOffsets[pageNo][index]&0xFFFF)));
		// Banks with a flag bit use coder 0 and two bytes per character; others use the locale's
		// map, one byte per character when non-zero.
		caseType           = localeFlags[currentLocale];
		if ((bankFlags[character] & ~0x3f) != 0)
			caseType           = 0;
		if (caseType == 0)
			buffer.count       >>= 1;
		buffer.coder       = caseType;

		return buffer;
	}

	/**
	 * Returns whether the current locale now equals the request; an invalid index leaves it
	 * unchanged.
	 */
	public static boolean setLocale(int locale) {
		byte tmpLocale = currentLocale;

		if (localeNames != null && locale > -1 && locale < localeNames.length)
			currentLocale = (byte)locale;

		if (currentLocale != tmpLocale) {
			// Makes loadBank reread banks isBankLoaded reports present, now in the new locale.
			reloading = true;
			for (int i = 1; i < bankPage.length; i++) {
				if (isBankLoaded(i)) {
					if ((bankFlags[i] & LOCALE_SHARED) == 0) {
						loadBank(i);
					}
				}
			}
			reloading = false;
			// A changed map value needs its charmap table.
			if (localeFlags[currentLocale] != localeFlags[tmpLocale]) {
				if (localeFlags[currentLocale] > 0x1) {
					loadCharMap(localeFlags[currentLocale]);
				}
			}
		}
		
		if (currentLocale == locale) return true;
		else return false;
	}

	public static void setMidlet(MIDlet midlet) {
		FontManager.midlet = midlet;
	}

	/**
	 * Unless forceLocale is given, reads Force-Locale: absent or short uses the device locale,
	 * "menu" encodes the device match as -1 - index, "auto-xx" tries the device then xx, other
	 * values match as a prefix then fall back to the device.
	 */
	public static int selectLocale(int forceLocale) {
		String           entry         = null;
		String[]         locales;
		byte             mode;

		if (localeNames.length == 1) {
			return 0;
		}

		entry = midlet.getAppProperty("Force-Locale");

		// Works on a copy so shortening leaves localeNames unchanged.
		locales       = new String[localeNames.length];
		System.arraycopy(localeNames, 0, locales, 0, locales.length);

		if ((forceLocale == -1)) {
			// Parse the Force-Locale property
			if (entry == null) {
				mode = 2;
			} else if ((entry = entry.toLowerCase().trim()).length() < 2) {
				mode = 2;
			} else if (entry.equals("menu")) {
				mode = 1;
			} else if (entry.startsWith("auto-")) {
				mode = 3;
				entry = entry.substring(5);
			} else {
				mode = 4;
			}
			// Shorten locale names to two letters where unambiguous
			for (int i = 0; i < locales.length; i++) {
				// {"en-gb", "fr-fr"} become {"en", "fr"}, but {"en-gb", "en-us"} stay whole since
				// they share a prefix.
				if (locales[i].length() > 2) {
					String locale = locales[i].substring(0, 2);
					boolean    append = true;

					for (int j = 0; j < locales.length; j++) {
						if (i != j && locales[j].startsWith(locale)) {
							append = false;
							break;
						}
					}

					if (append) {
						locales[i] = locale;
					}
				}
			}

			if (mode == 2 || mode == 3 || mode == 1) {
				forceLocale = findLocaleIndex(locales);
				if ((mode == 1) && forceLocale >= 0) {
					forceLocale = -1-forceLocale;
				}
			}

			if (mode == 4 || (mode == 3 && forceLocale == -1)) {
				for (int j = 0; j < locales.length; j++) {
					// A full tag such as "de-de" matches the first name it begins with.
					if (entry.startsWith(locales[j])) {
						forceLocale = j;
						break;
					}
				}
			}

			if (mode == 4 && forceLocale == -1) {
				forceLocale = findLocaleIndex(locales);
			}
		}

		return forceLocale;
	}

	/**
	 * drawText reads the color from this object, so it must be set before drawing.
	 */
	public static void setGraphics(GameGraphics g) {
		graphics = null;
		graphics = g;
	}

	/**
	 * Entries are a tag byte, a two-byte big-endian length and data; an existing entry is
	 * rewritten, shrunk or grown, a new one appended.
	 */
	public static void saveRecord(int tag, byte[] data) {
		try {
			openRecord(tag, true);
			// An empty record comes back null, so the entry becomes the whole record.
			if (recordBuffer == null) {
				recordBuffer = new byte[data.length + 3];
				recordBuffer[0] = (byte)recordTag;
				recordBuffer[1] = (byte)(data.length >> 8);
				recordBuffer[2] = (byte)data.length;
				System.arraycopy(data, 0, recordBuffer, 3, data.length);
				writeRecord(recordId, recordBuffer, recordBuffer.length);
			} else {
				int oldLen = 0;

				// recordPos at the buffer end means no entry, so the old length stays 0.
				if (recordPos < recordBuffer.length) {
					oldLen = ((recordBuffer[recordPos + 1] & 0xff) << 8) | (recordBuffer[recordPos + 2] & 0xff);
				}

				if (oldLen == data.length) {
					// If old record is the same length, merely replace bytes
					recordPos += 3;
					System.arraycopy(data, 0, recordBuffer, recordPos, data.length);
					writeRecord(recordId, recordBuffer, recordBuffer.length);
				} else if (oldLen > data.length) {
					// If old record is longer, shift bytes over and write
					recordPos += 1;
					recordBuffer[recordPos++] = (byte)(data.length >> 8);
					recordBuffer[recordPos++] = (byte)data.length;
					System.arraycopy(data, 0, recordBuffer, recordPos, data.length);
					System.arraycopy(recordBuffer, recordPos + oldLen,
							recordBuffer, recordPos + data.length,
							recordBuffer.length - recordPos - oldLen);
					writeRecord(recordId, recordBuffer, recordBuffer.length - oldLen + data.length);
				} else {
					// Otherwise, stretch buffer and write
					int     newSize       = recordBuffer.length + data.length - oldLen;
					byte[]  newBuffer;

					if (oldLen == 0) {
						// An appended entry also needs its three header bytes.
						newSize += 3;
					}
					newBuffer = new byte[newSize];
					System.arraycopy(recordBuffer, 0, newBuffer, 0, recordPos);
					newBuffer[recordPos++] = (byte)recordTag;
					newBuffer[recordPos++] = (byte)(data.length >> 8);
					newBuffer[recordPos++] = (byte)data.length;
					System.arraycopy(data, 0, newBuffer, recordPos, data.length);
					if (oldLen != 0) {
						System.arraycopy(recordBuffer, recordPos + oldLen,
								newBuffer, recordPos + data.length,
								recordBuffer.length - (recordPos + oldLen));
					}
					writeRecord(recordId, newBuffer, newBuffer.length);
				}
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
			// a failed write still closes the store it opened
			try {
				recordStore.closeRecordStore();
			} catch (Exception closed) {
			}
		}
	}

	/**
	 * Returns a copy of the tag's data, or null when absent or on any exception.
	 */
	public static byte[] loadRecord(int tag) {
		try {
			int len = 0;
			byte[] results;

			openRecord(tag, false);
			if (recordFound) {
				len = ((recordBuffer[recordPos + 1] & 0xff) << 8) | (recordBuffer[recordPos + 2] & 0xff);
				results = new byte[len];
				System.arraycopy(recordBuffer, recordPos + 3, results, 0, len);
				recordStore.closeRecordStore();

				return results;
			} else {
				recordStore.closeRecordStore();
				return null;
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * With create set, empty records are added until id 1 exists. The tag is cut to a byte, so
	 * tags 1 and 257 address the same entry.
	 */
	private static void openRecord(int tag, boolean create) throws RecordStoreException {
		recordFound = true;
		recordId = 1;
		// Open and iterate over record store
		recordTag  = (byte)tag;
		recordStore = RecordStore.openRecordStore("sdk", true);
		recordPos   = 0;
		if (create) {
			for (int i = recordStore.getNumRecords() + 1; i <= recordId; i++) {
				recordStore.addRecord(EMPTY, 0, 0);
			}
		} else if (recordStore.getNumRecords() < recordId) {
			recordFound = false;
			return;
		}
		recordBuffer = recordStore.getRecord(recordId);
		if (recordBuffer == null) {
			recordFound = false;
			return;
		}
		// Find entry
		while (recordPos < recordBuffer.length) {
			// Jumps entry to entry by length + 3 until the tag matches or the buffer ends.
			for (;
					recordPos < recordBuffer.length && recordBuffer[recordPos] != recordTag;
					recordPos += (((recordBuffer[recordPos + 1] & 0xff) << 8) | (recordBuffer[recordPos + 2] & 0xff)) + 3) {
			}
			if (recordPos < recordBuffer.length && recordBuffer[recordPos] == recordTag) {
				break;
			}
		}
		recordFound = (recordPos < recordBuffer.length);
	}

	private static void writeRecord(int recordId, byte[] recordBuffer, int size) throws RecordStoreException {
		recordStore.setRecord(recordId, recordBuffer, 0, size);
	}

	/**
	 * Big-endian signed; callers mask with 0xFFFF for unsigned use.
	 */
	private static short readShort(byte[] data, int offset) {
		return (short)(((data[offset]&0xFF)<<8)|(data[offset+1]&0xFF));
	}

	/**
	 * Searches the sorted extendedCodes table; an absent code gives 0x80 + 128 = 0x100.
	 */
	static short charToIndex(short character) {
		int offset = 0;

		offset = binarySearch(extendedCodes, character, 0, extendedCodes.length - 1);

		return (short)(offset + 0x80);
	}
	static short indexToChar(short index) {
		return extendedCodes[index - 0x80];
	}

	/**
	 * Returns -1 when the device locale is missing, under two characters, unmatched, or when a
	 * longer name starting with it is met first; otherwise the first name it begins with.
	 */
	private static byte findLocaleIndex(String[] locales) {
		String locale   = null;
		byte result  = -1;
		int  localeLen    = 0;

		if ((locale = System.getProperty("microedition.locale")) != null) {
			if ((localeLen = (locale = locale.toLowerCase().trim()).length()) < 2) {
				return -1;
			} else {
				for (int c = 0; c < locales.length; c++) {
					if (locales[c].length() > localeLen && locales[c].startsWith(locale)) {
						return -1;
					} else if (locale.startsWith(locales[c])) {
						result = (byte)c;

						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Compares unsigned 16-bit values; a miss returns array.length, which glyphIds turns into -1.
	 */
	private static int binarySearch(short[] array, int key, int low, int high) {
		int mid = -1;

		while (low <= high) {
			mid = (low + high) >> 1;

			int midVal = array[mid]&0xFFFF;

			if (key == midVal) {
				return mid;
			} else if (key < midVal) {
				high = mid - 1;
			} else {
				low = mid + 1;
			}
		}

		return array.length;
	}

	private static void loadCharMap(byte charMap) {
		int           skip       = 0;
		InputStream   in         = null;

		// The wanted table follows one 256-byte table per set bit below it: bits 1 and 3 set, map
		// 4, skips 512 bytes.
		for (int i = 1; i < charMap; i++) {
			if ((fontFlags & (1 << i)) != 0) {
				skip += 1;
			}
		}

		if (extendedCodes == null) {
			extendedCodes = new short[0x80];
		}

		try {
			in = midlet.getClass().getResourceAsStream("/" + resourcePrefix + "charmap");
			skipBytes(in, skip << 8);
			for (int i = 0; i < 0x80; i++) {
				readBuffer[0] = (byte)in.read();
				readBuffer[1] = (byte)in.read();
				extendedCodes[i] = readShort(readBuffer, 0);
			}

			in.close();
		} catch(IOException e) {
		}

		// The installed font follows the new table unless bit 0x04 of header[10] is set.
		if (currentFont != null && (header[10] & 0x04) == 0) {
			rebuildUpperMap();
		}
	}

	/**
	 * Stamps header[11] so setFont skips rebuilding while the map stays current.
	 */
	private static void rebuildUpperMap() {
		for (short c = 0x80; c < 0x100; c++) {
			upperGlyphMap[c] = (short)binarySearch(charCodes, indexToChar(c), 0, charCodes.length - 1);
		}

		header[11] = localeFlags[currentLocale];
	}

	public static GameImage createBlankImage(int width, int height) {
		GameImage image = new GameImage();
		image.setImage(Image.createImage(width, height));
		return image;
	}
	public static GameImage createImageFromBytes(byte[] pixels, int offset, int length) {
		GameImage image = new GameImage();
		image.setImage(Image.createImage(pixels, offset, length));
		return image;
	}
	public static GameImage createImageFromStream(InputStream s) {
		GameImage image = new GameImage();
		try {
			image.setImage(Image.createImage(s));
		}
		catch (IOException e) {}
		return image;
	}
	static GameGraphics newGraphics() {
		return new GameGraphics();
	}
	/**
	 * Loops because a read may return fewer bytes; stops at end of stream and returns the count
	 * read.
	 */
	public static int readBytes(InputStream in, byte[] buffer, int offset, int length) throws IOException {
		int total = 0;
		while (total < length) {
			int n = in.read(buffer, offset + total, length - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		return total;
	}
}
