package com.soldanor.c.a.a;

/**
 * Exception whose message may be followed by the text of another exception.
 *
 */
public class ChainedMessageException extends com.soldanor.init.BaseException {

  private static final String c;

  // the separator text is stored enciphered and deciphered once here
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int i = 0;
    while (i < length) {
      int key;
      switch (i % 7) {
        case 0:
          key = 109;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 45;
          break;
        case 3:
          key = 126;
          break;
        case 4:
          key = 19;
          break;
        case 5:
          key = 16;
          break;
        default:
          key = 5;
          break;
      }
      chars[i] = (char) (chars[i] ^ (3 ^ key));
      i++;
    }
    c = new String(chars).intern();
  }

  /**
   * Constructor with details.
   *
   * @param details The details of the failure.
   */
  public ChainedMessageException(String details) {
    super(details);
  }

  /**
   * Constructor joining a message and a wrapped exception.
   *
   * @param message The leading message.
   * @param cause The wrapped exception.
   */
  public ChainedMessageException(String message, Exception cause) {
    super(message + c + cause);
  }
}
