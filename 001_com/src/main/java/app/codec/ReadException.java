package app.codec;

/**
 * Raised when input ends inside a multi-byte sequence.
 */
public class ReadException extends java.io.CharConversionException {
    private static final long serialVersionUID = 1L;
}
