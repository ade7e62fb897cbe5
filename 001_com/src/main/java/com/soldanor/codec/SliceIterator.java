package com.soldanor.codec;

import java.util.Iterator;

/**
 * Iterates over the pieces of a {@link TextSequence}.
 */
public interface SliceIterator extends Iterator<TextSequence> {
}
