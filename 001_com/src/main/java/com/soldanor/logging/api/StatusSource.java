package com.soldanor.logging.api;

import com.soldanor.logging.StreamResult;

/**
 * The progress of a stream, read by its {@link StreamStatus}.
 */
public interface StatusSource {

    boolean isStarted();

    boolean isEnded();

    boolean isSucceeded();

    StreamResult getResult();
}
