/*
 * Schedules a recurring KeepAliveTask and records link activity so that pings go out only after
 * idle time. A keep-alive of zero or less turns every method into a no-op. start, markActivity and
 * stop share their lock with the task, so the timestamp and the unanswered-ping count change
 * together. start does nothing while a task is already scheduled, and calling stop and then start
 * schedules a fresh task.
 */
package com.soldanor.mqtt_client.internal;

import com.soldanor.mqtt_client.events.Connection;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class KeepAlive {

    private static final int PING_MARGIN_MS = 500;

    final Connection connection;
    final long keepAliveMillis;

    final ReentrantLock lock = new ReentrantLock();
    volatile long lastActivityMillis = 0L;
    volatile int pingsUnanswered = 0;

    private final ScheduledExecutorService scheduler;
    private ScheduledFuture<?> pingTask;

    public KeepAlive(Connection connection, int keepAliveSeconds, ScheduledExecutorService scheduler) {

        this.connection = connection;
        // Converts seconds to milliseconds, for example 60 becomes 60000.
        this.keepAliveMillis = TimeUnit.SECONDS.toMillis(keepAliveSeconds);
        this.scheduler = scheduler;
    }

    public void start() {

        if (keepAliveMillis > 0) {
            lock.lock();
            try {
                if (pingTask == null) {
                    markActivity();
                    // The first run happens immediately, and markActivity just before it means
                    // that run sees almost no idle time. The period is the keep-alive minus 500
                    // ms, so 60 s gives a run every 59500 ms. The smallest positive keep-alive, 1
                    // s, still gives a positive 500 ms period.
                    pingTask = scheduler.scheduleAtFixedRate(new KeepAliveTask(this), 0L, keepAliveMillis - PING_MARGIN_MS,
                            TimeUnit.MILLISECONDS);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public void markActivity() {

        if (keepAliveMillis > 0) {
            lock.lock();
            try {
                lastActivityMillis = System.currentTimeMillis();
                // Any activity resets the unanswered count, so the task can only fail the
                // connection when no traffic has arrived since the last ping.
                pingsUnanswered = 0;
            } finally {
                lock.unlock();
            }
        }
    }

    public void stop() {

        if (keepAliveMillis > 0) {
            lock.lock();
            try {
                if (pingTask != null) {
                    // cancel(false) lets a check that is already running finish instead of
                    // interrupting it.
                    pingTask.cancel(false);
                    pingTask = null;
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
