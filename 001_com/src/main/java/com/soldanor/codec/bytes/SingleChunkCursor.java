package com.soldanor.codec.bytes;

import com.soldanor.codec.CharCursor;

/**
 * Cursor over a {@link Rope} held in one chunk.
 */
final class SingleChunkCursor implements CharCursor {

    private final char[] chunk;
    private final int end;
    private final char terminator;
    private int pos;

    SingleChunkCursor(Rope rope, char terminator) {
        this.chunk = (char[]) Rope.getChunks(rope).getFirst();
        this.pos = Rope.getStart(rope);
        this.end = pos + Rope.getLength(rope);
        this.terminator = terminator;
    }

    @Override
    public int next() {
        if (pos == end || chunk[pos] == terminator) {
            return -1;
        }
        return chunk[pos++];
    }
}
