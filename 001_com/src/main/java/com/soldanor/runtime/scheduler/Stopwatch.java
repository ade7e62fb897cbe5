package com.soldanor.runtime.scheduler;

import com.soldanor.init.Logger;

import java.util.function.Supplier;

/**
 * Measures the time a piece of work takes, and logs it at debug level.
 */
public class Stopwatch {

    private long start;

    public void start() {
        start = System.nanoTime();
    }

    public void logElapsed(Supplier<String> what, Logger logger) {
        if (logger.isDebugEnabled()) {
            logger.debug(what.get() + ": " + (System.nanoTime() - start) / 1000000 + " ms");
        }
    }
}
