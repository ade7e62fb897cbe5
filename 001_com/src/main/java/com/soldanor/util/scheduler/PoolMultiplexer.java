package com.soldanor.util.scheduler;

import com.soldanor.init.Logger;
import com.soldanor.kext.KextMultiplexer;
import com.soldanor.runtime.scheduler.SerialExecutor;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link KextMultiplexer} on a pool of threads (growing to its core size, then queueing): the
 * actions of one key run one at a time, in the order they came, on one of {@code maxSize} lanes.
 *
 * @param <S> the dispatching key
 */
public class PoolMultiplexer<S> implements KextMultiplexer<S> {

    private final ThreadPoolExecutor pool;
    private final SerialExecutor[] lanes;
    private final Logger log;
    private volatile long currentWait;

    /**
     * @param daemon whether the threads of the pool are daemon threads.
     * @param log where the failures of the actions are logged.
     */
    public PoolMultiplexer(String name, int coreSize, int maxSize, ClassLoader cl, boolean daemon, Logger log) {
        this.log = log;
        AtomicInteger count = new AtomicInteger();
        this.pool = new ThreadPoolExecutor(coreSize, maxSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, name + " " + count.incrementAndGet());
            t.setContextClassLoader(cl);
            t.setDaemon(daemon);
            return t;
        });
        this.lanes = new SerialExecutor[maxSize];
        for (int i = 0; i < maxSize; i++) {
            lanes[i] = new SerialExecutor(pool, false);
        }
    }

    @Override
    public long getMaxSize() {
        return pool.getMaximumPoolSize();
    }

    @Override
    public long getActiveCount() {
        return pool.getActiveCount();
    }

    /**
     * @return how long, in milliseconds, the last action started had waited for its turn.
     */
    @Override
    public long getCurrentWait() {
        return currentWait;
    }

    @Override
    public void execute(S key, Runnable toRun) {
        long queued = System.currentTimeMillis();
        lanes[(Objects.hashCode(key) & Integer.MAX_VALUE) % lanes.length].submit(() -> {
            currentWait = System.currentTimeMillis() - queued;
            try {
                toRun.run();
            } catch (RuntimeException e) {
                log.error("Action failed for " + key, e);
            }
        });
    }
}
