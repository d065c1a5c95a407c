/*
 * Stores text as bytes in one of two forms. Coder 0 keeps each char as two big-endian bytes. Coder
 * 1 keeps one byte per char, and chars above 127 go to and from font indexes through FontManager.
 * A high bit in coder, set only by the capacity constructor, makes a buffer writable. The content
 * is count chars from offset, so substring can share the byte array, and copyBytes is the copy
 * routine that append, appendInt, format and copy all use.
 */
package unnamed;

public final class PackedString {
  byte[] bytes;
  int offset;
  short count;
  byte coder;
  private byte[] digits;

  private static String placeholder = null;

  /**
   * Returns how many bytes the destination advances: twice len for coder 0, len otherwise, so 5
   * chars into coder 0 give 10. Equal coders, or a one-byte source into a non-zero coder, copy
   * raw. Otherwise each source byte is read as one char, mapped back through indexToChar when
   * above 127, and written as two bytes.
   */
  private static int copyBytes(byte[] src, int srcOff, byte[] dst, int dstOff, short len, int srcCoder, int dstCoder) {
    int byteCount = (dstCoder == 0) ? (len << 1) : (int) len;
    if (srcCoder == dstCoder || (srcCoder == 1 && dstCoder != 0)) {
      System.arraycopy(src, srcOff, dst, dstOff, byteCount);
    } else {
      for (int j = srcOff; j < srcOff + len; j++) {
        short ch;
        if ((ch = (short) (src[j] & 0xFF)) > 127) {
          ch = FontManager.indexToChar(ch);
        }
        dst[dstOff++] = (byte) (ch >> 8);
        dst[dstOff++] = (byte) ch;
      }
    }
    return byteCount;
  }

  public PackedString() {
  }

  /**
   * Builds a read-only one-byte string; chars above 127 are stored as their charToIndex font
   * index.
   */
  public PackedString(String text) {
    coder = 1;
    offset = 0;
    count = (short) text.length();
    bytes = new byte[count];
    for (int i = 0; i < count; i++) {
      short value = (short) text.charAt(i);
      bytes[i] = (byte) (value > 127 ? FontManager.charToIndex(value) : value);
    }
  }

  /**
   * Builds a read-only two-byte string from len chars beginning at start, high byte first.
   */
  public PackedString(char[] chars, int start, int len) {
    coder = 0;
    offset = 0;
    count = (short) len;
    bytes = new byte[len << 1];
    for (int i = 0; i < len; i++) {
    int idx = i << 1;
      bytes[idx] = (byte) (chars[start + i] >> 8);
      bytes[idx + 1] = (byte) chars[start + i];
    }
  }

  /**
   * ORing with 0xFFFFFF80 sets the byte's high bit while the low bits keep mode, and mode 0
   * doubles the capacity in bytes for two-byte chars.
   */
  public PackedString(int capacity, int mode) {
    coder = (byte) (mode | 0xFFFFFF80);
    bytes = new byte[(mode == 0) ? (capacity << 1) : capacity];
    offset = 0;
    count = 0;
  }

  private boolean isMutable() {
    if ((coder & 0xFFFFFF80) != 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Writes other's chars straight after the current count; the array is never grown, so it relies
   * on the capacity given at construction. A two-byte other appended to a one-byte buffer is
   * refused and the buffer is returned unchanged.
   */
  public final PackedString append(PackedString other) {
    if (!isMutable()) {
      return this;
    }
    byte selfCoder = (byte) (coder & 0x7F);
    byte otherCoder;
    if ((otherCoder = (byte) (other.coder & 0x7F)) != selfCoder && otherCoder != 1 && selfCoder != 0) {
      return this;
    } else {
      int byteLen = (selfCoder == 0) ? (this.count << 1) : (int) this.count;
      copyBytes(other.bytes, other.offset, bytes, this.offset + byteLen, other.count, otherCoder, selfCoder);
      this.count += other.count;
      return this;
    }
  }

  /**
   * Count is raised first, then each char is written by setCharAt, which maps chars above 127 for
   * one-byte buffers.
   */
  public final PackedString append(String text) {
    if (!isMutable()) {
      return this;
    }
    short start = this.count;
    this.count += text.length();
    for (int i = 0; i < text.length(); i++) {
      setCharAt(start + i, text.charAt(i));
    }
    return this;
  }

  /**
   * Fills an 11-byte scratch array with ASCII digits from right to left and keeps the leftmost
   * non-zero one as start: 305 leaves 3, 0, 5 in slots 8 to 10 with start 8.
   */
  public final PackedString appendInt(int value) {
    if (!isMutable()) {
      return this;
    }
    if (digits == null) {
      digits = new byte[11];
    }
    // Zero never moves start off 10, so a single '0' is written.
    int start = 10;
    // Working in a long lets Integer.MIN_VALUE be negated without overflow; its 10 digits plus the
    // sign fill all 11 slots.
    long rest = value;
    if (value < 0) {
      rest = -rest;
    }
    for (int pos = 10; pos >= 0; pos--) {
      digits[pos] = (byte) (rest % 10 | 0x30);
      rest /= 10;
      if (digits[pos] != 48) {
        start = pos;
      }
    }
    if (value < 0) {
      digits[--start] = 45;
    }
    short len = (short) (11 - start);
    byte selfCoder = (byte) (this.coder & 0x7F);
    // The digits are passed as a one-byte source, so a two-byte buffer receives them widened.
    copyBytes(digits, start, bytes, this.offset + ((selfCoder == 0) ? (this.count << 1) : (int) this.count), len, 1, selfCoder);
    this.count += len;
    return this;
  }

  /**
   * Writes in place without changing count. One-byte buffers store chars above 127 as font
   * indexes, and two-byte buffers store the full char high byte first.
   */
  public final void setCharAt(int index, char ch) {
    if (!isMutable()) {
      return;
    }
    boolean wide = (coder & 0x7F) == 0;
    short value = (short) ch;
    if (value > 127 && (coder & 0x7F) != 0) {
      value = FontManager.charToIndex(value);
    }
    int pos = offset + (wide ? (index << 1) : index);
    if (wide) {
      bytes[pos++] = (byte) (value >> 8);
    }
    bytes[pos] = (byte) value;
  }

  /**
   * One-byte values above 127 are mapped back to chars through FontManager; two-byte values are
   * returned as stored.
   */
  public final char charAt(int index) {
    short value = rawAt(index);
    if (value > 127 && (coder & 0x7F) != 0) {
      return (char) FontManager.indexToChar(value);
    }
    return (char) value;
  }

  /**
   * Gives the stored value with no font mapping, so compareTo orders by stored codes.
   */
  final short rawAt(int index) {
    if ((coder & 0x7F) == 0) {
    int pos = offset + (index << 1);
      return (short) ((bytes[pos] & 0xFF) << 8 | (bytes[pos + 1] & 0xFF));
    }
    return (short) (bytes[offset + index] & 0xFF);
  }

  // A backslash followed by a character from '0' to 'Z' inserts the matching argument; "\\\\" keeps one backslash.
  public final PackedString format(PackedString[] args) {
    // The first pass sizes the result. Each argument adds its length minus 2 for the escape it
    // replaces, and any argument with coder 0 makes the result two-byte.
    byte selfCoder = (byte) (coder & 0x7F);
    PackedString result;
    (result = new PackedString()).coder = selfCoder;
    result.offset = 0;
    int totalLen = 0;
    for (int k = 0; k < args.length; k++) {
      if (args[k] != null) {
        totalLen += args[k].count - 2;
        byte argCoder;
        if ((argCoder = (byte) (args[k].coder & 0x7F)) != result.coder && argCoder != 1) {
          result.coder = 0;
        }
      }
    }
    int resultShift = (result.coder == 0) ? 1 : 0;
    // A negative total, from arguments shorter than 2 chars, is raised to 0 so the first array
    // still holds this string's own length.
    if (totalLen < 0) {
      totalLen = 0;
    }
    result.bytes = new byte[(totalLen + count) << resultShift];
    int outPos = 0;
    int segStart = 0;
    boolean wide = (selfCoder == 0);
    for (int pos = 0; pos < count; pos++) {
    int idx = offset + (pos << (wide ? 1 : 0));
      short ch = (short) (wide ? ((bytes[idx] & 0xFF) << 8 | (bytes[idx + 1] & 0xFF)) : (bytes[idx] & 0xFF));
      // At each backslash the text since segStart is copied out first, and result.bytes grows to
      // exactly the size needed when short.
      if (ch == 92) {
        short segLen = (short) (pos - segStart);
        if (outPos + (segLen << resultShift) > result.bytes.length) {
          byte[] grown = new byte[outPos + (segLen << resultShift)];
          System.arraycopy(result.bytes, 0, grown, 0, outPos);
          result.bytes = grown;
        }
        outPos += copyBytes(bytes, offset + (segStart << (wide ? 1 : 0)), result.bytes, outPos, segLen, selfCoder, result.coder);
        // The post-increment leaves segStart on the backslash and pos on the next char, which the
        // loop then skips. A trailing backslash, or one followed by a char that has no case below,
        // keeps segStart on it, so it is copied literally.
        segStart = pos++;
        if (pos < count) {
        int next = idx + (1 << (wide ? 1 : 0));
          short nextCh = (short) (wide ? ((bytes[next] & 0xFF) << 8 | (bytes[next + 1] & 0xFF)) : (bytes[next] & 0xFF));
          // A doubled backslash restarts the segment at the second one, so a single backslash goes
          // out with the text that follows.
          if (nextCh == 92) {
            segStart = pos;
          } else if (nextCh >= 48 && nextCh <= 90) {
            int argIdx = nextCh - 48;
            if (outPos + (args[argIdx].count << resultShift) > result.bytes.length) {
              byte[] grown = new byte[outPos + (args[argIdx].count << resultShift)];
              System.arraycopy(result.bytes, 0, grown, 0, outPos);
              result.bytes = grown;
            }
            outPos += copyBytes(args[argIdx].bytes, args[argIdx].offset, result.bytes, outPos, args[argIdx].count, (byte) (args[argIdx].coder & 0x7F), result.coder);
            segStart = pos + 1;
          }
        }
      }
    }
    // Copies the tail after the last escape, trims the array to the bytes written and derives
    // count from that byte total.
    short rest = (short) (count - segStart);
    if (outPos + (rest << resultShift) > result.bytes.length) {
      byte[] grown = new byte[outPos + (rest << resultShift)];
      System.arraycopy(result.bytes, 0, grown, 0, outPos);
      result.bytes = grown;
    }
    int end = outPos + copyBytes(bytes, offset + (segStart << (wide ? 1 : 0)), result.bytes, outPos, rest, selfCoder, result.coder);
    if (end < result.bytes.length) {
      byte[] trimmed = new byte[end];
      System.arraycopy(result.bytes, 0, trimmed, 0, end);
      result.bytes = trimmed;
    }
    result.count = (short) (end >> resultShift);
    return result;
  }

  /**
   * Decodes through charAt, so font indexes come back as their chars.
   */
  public final String toString() {
    StringBuffer buffer = new StringBuffer(count);
    for (int i = 0; i < count; i++) {
      buffer.append(charAt(i));
    }
    return buffer.toString();
  }

  /**
   * Concatenating with an empty one-byte string keeps this coder and yields fresh arrays that the
   * result owns; the result lacks the writable bit.
   */
  public final PackedString copy() {
    PackedString empty = new PackedString("");
    byte selfCoder = (byte) (coder & 0x7F);
    byte emptyCoder = (byte) (empty.coder & 0x7F);
    PackedString result;
    (result = new PackedString()).count = (short) (this.count + empty.count);
    result.offset = 0;
    if (selfCoder != emptyCoder && emptyCoder != 1) {
      result.coder = 0;
    } else {
      result.coder = selfCoder;
    }
    result.bytes = new byte[(result.coder == 0) ? (result.count << 1) : (int) result.count];
    int written = copyBytes(this.bytes, this.offset, result.bytes, 0, this.count, selfCoder, result.coder);
    copyBytes(empty.bytes, empty.offset, result.bytes, written, empty.count, emptyCoder, result.coder);
    return result;
  }

  public final int length() {
    return this.count;
  }

  public final int coder() {
    return this.coder & 0x7F;
  }

  /**
   * Shares this byte array, changing only offset and count, and drops the writable bit; end is
   * exclusive, and later writes to the original show through.
   */
  public final PackedString substring(int begin, int end) {
    PackedString result;
    (result = new PackedString()).coder = (byte) (this.coder & 0x7F);
    result.count = (short) (end - begin);
    result.offset = this.offset + (result.coder == 0 ? begin << 1 : begin);
    result.bytes = this.bytes;
    return result;
  }

  /**
   * Only count changes; a longer length exposes whatever bytes the buffer already holds.
   */
  public final void setLength(int len) {
    if (!isMutable()) {
      return;
    }
    this.count = (short) len;
  }

  /**
   * Compares stored values up to the shorter length, then by length: "ab" against "abc" returns
   * -1.
   */
  public final int compareTo(PackedString other) {
    for (int i = 0; i < ((count < other.count) ? count : other.count); i++) {
      if (rawAt(i) != other.rawAt(i)) {
        return rawAt(i) - other.rawAt(i);
      }
    }
    if (count != other.count) {
      return count - other.count;
    }
    return 0;
  }
}
