/*
 * Operations for reading a window of bytes: query, copy, consume, split off or decode what is
 * left; ByteSlice.skip returns one of these.
 */
package com.soldanor.buffer;

import com.soldanor.codec.bytes.Rope;

import java.nio.charset.CharacterCodingException;

public interface SliceView {
    int remaining();

    boolean isEmpty();

    byte[] takeAll();

    byte[] peekAll();

    ByteSlice sliceRead(int count);

    SliceView skip(int count);

    void advance(int count);

    void copyTo(byte[] target, int offset);

    void decodeInto(Rope rope, boolean partial) throws CharacterCodingException;

    void reset();
}
