package com.soldanor.session;

import com.soldanor.runtime.bytes.ByteBuilder;

/**
 * An outbound message kept for recovery: its bytes, with the subscription and the sequence number
 * it carries.
 */
public class BufferItem {

    private long id;
    private long sequence;
    private ByteBuilder data;

    public BufferItem(long id, long sequence, int capacity) {
        this.id = id;
        this.sequence = sequence;
        this.data = new ByteBuilder(capacity, true);
    }

    public void reset(long id, long sequence) {
        this.id = id;
        this.sequence = sequence;
    }

    public ByteBuilder getData() {
        return data;
    }

    public long getLength() {
        return data.length();
    }

    public int capacity() {
        return data.getBuffer().length;
    }

    public long getMemorySize() {
        return capacity();
    }

    /**
     * Appends the bytes of the given item, e.g. the message that this one resends.
     */
    public void attach(BufferItem item) {
        data.append(item.data);
    }

    /**
     * Gives up the room the bytes do not take.
     */
    public void trim() {
        ByteBuilder trimmed = new ByteBuilder(data.length(), true);
        trimmed.append(data);
        data = trimmed;
    }

    public void prepareReuse() {
        data.clear();
    }

    public void release() {
        data.release();
    }
}
