package com.soldanor.core.cache;

import com.soldanor.protocol.ErrorCode;

/**
 * Why a session is closed, as the code its client is told.
 */
public final class CloseCause {

    public final ErrorCode code;

    public CloseCause(ErrorCode code) {
        this.code = code;
    }
}
