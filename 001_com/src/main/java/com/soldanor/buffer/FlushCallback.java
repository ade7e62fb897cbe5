package com.soldanor.buffer;

import com.soldanor.control.sockets.ConnectionListener;

import java.io.IOException;

/**
 * Tells a {@link ThrottledSender} that the frame it sent is written, so that it sends the next.
 */
final class FlushCallback implements ConnectionListener {

    private final ThrottledSender sender;

    FlushCallback(ThrottledSender sender) {
        this.sender = sender;
    }

    @Override
    public void onProgress(int total, boolean done) {
    }

    @Override
    public void onCount(int unreported) {
    }

    @Override
    public void onComplete() {
        ThrottledSender.timerFired(sender);
    }

    @Override
    public void onIoError(IOException cause) {
    }

    @Override
    public void onFailure(Throwable cause) {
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
