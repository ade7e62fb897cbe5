package com.soldanor.runtime;

/**
 * Thrown when a stream of requests or a connection carrying it fails.
 */
public class StreamException extends Exception {

    public StreamException(String msg) {
        super(msg);
    }
}
