/*
 * Abstract base for a keyed byte value: subclasses supply the key, value and raw bytes, plus
 * equality, emptiness and a description, while the base class works out both lengths from getKey
 * and getValue and sends toString to describe. Class setup fills a 16-entry table with uppercase
 * hex digit bytes and creates a five-slot initializer array when none is set yet. The static
 * helpers turn a string into bytes with ByteEncoder or PercentEncoder and then read those bytes
 * back as US-ASCII text.
 */
package com.soldanor.codec.bytes;

import com.soldanor.init.Initializer;
import java.nio.charset.StandardCharsets;

public abstract class ByteSequence
{

    protected byte[] key = null;

    protected byte[] value = null;

    private static final byte[] HEX_DIGITS = new byte[16];
    
    public static final byte[] EMPTY_BYTES = new byte[0];
    
    public static final byte[] NO_BYTES = new byte[0];

    static
    {
        // The initializers field is declared further down with no initializer of its own, so the
        // array set here is not reset when that declaration is reached.
        if (ByteSequence.getInitializers() == null)
            ByteSequence.setInitializers(new Initializer[5]);

        // Entries 0 to 9 hold '0' to '9' and entries 10 to 15 hold 'A' to 'F', so index 11 gives
        // 'B'.
        for (int i = 0; i <= 9; i++)
            HEX_DIGITS[i] = (byte)('0' + i);

        for (int i = 10; i < 16; i++)
            HEX_DIGITS[i] = (byte)('A' + (i-10));
    }

    public ByteSequence()
    {
    }

    public static String toAsciiText(String s)
    {
        if (!ASSERTIONS_DISABLED && s == null)
            throw new AssertionError();

        byte[] data = ByteEncoder.encode(s, false);
        // Decoding as US-ASCII replaces any byte above 0x7F with the replacement character.
        return new String(data, StandardCharsets.US_ASCII);
    }
    
    public static String normalizeAscii(String s)
    {
        if (!ASSERTIONS_DISABLED && s == null)
            throw new AssertionError();

        byte[] data = PercentEncoder.percentEncodeUtf8(s);
        return new String(data, StandardCharsets.US_ASCII);
    }

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract int hashCode();

    public void refresh()
    {
        // The result is thrown away, so any effect comes from the subclass's getValue.
        getValue();
    }

    public abstract byte[] getKey();

    public int getKeyLength()
    {
        // Throws NullPointerException if the subclass returns a null key.
        return getKey().length;
    }

    public abstract byte[] getValue();

    public int getValueLength()
    {
        return getValue().length;
    }

    public abstract boolean isEmpty();

    public boolean isUnchanged()
    {
        // Tests identity against the shared UNCHANGED instance, not equals.
        return this == com.soldanor.engine.UpdateBatch.UNCHANGED;
    }


    public abstract byte[] getRaw();

    public abstract String describe();

    @Override
    public final String toString()
    {
        return describe();
    }

    public static final String HASH_MARK = "#";
    
    public static final String DOLLAR_MARK = "$";
    
    /**
     * Evaluated when the class is set up, so the null checks above run only when assertions are
     * enabled for this class.
     */
    static final boolean ASSERTIONS_DISABLED = !ByteSequence.class.desiredAssertionStatus();
  static byte[] getHexDigits()
  {
    return HEX_DIGITS;
  }

  public static void setInitializers(Initializer[] initializers)
  {
    ByteSequence.initializers = initializers;
  }

  public static Initializer[] getInitializers()
  {
    return ByteSequence.initializers;
  }

  private static Initializer[] initializers;
}
