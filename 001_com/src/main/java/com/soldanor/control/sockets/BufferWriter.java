package com.soldanor.control.sockets;

/**
 * Writes bytes to a connection, telling a listener how it goes.
 */
public interface BufferWriter {

    /** @return whether the bytes were written at once. */
    boolean write(byte[] data, int length, ConnectionListener listener);
}
