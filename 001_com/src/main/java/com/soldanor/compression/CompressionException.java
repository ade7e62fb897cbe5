/*
 * Exception that carries an integer code and the stream it was raised for.
 */
package com.soldanor.compression;

public class CompressionException extends Exception {
    private final static long serialVersionUID = 1;

    private int code;
    /**
     * Package-visible stream given at construction.
     */
    final CompressionStream store;

    public CompressionException(CompressionStream stream, String msg, int code) {
        super(msg);
        store = stream;
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
