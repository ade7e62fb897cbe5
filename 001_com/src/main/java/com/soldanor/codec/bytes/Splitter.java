package com.soldanor.codec.bytes;

import com.soldanor.runtime.Response;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Walks a {@link Rope} from its start, copying, reading or removing its chars piece by piece.
 */
final class Splitter {

    private final Rope rope;
    private Iterator<char[]> chunks;
    private char[] chunk;
    // position in chunk, chunks passed over, chars of the rope still ahead
    private int pos;
    private int passed;
    private int left;

    @SuppressWarnings("unchecked")
    Splitter(Rope rope, Void tag) {
        this.rope = rope;
        this.chunks = Rope.getChunks(rope).iterator();
        this.chunk = chunks.hasNext() ? chunks.next() : null;
        this.pos = Rope.getStart(rope);
        this.left = Rope.getLength(rope);
    }

    boolean isDone() {
        return left == 0;
    }

    void skip(int count) {
        copyTo(count, null);
    }

    /**
     * Appends the next {@code count} chars to {@code target}, sharing the chunks where it can.
     */
    void copyTo(int count, Rope target) {
        while (count > 0) {
            if (pos == chunk.length) {
                chunk = chunks.next();
                pos = 0;
                passed++;
            }
            int n = Math.min(count, chunk.length - pos);
            if (target != null) {
                target.appendRange(chunk, pos, n);
            }
            pos += n;
            left -= n;
            count -= n;
        }
    }

    Response read(int count) {
        Rope target = new Rope();
        copyTo(count, target);
        return target.flatten();
    }

    /**
     * Moves the first {@code count} chars of the rope to {@code target}.
     */
    void moveTo(int count, Rope target) {
        copyTo(count, target);
        cut();
    }

    /**
     * Removes the first {@code count} chars of the rope.
     */
    void remove(int count) {
        skip(count);
        cut();
    }

    // drops from the rope the chars passed over, and goes on from its new head
    @SuppressWarnings("unchecked")
    private void cut() {
        LinkedList<char[]> list = Rope.getChunks(rope);
        for (; passed > 0; passed--) {
            list.removeFirst();
        }
        if (left == 0 || pos == chunk.length) {
            list.removeFirst();
            pos = 0;
        }
        Rope.setStart(rope, pos);
        Rope.setLength(rope, left);
        chunks = list.iterator();
        chunk = chunks.hasNext() ? chunks.next() : null;
    }
}
