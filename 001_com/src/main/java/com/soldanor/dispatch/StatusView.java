package com.soldanor.dispatch;

import com.soldanor.logging.StreamResult;
import com.soldanor.logging.api.StatusSource;
import com.soldanor.logging.api.StreamStatus;

final class StatusView implements StreamStatus {
    final boolean readable;
    final boolean writable;
    final StatusSource source;

    StatusView(boolean readable, boolean writable, StatusSource source) {
        this.readable = readable;
        this.writable = writable;
        this.source = source;
    }

    @Override
    public boolean isReadable() {
        return readable;
    }

    @Override
    public boolean isWritable() {
        return writable;
    }

    @Override
    public boolean isIdle() {
        return ! source.isStarted() && ! source.isEnded();
    }

    @Override
    public boolean isEnded() {
        return source.isEnded();
    }

    @Override
    public boolean isSucceeded() {
        return source.isSucceeded();
    }

    @Override
    public boolean isFailed() {
        return source.isEnded() && ! source.isSucceeded();
    }

    @Override
    public StreamResult getResult() {
        return source.getResult();
    }
}
