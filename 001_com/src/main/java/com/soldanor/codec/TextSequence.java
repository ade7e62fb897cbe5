package com.soldanor.codec;

import com.soldanor.runtime.Response;

/**
 * A read-only sequence of chars, held whole or in pieces.
 */
public interface TextSequence {

    int length();

    /**
     * @return the chars as one {@link Response}.
     */
    Response flatten();

    TextSequence suffix(int from);

    TextSequence substring(int from, int to);

    /**
     * @return the index of the first occurrence of {@code pattern}, or -1.
     */
    int indexOf(String pattern);

    /**
     * @return the index of the first {@code c} at or after {@code from}, or -1.
     */
    int indexOf(char c, int from);

    boolean startsWith(String prefix);

    /**
     * @return a cursor over the chars before the first {@code terminator}.
     */
    CharCursor charCursor(char terminator);
}
