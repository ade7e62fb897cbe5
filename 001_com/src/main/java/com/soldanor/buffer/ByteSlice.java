/*
 * Read cursor over a region of a byte array: bytes between readPos and writePos are unread, and
 * each read operation moves readPos forward toward writePos without changing the array. Callers
 * can copy the unread bytes with or without consuming them, skip a range and get it back as a
 * separate view, or decode them into a Rope, where a partial decode leaves trailing bytes for a
 * later call. A static string array is held here and other classes in the package check whether it
 * is set.
 */
package com.soldanor.buffer;

import com.soldanor.c.a.a.CharDecoder;
import com.soldanor.c.a.a.PartialDecodeException;
import com.soldanor.codec.bytes.Rope;

import java.nio.charset.CharacterCodingException;

public class ByteSlice {
    final byte[] data;
    int readPos;
    int writePos;
    private static String[] cachedStrings;

    public void reset() {
    }

    public final int remaining() {
        return this.writePos - this.readPos;
    }

    public final boolean isEmpty() {
        return this.writePos == this.readPos;
    }

    public final byte[] peekAll() {
        byte[] read = new byte[this.remaining()];
        System.arraycopy(this.data, this.readPos, read, 0, this.remaining());
        return read;
    }

    public  byte[] takeAll() {
        // Copies first, then moves readPos to writePos, so the returned array holds every byte
        // that was unread and the slice is left empty.
        byte[] read = peekAll();
        this.readPos = this.writePos;
        return read;
    }

    public SliceView skip(int count) {
        assert count <= this.remaining();

        // The view is built from the old readPos, while this slice continues after the skipped
        // bytes.
        int start = this.readPos;
        this.readPos += count;
        return new ImmutableBuffer(this.data, start, count, (ConstructorTag) null);
    }

    public final byte[] array() {
        return this.data;
    }

    public final int position() {
        return this.readPos;
    }

    public final void advance(int count) {
        assert count <= this.remaining();

        this.readPos += count;
    }

    public final void copyTo(byte[] target, int offset) {
        FrameUtils.copyBytes(target, this.data, this.readPos, this.remaining(), offset);
    }

    public final void decodeInto(Rope rope, boolean partial) throws CharacterCodingException {
        char[] decoded;
        try {
            decoded = CharDecoder.decode(this.data, this.readPos, this.remaining(), partial);
            this.readPos = this.writePos;
        } catch (PartialDecodeException partialDecodeException) {
            assert !partial;

            assert partialDecodeException.c() == partialDecodeException.a().length;

            decoded = partialDecodeException.a();
            // The decoded chars come from the exception and the last d() bytes stay unread: with
            // writePos 20 and d() returning 2, readPos becomes 18.
            this.readPos = this.writePos - partialDecodeException.d();
        }

        rope.append(decoded);
    }

    private ByteSlice(byte[] data, int offset, int length) {
        this.data = data;
        this.readPos = offset;
        // writePos is exclusive, so offset 4 and length 6 give readPos 4 and writePos 10.
        this.writePos = offset + length;
    }

    ByteSlice(byte[] data, int offs, int len, ConstructorTag tag) {
        this(data, offs, len);
    }

    final byte[] getData() {
        return this.data;
    }

    final int getReadPos() {
        return this.readPos;
    }

    final void setReadPos(int readPos) {
        this.readPos = readPos;
    }

    static int getReadPos(ByteSlice slice) {
        return slice.readPos;
    }

    static int getWritePos(ByteSlice slice) {
        return slice.writePos;
    }

    static byte[] getData(ByteSlice slice) {
        return slice.data;
    }

    static int setReadPos(ByteSlice slice, int readPos) {
        return slice.readPos = readPos;
    }

    static int setWritePos(ByteSlice slice, int writePos) {
        return slice.writePos = writePos;
    }

    public static void setStrings(String[] strings) {
        cachedStrings = strings;
    }

    public static String[] getStrings() {
        return cachedStrings;
    }

    private static PartialDecodeException unwrap(PartialDecodeException e) {
        return e;
    }

    static {
        if (getStrings() != null) {
            setStrings(new String[1]);
        }

    }
}
