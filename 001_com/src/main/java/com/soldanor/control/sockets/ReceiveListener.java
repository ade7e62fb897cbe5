package com.soldanor.control.sockets;

/**
 * Told how an operation on a connection goes, and whether bytes are waiting to be read after it.
 */
public interface ReceiveListener extends ConnectionListener {

    /** Whether it is told at once that bytes are waiting to be read. */
    boolean isSynchronous();

    /** The connection is closed. */
    void fail(ConnectionException cause);

    void done();

    /** Bytes are waiting to be read. */
    void notifyComplete();
}
