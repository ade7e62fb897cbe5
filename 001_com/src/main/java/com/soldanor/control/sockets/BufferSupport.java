package com.soldanor.control.sockets;

import java.nio.ByteBuffer;

/**
 * A {@link ByteBuffer} taken from a pool of its kind (0 read, 1 write, 4 temporary), with the
 * state its users share: in use, released, flush requested. A released buffer goes back to the
 * pool; {@link #refresh()} takes a new one.
 */
public final class BufferSupport {

    private static final ByteBufferPool[] pools = new ByteBufferPool[5];

    static {
        for (int i = 0; i < pools.length; i++) {
            pools[i] = new ByteBufferPool("", 0, 64, 60000);
        }
    }

    private final int kind;
    private ByteBuffer buffer;
    private int capacity;
    private boolean inUse;
    private boolean flushRequested;

    private BufferSupport(int capacity, int kind) {
        this.kind = kind;
        this.capacity = capacity;
        refresh();
    }

    /** Takes an empty buffer of at least {@code capacity} bytes from the pool of {@code kind}. */
    public static BufferSupport allocate(int capacity, int kind) {
        return new BufferSupport(capacity, kind);
    }

    static boolean isDirect() {
        return false;
    }

    public ByteBuffer buffer() {
        return buffer;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    /** Whether all its bytes were taken. */
    public boolean isComplete() {
        return buffer == null || !buffer.hasRemaining();
    }

    public boolean isInUse() {
        return inUse;
    }

    /** Marks the buffer in use or free; a flush requested while in use is done when freed. */
    public void setInUse(boolean inUse) {
        this.inUse = inUse;
        if (!inUse && flushRequested) {
            flushRequested = false;
            reset();
            release();
        }
    }

    public void requestFlush() {
        flushRequested = true;
    }

    public boolean isReleased() {
        return buffer == null;
    }

    /** Gives the buffer back to its pool. */
    public void release() {
        if (buffer != null) {
            pools[kind].release(buffer);
            buffer = null;
        }
    }

    /** Takes a new empty buffer if this one was released. */
    public void refresh() {
        if (buffer == null) {
            buffer = pools[kind].acquire(capacity);
            reset();
        }
    }

    /** Empties the buffer, ready to be read from. */
    public void reset() {
        buffer.clear();
        buffer.flip();
    }

    /** Grows the buffer to {@code capacity}, keeping the bytes still to be read. */
    public void ensureCapacity(int capacity, int kind) {
        refresh();
        if (buffer.capacity() < capacity) {
            ByteBuffer old = buffer;
            this.capacity = capacity;
            buffer = pools[kind].acquire(capacity);
            buffer.clear();
            buffer.put(old);
            buffer.flip();
            old.clear();
            pools[kind].release(old);
        }
    }

    /** Grows the buffer to {@code capacity}, keeping the bytes written so far. */
    public void resize(int capacity, int kind) {
        if (buffer.capacity() < capacity) {
            ByteBuffer old = buffer;
            this.capacity = capacity;
            buffer = pools[kind].acquire(capacity);
            buffer.clear();
            old.flip();
            buffer.put(old);
            old.clear();
            pools[kind].release(old);
        }
    }
}
