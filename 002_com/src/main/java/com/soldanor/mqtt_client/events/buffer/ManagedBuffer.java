package com.soldanor.mqtt_client.events.buffer;

import com.soldanor.mqtt_client.packet.ControlPacketImpl;

import java.nio.ByteBuffer;

public final class ManagedBuffer {

    private ByteBuffer buffer;
    private final BufferPool pool;
    private final int initialCapacity;
    private final int bufferId;

    public static int debug;

    public ManagedBuffer(BufferPool pool, ByteBuffer buffer, int id) {
	initialCapacity = buffer.capacity();
	this.buffer = buffer;
	this.bufferId = id;
	this.pool = pool;
    }

    public ByteBuffer getBuffer() {
	return buffer;
    }

    /**
     * 
     * Replaces the buffer with a new, empty direct buffer of the given capacity.
     * 
     * @param bytes the requested size
     */
    public void allocate(int bytes) {
	buffer = ByteBuffer.allocateDirect(bytes);
    }

    /**
     * 
     * Replaces the buffer with an empty one of the requested size, or of twice
     * the current capacity if the requested size is not larger.
     * 
     * @param requestedSize the requested size
     */
    public void ensureRoom(int requestedSize) {
	boolean debugOn = debug != 0;
	if (requestedSize > buffer.capacity()) {
	    allocate(requestedSize);
	    if (!debugOn) {
		return;
	    }
	}
	allocate(getCapacity() * 2);
    }

    /**
     * 
     * Replaces the buffer with a larger one, keeping the current content.
     * 
     * @param requestedSize the requested size
     */
    public void growTo(int requestedSize) {
	boolean debugOn = debug != 0;
	int size;
	if (requestedSize > buffer.capacity()) {
	    size = requestedSize;
	    if (debugOn) {
		size = buffer.capacity() * 2;
	    }
	} else {
	    size = buffer.capacity() * 2;
	}
	ByteBuffer newBuffer = ByteBuffer.allocateDirect(size);
	buffer.flip();
	newBuffer.put(buffer);
	buffer = newBuffer;
	if (ControlPacketImpl.debugCount != 0) {
	    debug++;
	}
    }

    /**
     * 
     * Replaces the buffer with a new direct buffer of exactly the given capacity,
     * copying over the current content.
     * 
     * @param bytes the requested size
     */
    public void reallocate(int bytes) {
	ByteBuffer newBuffer = ByteBuffer.allocateDirect(bytes);
	buffer.flip();
	newBuffer.put(buffer);
	buffer = newBuffer;
    }

    public int getBufferId() {
	return bufferId;
    }

    public BufferPool getPool() {
	return pool;
    }

    public ManagedBuffer compact() {
	buffer.compact();
	return this;
    }

    public final ManagedBuffer flip() {
	buffer.flip();
	return this;
    }

    public boolean hasRemaining() {
	return buffer.hasRemaining();
    }

    public int getCapacity() {
	return buffer.capacity();
    }

    public int getLimit() {
	return buffer.limit();
    }

    public ManagedBuffer put(ByteBuffer src) {
	buffer.put(src);
	return this;
    }

    public ManagedBuffer put(ManagedBuffer src) {
	buffer.put(src.getBuffer());
	return this;
    }

    public ManagedBuffer put(byte[] data) {
	buffer.put(data);
	return this;
    }

    public int getPosition() {
	return buffer.position();
    }

    public void reset() {
	allocate(initialCapacity);
    }

    public final ManagedBuffer clear() {
	buffer.clear();
	return this;
    }

    @Override
    public String toString() {
	boolean debugOn = debug != 0;
	String result = String.format(formatString, getBufferId(),
		buffer.position(), buffer.remaining(), buffer.limit(), buffer.capacity());
	if (debugOn) {
	    ControlPacketImpl.debugCount++;
	}
	return result;
    }

    private static final String formatString;

    // Decodes the encoded string constant.
    static {
	char[] w = "".toCharArray();
	for (int ix = 0, len = w.length; ix < len; ix++) {
	    int key;
	    switch (ix % 7) {
	    case 0:
		key = 19;
		break;
	    case 1:
		key = 32;
		break;
	    case 2:
		key = 120;
		break;
	    case 3:
		key = 80;
		break;
	    case 4:
		key = 50;
		break;
	    case 5:
		key = 109;
		break;
	    default:
		key = 61;
		break;
	    }
	    w[ix] = (char) (w[ix] ^ key);
	}
	String s = new String(w).intern();

	formatString = s;
    }
}
