package com.soldanor.logging.api;

import com.soldanor.logging.StreamResult;

/**
 * What a stream can do and how far it got.
 */
public interface StreamStatus {

    boolean isReadable();

    boolean isWritable();

    boolean isIdle();

    boolean isEnded();

    boolean isSucceeded();

    boolean isFailed();

    StreamResult getResult();
}
