package com.soldanor.runtime;

/**
 * Work that may be called off before it runs.
 */
public interface Cancellable {

    void cancel();
}
