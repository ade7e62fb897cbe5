package com.soldanor.protocol;

import com.soldanor.core.cache.CloseCause;

/**
 * A kind of failure or end of a session, as the client is told of it; a code made from a kind
 * carries it as its base, with the details of the case, if any.
 */
public final class ErrorCode {

    public static final ErrorCode TERMINATED = new ErrorCode(null, null, null);
    public static final ErrorCode CLIENT_CLOSE = new ErrorCode(null, null, null);
    public static final ErrorCode TIMEOUT = new ErrorCode(null, null, null);
    public static final ErrorCode REJECTED = new ErrorCode(null, null, null);
    public static final ErrorCode LIMIT = new ErrorCode(null, null, null);
    public static final ErrorCode INVALID_REQUEST = new ErrorCode(null, null, null);
    public static final ErrorCode NOT_SUPPORTED = new ErrorCode(null, null, null);
    public static final ErrorCode SERVER_CLOSING = new ErrorCode(null, null, null);
    public static final ErrorCode SYNC_FAILED = new ErrorCode(null, null, null);
    public static final ErrorCode DATA_ERROR = new ErrorCode(null, null, null);
    public static final ErrorCode FEED_ERROR = new ErrorCode(null, null, null);
    public static final ErrorCode ADAPTER_ERROR = new ErrorCode(null, null, null);

    public final ErrorCode base;
    public final String detailCode;
    public final String detailMessage;

    public ErrorCode(ErrorCode base, String detailCode, String detailMessage) {
        this.base = base == null ? this : base.base;
        this.detailCode = detailCode;
        this.detailMessage = detailMessage;
    }

    public ErrorCode withDetails(String detailCode, String detailMessage) {
        return new ErrorCode(this, detailCode, detailMessage);
    }

    public ErrorCode create() {
        return new ErrorCode(this, null, null);
    }

    /** @return the kind of this code */
    public ErrorCode getCode() {
        return base;
    }

    public CloseCause toCause() {
        return new CloseCause(this);
    }
}
