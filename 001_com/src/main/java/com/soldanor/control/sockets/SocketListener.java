package com.soldanor.control.sockets;

import java.io.IOException;

/**
 * A {@link ConnectionListener} told only of progress, end and errors: it never takes over the end
 * of an operation and does not follow the bytes waiting.
 */
public abstract class SocketListener implements ConnectionListener {

    public abstract void onProgress(int count);

    public abstract void onError(Throwable error);

    public abstract void onError(IOException error);

    @Override
    public void onCount(int unreported) {
        onProgress(unreported);
    }

    @Override
    public void onIoError(IOException cause) {
        onError(cause);
    }

    @Override
    public void onFailure(Throwable cause) {
        onError(cause);
    }

    @Override
    public void commit() {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void reportSize(int size, boolean pending) {
    }
}
