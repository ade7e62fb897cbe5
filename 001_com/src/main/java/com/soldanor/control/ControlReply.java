package com.soldanor.control;

import com.soldanor.runtime.bytes.ByteBuilder;

/**
 * The reply to a control request: the request's id and the code of its outcome.
 */
public final class ControlReply {

    private final ByteBuilder id;
    private final Integer code;

    public ControlReply(ByteBuilder id, Integer code) {
        this.id = id;
        this.code = code;
    }

    public ByteBuilder getId() {
        return id;
    }

    public Integer getCode() {
        return code;
    }
}
