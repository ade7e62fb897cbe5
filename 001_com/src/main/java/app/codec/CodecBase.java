package app.codec;

/**
 * Base of the byte-to-char codecs: the conversion counters and the bad-input length they clear.
 */
public abstract class CodecBase {
    /** Length of the malformed input last reported. */
    protected int position;
    /** Chars written by the conversion in progress. */
    protected int charCount;
    /** Bytes read by the conversion in progress. */
    protected int pending;

    /** Strings of the codecs are kept as given. */
    protected static String transform(String s) {
        return s;
    }
}
