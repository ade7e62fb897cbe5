package com.soldanor.runtime.scheduler;

import com.soldanor.init.Logger;
import java.util.function.Supplier;

/**
 * Measures the time from {@link #start()} and logs it, with a description, at debug level.
 */
public class Stopwatch {

    private long startNanos;

    Stopwatch() {
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void logElapsed(Supplier<String> description, Logger logger) {
        if (logger.isDebugEnabled()) {
            logger.debug(description.get() + " (" + (System.nanoTime() - startNanos) / 1000000L + " ms)");
        }
    }
}
