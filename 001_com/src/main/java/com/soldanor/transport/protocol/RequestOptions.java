package com.soldanor.transport.protocol;

import java.nio.charset.Charset;

/**
 * The options of a request's exchange: the charsets its input is read in and its output written in.
 */
public final class RequestOptions {

    private final Charset inputCharset;
    private final Charset outputCharset;

    public RequestOptions(Charset inputCharset, Charset outputCharset) {
        this.inputCharset = inputCharset;
        this.outputCharset = outputCharset;
    }

    public Charset getInputCharset() {
        return inputCharset;
    }

    public Charset getOutputCharset() {
        return outputCharset;
    }
}
