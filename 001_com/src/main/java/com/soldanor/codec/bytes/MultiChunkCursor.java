package com.soldanor.codec.bytes;

import com.soldanor.codec.CharCursor;
import java.util.Iterator;

/**
 * Cursor over a {@link Rope} held in several chunks.
 */
final class MultiChunkCursor implements CharCursor {

    private final Iterator<char[]> chunks;
    private final char terminator;
    private char[] chunk;
    private int pos;
    private int left;

    @SuppressWarnings("unchecked")
    MultiChunkCursor(Rope rope, char terminator) {
        this.chunks = Rope.getChunks(rope).iterator();
        this.chunk = chunks.next();
        this.pos = Rope.getStart(rope);
        this.left = Rope.getLength(rope);
        this.terminator = terminator;
    }

    @Override
    public int next() {
        if (left == 0) {
            return -1;
        }
        if (pos == chunk.length) {
            chunk = chunks.next();
            pos = 0;
        }
        if (chunk[pos] == terminator) {
            return -1;
        }
        left--;
        return chunk[pos++];
    }
}
