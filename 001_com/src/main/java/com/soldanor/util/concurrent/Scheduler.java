package com.soldanor.util.concurrent;

/**
 * How the updates of the data adapters are run: each adapter's {@link KeyedExecutor} gets a pool of
 * {@link #poolSize} threads, one per processor.
 */
public class Scheduler {

    public final int poolSize = Runtime.getRuntime().availableProcessors();
}
