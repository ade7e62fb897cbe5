package com.soldanor.scheduler.pool;

import com.soldanor.runtime.scheduler.SizeListener;
import com.soldanor.runtime.scheduler.StageType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The threads that serve one stage of the server, as many as its tasks need, each kept a minute
 * when idle; its threads run in a group of their own, and its listeners are told how long each
 * task waited, as the task starts.
 */
public class StagePool extends ThreadPoolExecutor implements ManagedPool, TaskMonitor {

    private final String name;
    private final StageType stage;
    private final ThreadGroup group;
    private final List<SizeListener> listeners = new CopyOnWriteArrayList<>();

    public StagePool(String name, StageType stage) {
        super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
        this.name = name;
        this.stage = stage;
        this.group = new ThreadGroup(name);
        setThreadFactory(r -> {
            Thread t = new Thread(group, r, name);
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public void execute(Runnable task) {
        super.execute(new Queued(task));
    }

    @Override
    public void addListener(SizeListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasStage(StageType stage) {
        return this.stage == stage;
    }

    @Override
    public int getQueueSize() {
        return getQueue().size();
    }

    @Override
    public long getLoad() {
        return getActiveCount() + getQueue().size();
    }

    @Override
    public long getThreadCount() {
        return getPoolSize();
    }

    @Override
    public long getActiveThreadCount() {
        return getActiveCount();
    }

    @Override
    public long getWaitingThreadCount() {
        return getPoolSize() - getActiveCount();
    }

    @Override
    public int getMaxThreads() {
        return getMaximumPoolSize();
    }

    @Override
    public int getMaxFreeThreads() {
        return getCorePoolSize();
    }

    @Override
    public int getMaxAsyncTasks() {
        return 0;
    }

    @Override
    public boolean hasQueueLimit() {
        return false;
    }

    @Override
    public long getQueueLimit() {
        return 0;
    }

    @Override
    public boolean isQueueLimitInherited() {
        return false;
    }

    @Override
    public boolean isCpuBound() {
        return false;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public int getPendingAsyncTaskCount() {
        return 0;
    }

    @Override
    public long getAggregatedQueueSize() {
        return getQueue().size();
    }

    @Override
    public long getCurrentQueueWaitMillis() {
        Runnable head = getQueue().peek();
        return head instanceof Queued ? System.currentTimeMillis() - ((Queued) head).since : 0;
    }

    @Override
    public ThreadGroup getThreadGroup() {
        return group;
    }

    /** A task, with the time it was handed in. */
    private final class Queued implements Runnable {

        final long since = System.currentTimeMillis();
        final Runnable task;

        Queued(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            long wait = System.currentTimeMillis() - since;
            for (SizeListener listener : listeners) {
                listener.onSize(wait);
            }
            task.run();
        }
    }
}
