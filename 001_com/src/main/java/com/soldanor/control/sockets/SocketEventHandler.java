package com.soldanor.control.sockets;

import com.soldanor.codec.bytes.ByteSource;

import java.io.IOException;

/**
 * Takes what is read from a connection.
 */
public interface SocketEventHandler {

    /** Takes bytes read; @return whether it reads no more. */
    boolean drive(ByteSource bytes);

    /** Frees what it holds, reading no more. */
    void releaseResources();

    void onIOError(IOException cause);

    void onFailure(Throwable cause);
}
