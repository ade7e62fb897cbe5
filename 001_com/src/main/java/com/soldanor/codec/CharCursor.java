package com.soldanor.codec;

/**
 * Reads the chars of a {@link TextSequence} up to a terminator.
 */
public interface CharCursor {

    /**
     * @return the next char, or -1 at the terminator or the end.
     */
    int next();
}
