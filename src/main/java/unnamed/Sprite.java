package unnamed;

/**
 * A sprite: frames cut from one image, the image built once per palette (images[palette][0]).
 * A ".png" resource is one frame, the whole image. A ".spr" resource is, big-endian:
 * u8 F; F x {u16 x, u16 y, u16 w, u16 h} frame rectangles; u16 L; L bytes of FontManager.loadFont data
 * (L = 0: not a font); then the PNG. Palettes are patched into the PNG's PLTE chunk (8-bit indexed, PLTE
 * straight after IHDR) and the chunk's CRC rewritten. For a font sprite selectFont(n) makes the font, drawn
 * from images[n][0], FontManager's current one.
 */
public final class Sprite {
	public static int activeCount;	// sprites created since the last reset
	public static int orientation;	// 0, or the lcdui transform of a rotated screen: the layouts shift by (40,-40)
	private static int[] crcTable;

	public GameImage[][] images;
	private int[] rects;			// x, y, w, h of each frame
	private Object font;

	public static Sprite load(String name) {
		return create(name, ResourceLookup.readBytes(name), null, 0, 0, 1, false);
	}

	// count palettes of colours RGB entries each, from palette[offset]; the flag's meaning is unknown (unused)
	public static Sprite load(String name, byte[] palette, int offset, int colours, int count, boolean flag) {
		return create(name, ResourceLookup.readBytes(name), palette, offset, colours, count, flag);
	}

	// data: the resource's bytes; a null palette keeps the PNG's own
	public static Sprite create(String name, byte[] data, byte[] palette, int offset, int colours, int count, boolean flag) {
		Sprite sprite = new Sprite();
		byte[] fontData = null;
		int pos = 0;
		if (name.endsWith(".spr")) {
			// The table holds four u16 values per frame, F * 4 in all.
			sprite.rects = new int[(data[0] & 255) << 2];
			for (int i = 0; i < sprite.rects.length; i++) {
				sprite.rects[i] = readShort(data, 1 + (i << 1));
			}
			// After F frames comes the u16 L at 1 + 8F; for F = 2 that is byte 17.
			pos = 1 + (sprite.rects.length << 1);
			int length = readShort(data, pos);
			pos += 2;
			if (length > 0) {
				fontData = new byte[length];
				System.arraycopy(data, pos, fontData, 0, length);
				pos += length;
			}
		}
		byte[] png = new byte[data.length - pos];
		System.arraycopy(data, pos, png, 0, png.length);
		// One image is made per palette, each from the same PNG buffer.
		sprite.images = new GameImage[count][1];
		for (int p = 0; p < count; p++) {
			if (palette != null) {
				int plte = findPaletteOffset(png, png.length);
				// The chunk's length sits 8 bytes before its data; end is where the CRC is
				// written.
				int end = plte + readInt(png, plte - 8);
				// Palette p overwrites the start of the PLTE data, taken from palette[offset + p *
				// colours * 3].
				System.arraycopy(palette, offset + p * colours * 3, png, plte, colours * 3);
				int crc = computeCrc(png, plte);
				png[end] = (byte) (crc >>> 24);
				png[end + 1] = (byte) (crc >> 16);
				png[end + 2] = (byte) (crc >> 8);
				png[end + 3] = (byte) crc;
			}
			// The image is made before the next palette overwrites the buffer.
			sprite.images[p][0] = FontManager.createImageFromBytes(png, 0, png.length);
		}
		if (sprite.rects == null) {
			// A sprite with no frame table has a single frame covering the whole image.
			sprite.rects = new int[] { 0, 0, sprite.images[0][0].getWidth(), sprite.images[0][0].getHeight() };
		}
		if (fontData != null) {
			// The font is built on the palette 0 image.
			sprite.font = FontManager.loadFont(sprite.images[0][0], fontData);
		}
		activeCount++;
		return sprite;
	}

	// the ARGB pixels of a PNG; the flag's meaning is unknown (unused)
	public static int[] loadPixels(String name, boolean flag) {
		GameImage image = ResourceLookup.loadImage(name);
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	// a negative frame draws nothing (the empty middle of GameLogic.drawFramedBox's nine parts)
	public void draw(GameGraphics g, int x, int y, int frame, int palette, int anchor, int transform) {
		if (frame < 0) {
			return;
		}
		int r = frame << 2;
		int w = rects[r + 2];
		int h = rects[r + 3];
		// The anchor bits are the lcdui ones: 1 HCENTER, 8 RIGHT, 2 VCENTER and 32 BOTTOM;
		// anything else is TOP and LEFT.
		if ((anchor & 1) != 0) {
			x -= w >> 1;
		} else if ((anchor & 8) != 0) {
			x -= w;
		}
		if ((anchor & 2) != 0) {
			y -= h >> 1;
		} else if ((anchor & 32) != 0) {
			y -= h;
		}
		// After the shift the region is drawn with TOP | LEFT (20).
		g.drawRegion(images[palette][0], rects[r], rects[r + 1], w, h, transform, x, y, 20);
	}

	public int getWidth(int frame) {
		return rects[(frame << 2) + 2];
	}

	public int getHeight(int frame) {
		return rects[(frame << 2) + 3];
	}

	public int getHalfWidth(int frame) {
		return rects[(frame << 2) + 2] >> 1;
	}

	// font sprites: the font drawn from images[n][0] becomes FontManager's current font
	public void selectFont(int palette) {
		FontManager.setFont(font);
		FontManager.setTransform(orientation);
		FontManager.setFontImage(images[palette][0]);
	}

	public void release() {
		images = null;
		font = null;
	}

	public static void drawRgb(GameGraphics g, int[] rgb, int x, int y, int w, int h, boolean alpha) {
		g.getGraphics().drawRGB(rgb, 0, w, x, y, w, h, alpha);
	}

	public static void fillRect(GameGraphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public static void drawRect(GameGraphics g, int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public static void setClip(GameGraphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public static void drawImage(GameGraphics g, GameImage image, int x, int y) {
		g.drawImage(image, x, y, 20);
	}

	// the w x h region at (sx, sy) of the image
	public static void drawRegion(GameGraphics g, GameImage image, int x, int y, int w, int h, int sx, int sy, int transform) {
		g.drawRegion(image, sx, sy, w, h, transform, x, y, 20);
	}

	// PNG CRC-32 of the chunk whose data starts at offset (type and data)
	public static int computeCrc(byte[] data, int offset) {
		if (crcTable == null) {
			crcTable = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 0; k < 8; k++) {
					// This is the reflected CRC-32 polynomial that PNG uses.
					c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
				}
				crcTable[n] = c;
			}
		}
		int crc = -1;
		// The CRC starts 4 bytes before the data so it covers the chunk type; the length is read 8
		// bytes before the data.
		for (int i = offset - 4, end = offset + readInt(data, offset - 8); i < end; i++) {
			crc = crcTable[(crc ^ data[i]) & 255] ^ (crc >>> 8);
		}
		return ~crc;
	}

	// offset of the PLTE chunk's data in the PNG
	public static int findPaletteOffset(byte[] data, int length) {
		// The search skips the 8-byte PNG signature; each chunk takes 12 bytes plus its data
		// length.
		int pos = 8;
		while (pos < length && (data[pos + 4] != 'P' || data[pos + 5] != 'L' || data[pos + 6] != 'T' || data[pos + 7] != 'E')) {
			pos += 12 + readInt(data, pos);
		}
		return pos + 8;
	}

	private static int readInt(byte[] data, int pos) {
		return (data[pos] & 255) << 24 | (data[pos + 1] & 255) << 16 | (data[pos + 2] & 255) << 8 | (data[pos + 3] & 255);
	}

	private static int readShort(byte[] data, int pos) {
		return (data[pos] & 255) << 8 | (data[pos + 1] & 255);
	}
}
