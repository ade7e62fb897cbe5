package com.soldanor.subscription2;

/**
 * The kinds of failure a session or a request can end with.
 */
public enum Status {
    UNKNOWN, CONNECTION, CLOSE, BANDWIDTH, LIMIT, TIMEOUT, REQUEST, STREAM, PAGE, SYNC, RANGE, REPLAY, FLUSH,
    SESSION_OPEN, SESSION_CLOSE, SESSION_RECOVER
}
