package com.soldanor.c.a.a;

/**
 * Signals that decoding stopped with undecoded bytes left; it carries the characters decoded so
 * far.
 *
 */
public class PartialDecodeException extends com.soldanor.init.BaseException {

  private final char[] c;
  private final int d;
  private final int e;
  private static final String f;

  // the message text is stored enciphered and deciphered once here
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int i = 0;
    while (i < length) {
      int key;
      switch (i % 7) {
        case 0:
          key = 13;
          break;
        case 1:
          key = 89;
          break;
        case 2:
          key = 70;
          break;
        case 3:
          key = 44;
          break;
        case 4:
          key = 27;
          break;
        case 5:
          key = 33;
          break;
        default:
          key = 78;
          break;
      }
      chars[i] = (char) (chars[i] ^ (82 ^ key));
      i++;
    }
    f = new String(chars).intern();
  }

  /**
   * Constructor with details.
   *
   * @param data The characters decoded so far.
   * @param offset The position reached in the decoded characters.
   * @param length The number of bytes left undecoded.
   */
  public PartialDecodeException(char[] data, int offset, int length) {
    super(f);

    this.c = data;
    this.d = offset;
    this.e = length;
  }

  /**
   * Getter of the decoded characters so far.
   *
   * @return The decoded characters.
   */
  public char[] a() {
    return c;
  }

  /**
   * Getter of the position reached in the decoded characters.
   *
   * @return The offset.
   */
  public int c() {
    return d;
  }

  /**
   * Getter of the number of bytes left undecoded.
   *
   * @return The undecoded length.
   */
  public int d() {
    return e;
  }
}
