/*
 * Writes int values inside begin/end brackets and reports errors through callbacks.
 */
package com.soldanor.session.transport;

import java.io.IOException;

public interface Writer {

    void write(int value, boolean flush);

    void write(int value);

    void begin();

    boolean hasPending();

    void end();

    /**
     * Always calls begin, and calls end only when hasPending reports data after that begin.
     */
    default void flush() {
        begin();
        if (hasPending()) {
            end();
        }
    }

    void onIoError(IOException error);

    void onError(Throwable error);
}
