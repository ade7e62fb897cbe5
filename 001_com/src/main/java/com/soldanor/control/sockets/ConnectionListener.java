package com.soldanor.control.sockets;

import java.io.IOException;

/**
 * Told how an operation on a connection goes: its progress, its end, its failure.
 */
public interface ConnectionListener {

    /** {@code total} bytes moved so far; {@code done} once all were. */
    void onProgress(int total, boolean done);

    /** {@code unreported} bytes moved since the last report. */
    void onCount(int unreported);

    void onComplete();

    void onIoError(IOException cause);

    void onFailure(Throwable cause);

    /** Ends an operation this listener was ready to take over. */
    void commit();

    /** Whether this listener takes over the end of the operation, through {@link #commit()}. */
    boolean isReady();

    /** {@code size} bytes are waiting to be sent; {@code pending} while they are not sent yet. */
    void reportSize(int size, boolean pending);
}
