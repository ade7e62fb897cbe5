package com.soldanor.codec.bytes;

import com.soldanor.codec.CharCursor;
import com.soldanor.codec.TextSequence;
import com.soldanor.runtime.Response;

/**
 * A range of a char array, shared with its source.
 */
final class Slice implements TextSequence {

    private final char[] data;
    private final int start;
    private final int length;

    Slice(char[] data, int start, int length) {
        this.data = data;
        this.start = start;
        this.length = length;
    }

    static int getLength(Slice slice) {
        return slice.length;
    }

    /**
     * @return the index of {@code pattern} in the {@code length} chars of {@code data} from
     *         {@code start}, counted from {@code start}, or -1.
     */
    static int indexOf(String pattern, char[] data, int start, int length) {
        return new String(data, start, length).indexOf(pattern);
    }

    Slice subSlice(int from, int to) {
        return new Slice(data, start + from, to - from);
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public Response flatten() {
        return Response.of(data, start, length);
    }

    @Override
    public TextSequence suffix(int from) {
        return subSlice(from, length);
    }

    @Override
    public TextSequence substring(int from, int to) {
        return subSlice(from, to);
    }

    @Override
    public int indexOf(String pattern) {
        return indexOf(pattern, data, start, length);
    }

    @Override
    public int indexOf(char c, int from) {
        for (int i = from; i < length; i++) {
            if (data[start + i] == c) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean startsWith(String prefix) {
        return flatten().asString().startsWith(prefix);
    }

    @Override
    public CharCursor charCursor(char terminator) {
        Rope rope = new Rope();
        rope.appendRange(data, start, length);
        return rope.charCursor(terminator);
    }
}
