/*
 * Hands out Logger instances by integer index, with a reset hook and an activity query.
 */
package com.soldanor.logging.api;

public interface LoggerProvider {

    void reset();

    Logger getLogger(int n);

    boolean isActive();
}
