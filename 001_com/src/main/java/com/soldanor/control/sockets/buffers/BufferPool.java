package com.soldanor.control.sockets.buffers;

import java.nio.ByteBuffer;

/**
 * A byte array seen through two buffers: the left side, read up to its mark, and the right side,
 * written up to its mark. Filling grows the array; releasing and rewinding move the marks.
 */
final class BufferPool {

    /** One side of the pool, with its mark and the kind of that mark. */
    static final class Side {

        private ByteBuffer buffer;
        int mark;
        int kind;

        ByteBuffer getBuffer() {
            return buffer;
        }

        void setMark(int mark, int kind) {
            this.mark = mark;
            this.kind = kind;
        }
    }

    private byte[] buffer;
    private final Side left = new Side();
    private final Side right = new Side();

    static byte[] getBuffer(BufferPool pool) {
        return pool.buffer;
    }

    static Side getLeft(BufferPool pool) {
        return pool.left.buffer != null ? pool.left : null;
    }

    static Side getRight(BufferPool pool) {
        return pool.right.buffer != null ? pool.right : null;
    }

    /** Makes the array at least {@code length} long and the right side writable up to it. */
    static void fill(BufferPool pool, int length) {
        if (pool.buffer == null || pool.buffer.length < length) {
            byte[] grown = new byte[length];
            if (pool.buffer != null) {
                System.arraycopy(pool.buffer, 0, grown, 0, pool.buffer.length);
            }
            pool.buffer = grown;
            pool.left.buffer = ByteBuffer.wrap(grown, 0, pool.left.mark);
        }
        pool.right.buffer = ByteBuffer.wrap(pool.buffer);
        pool.right.buffer.position(Math.min(pool.right.mark, length)).limit(length);
    }

    /** Makes the left side readable up to {@code marks}. */
    static void release(BufferPool pool, int marks) {
        if (pool.buffer == null) {
            fill(pool, marks);
        }
        pool.left.mark = marks;
        pool.left.buffer = ByteBuffer.wrap(pool.buffer, 0, Math.min(marks, pool.buffer.length));
    }

    /** Moves both sides back to {@code position}. */
    static void rewind(BufferPool pool, int position) {
        pool.left.mark = Math.min(pool.left.mark, position);
        pool.right.mark = Math.min(pool.right.mark, position);
        if (pool.buffer != null) {
            release(pool, pool.left.mark);
            fill(pool, pool.buffer.length);
        }
    }
}
