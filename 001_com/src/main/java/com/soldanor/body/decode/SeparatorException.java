package com.soldanor.body.decode;

/**
 * A message that may be followed by the text of another exception: {@link com.soldanor.c.a.a.ChainedMessageException}
 * under the name its callers use.
 */
public class SeparatorException extends com.soldanor.c.a.a.ChainedMessageException {

    public SeparatorException(String details) {
        super(details);
    }
}
