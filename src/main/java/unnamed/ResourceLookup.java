/*
 * Maps resource names to numeric ids by hashing the name and scanning a table of hash and id
 * pairs. The id is then read through ResourceStream as a length, an image, raw bytes, or an array
 * of shorts or ints. An unknown name gives -1 or null, and lookups find nothing until hashTable
 * and entryCount are set.
 */
package unnamed;

final class ResourceLookup {
  /**
   * Flat pairs: entry i keeps its hash at index 2i and its id at 2i + 1, and entryCount counts
   * pairs.
   */
  static int[] hashTable;
  static int entryCount;

  /**
   * Joins the low bytes of chars i and i + 1 into 16 bits, first char low: "AB" gives 0x4241.
   */
  private static int readChar(String s, int i) {
    return s.charAt(i) & 0xFF | ((int) s.charAt(i + 1) & 0xFF) << 8;
  }

  // Hashes the name and returns the resource id stored for that hash, or -1.
  static int findId(String s) {
    // Only the low byte of each char counts. Four chars are mixed per round, the one to three left
    // over are folded in by the switch, and a final series of shifts spreads the bits. Any
    // exception, such as from a null name, yields -1.
    try {
      int length;
      int h = length = s.length();
      int pos = 0;
      // A 10-char name runs two rounds and leaves 2 chars for the switch.
      int rem = length & 3;
      for (int blocks = length >>> 2; blocks > 0; blocks--) {
        int a;
        int b = ((a = (h + readChar(s, pos))) << 16) ^ (a ^ (readChar(s, pos + 2) << 11));
        pos += 4;
        h = b + (b >>> 11);
      }
      switch (rem) {
        case 1:
            int t1;
            h = (t1 = (h = h + ((int) s.charAt(pos) & 0xFF))) ^ (t1 << 10);
            h = h + (h >>> 1);
          break;
        case 2:
            int t2;
            h = (t2 = (h = h + readChar(s, pos))) ^ (t2 << 11);
            h = h + (h >>> 17);
          break;
        case 3:
            int t3;
            h = (t3 = (h = h + readChar(s, pos))) ^ (t3 << 16);
            h ^= ((int) s.charAt(pos + 2) & 0xFF) << 18;
            h = h + (h >>> 11);
          break;
        default:
          break;
      }
      h ^= h << 3;
      h = h + (h >>> 5);
      h ^= h << 4;
      h = h + (h >>> 17);
      h ^= h << 25;
      int key = h + (h >>> 6);
      // A linear scan returns the id of the first pair whose hash matches.
      for (int i = 0; i < ResourceLookup.entryCount; i++) {
        if (ResourceLookup.hashTable[i << 1] == key) {
          return ResourceLookup.hashTable[(i << 1) + 1];
        }
      }
      return -1;
    } catch (Exception e) {
      return -1;
    }
  }

  /**
   * The length comes from a ResourceStream opened on the id; a failure is printed and gives -1.
   */
  public static int getLength(String name) {
    int id;
    if ((id = findId(name)) == -1) {
      return -1;
    }
    try {
      return new ResourceStream(id).getLength();
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * Gives null both for an unknown name and when loading throws.
   */
  public static GameImage loadImage(String name) {
    GameImage image = null;
    int id;
    if ((id = findId(name)) == -1) {
      return null;
    }
    try {
      image = ResourceStream.loadImage(id);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return image;
  }

  /**
   * Any exception thrown by readAll is not caught here and reaches the caller.
   */
  public static byte[] readBytes(String name) {
    int id;
    if ((id = findId(name)) == -1) {
      return null;
    }
    return ResourceStream.readAll(id);
  }

  /**
   * Reads length / 2 shorts, little-endian when alt is set, and drops an odd trailing byte. A
   * failure part way still returns the partly filled array.
   */
  public static short[] readShorts(String name, boolean alt) {
    short[] shorts = null;
    int id;
    if ((id = findId(name)) == -1) {
      return null;
    }
    try {
      ResourceStream stream;
      int count;
      shorts = new short[count = (stream = new ResourceStream(id)).getLength() >> 1];
      for (int i = 0; i < count; i++) {
        if (alt) {
          shorts[i] = stream.readLittleEndianShort();
        } else {
          shorts[i] = stream.readShort();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return shorts;
  }

  /**
   * Reads length / 4 little-endian ints and drops leftover bytes; a failure part way returns the
   * partly filled array.
   */
  public static int[] readInts(String name, boolean flag) {
    int[] ints = null;
    int id;
    if ((id = findId(name)) == -1) {
      return null;
    }
    try {
      ResourceStream stream;
      int count;
      ints = new int[count = (stream = new ResourceStream(id)).getLength() >> 2];
      for (int i = 0; i < count; i++) {
        ints[i] = stream.readLittleEndianInt();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ints;
  }

  /**
   * Hands tag and the whole data array to FontManager.saveRecord and returns true.
   */
  public static boolean saveRecord(int tag, byte[] data, int length) {
    FontManager.saveRecord(tag, data);
    return true;
  }
}
