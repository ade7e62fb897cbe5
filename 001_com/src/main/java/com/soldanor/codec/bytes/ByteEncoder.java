package com.soldanor.codec.bytes;

/**
 * Percent-encodes texts by one of the two rules of {@link PercentEncoder}.
 */
class ByteEncoder extends PercentEncoder {

    /**
     * @param header true for the header rule, which keeps non-ASCII characters (as UTF-8); false
     *        for the general one, whose result is ASCII
     */
    static byte[] encode(String text, boolean header) {
        return header ? percentEncodeString(text) : percentEncodeUtf8(text);
    }
}
