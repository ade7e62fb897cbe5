package com.soldanor.executor;

import com.soldanor.kernel.scheduler.QueueMetrics;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * An executor over a thread pool that counts the tasks handed to it, running and ended;
 * {@link #getMetrics()} reads the counts.
 */
public abstract class QueueExecutor {
    private final Object stateLock = new Object();

    private final Object counterLock = new Object();

    private long submittedCount;

    private int activeCount;

    private long startTime = -1;

    private boolean shutdown;

    private long completedCount;

    /**
     * Tasks handed in and not ended yet.
     */
    private long pendingCount;

    protected abstract ThreadPoolExecutor getExecutor();

    public QueueMetrics getMetrics() {
        return new MetricsView(this, null);
    }

    /**
     * Records the start of the executor, from which its elapsed time counts.
     */
    protected void start() {
        synchronized (stateLock) {
            startTime = System.currentTimeMillis();
        }
    }

    public void execute(Runnable task) {
        synchronized (stateLock) {
            submittedCount++;
        }
        synchronized (counterLock) {
            pendingCount++;
        }
        try {
            getExecutor().execute(() -> {
                synchronized (stateLock) {
                    activeCount++;
                }
                try {
                    task.run();
                } finally {
                    synchronized (stateLock) {
                        activeCount--;
                    }
                    synchronized (counterLock) {
                        completedCount++;
                        pendingCount--;
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            synchronized (stateLock) {
                submittedCount--;
            }
            synchronized (counterLock) {
                pendingCount--;
            }
            throw e;
        }
    }

    /**
     * Takes no more tasks; those handed in still run.
     */
    public void shutdown() {
        synchronized (stateLock) {
            shutdown = true;
        }
        getExecutor().shutdown();
    }

    static int poolSize(QueueExecutor executor) {
        return executor.getExecutor().getPoolSize();
    }

    static int maxPoolSize(QueueExecutor executor) {
        return executor.getExecutor().getMaximumPoolSize();
    }

    static Object counterLock(QueueExecutor executor) {
        return executor.counterLock;
    }

    static Object stateLock(QueueExecutor executor) {
        return executor.stateLock;
    }

    static long completedCount(QueueExecutor executor) {
        return executor.completedCount;
    }

    static long submittedCount(QueueExecutor executor) {
        return executor.submittedCount;
    }

    static long pendingCount(QueueExecutor executor) {
        return executor.pendingCount;
    }

    static int activeCount(QueueExecutor executor) {
        return executor.activeCount;
    }

    static long startTime(QueueExecutor executor) {
        return executor.startTime;
    }

    static boolean isShutdown(QueueExecutor executor) {
        return executor.shutdown;
    }
}
