package com.soldanor.util.concurrent;

import com.soldanor.init.Logger;
import com.soldanor.util.scheduler.PoolMultiplexer;

/**
 * Runs the actions of one key one at a time, in the order they came, on a pool sized by the
 * scheduler given.
 *
 * @param <K> the key
 */
public class KeyedExecutor<K> extends PoolMultiplexer<K> {

    /**
     * @param cl the context class loader of the pool's threads.
     * @param daemon whether the pool's threads are daemon threads.
     */
    public KeyedExecutor(String name, Scheduler scheduler, ClassLoader cl, boolean daemon, Logger log) {
        super(name, scheduler.poolSize, scheduler.poolSize, cl, daemon, log);
    }
}
