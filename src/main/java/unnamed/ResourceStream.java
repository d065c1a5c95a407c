package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * One resource of the pack /data.pak, read from memory. The pack is big-endian:
 * u32 N, (N+1) x u32 offset from the start of the file, then the blobs; resource i is [off[i], off[i+1]).
 * Resource 0 is the name index (pairs of {hash, id}, see ResourceLookup.findId).
 */
final class ResourceStream {
	static byte[] pack; // the whole pack, loaded on first use

	private int start;
	private int pos;
	private int end;

	ResourceStream(int id) throws IOException {
		if (pack == null) {
			// The whole pack is read once and then kept for every later resource.
			pack = readStream(ResourceStream.class.getResourceAsStream("/data.pak"));
		}
		// read the resource's two offsets from the table, then serve its bytes
		pos = 4 + (id << 2);
		end = pos + 8;
		start = readInt();
		// From here on, end and start bound the resource itself and pos starts at its first byte.
		end = readInt();
		pos = start;
	}

	int getLength() {
		return end - start;
	}

	private int read() throws IOException {
		// Reads never go past the resource; reading past its end throws EOFException.
		if (pos >= end) {
			throw new EOFException();
		}
		return pack[pos++] & 255;
	}

	int readInt() throws IOException {
		return read() << 24 | read() << 16 | read() << 8 | read();
	}

	short readShort() throws IOException {
		return (short)(read() << 8 | read());
	}

	// little-endian
	short readLittleEndianShort() throws IOException {
		return (short)(read() | read() << 8);
	}

	// little-endian
	int readLittleEndianInt() throws IOException {
		return read() | read() << 8 | read() << 16 | read() << 24;
	}

	static GameImage loadImage(int id) throws IOException {
		ResourceStream stream = new ResourceStream(id);
		GameImage image = new GameImage();
		// The image is decoded straight from the pack bytes, with no copy of the resource.
		image.setImage(Image.createImage(pack, stream.start, stream.getLength()));
		return image;
	}

	static byte[] readAll(int id) {
		try {
			ResourceStream stream = new ResourceStream(id);
			byte[] data = new byte[stream.getLength()];
			System.arraycopy(pack, stream.start, data, 0, data.length);
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	// sounds built into the code: there are none
	static byte[] readEmbedded(int index) {
		return null;
	}

	// the whole plain JAR entry `name`; buffer and offset are always null and 0
	static byte[] read(String name, byte[] buffer, int offset) throws IOException {
		return readStream(ResourceStream.class.getResourceAsStream(name));
	}

	private static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
