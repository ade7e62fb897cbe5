package com.soldanor.control.sockets;

/**
 * A read requested of a connection (see {@link SocketSession#sendRequest}).
 */
public interface SendRequest extends SocketEventHandler {

    /** Whether it is told at once that bytes are waiting to be read. */
    boolean isSynchronous();

    /** Bytes are waiting to be read. */
    void notifyComplete();
}
