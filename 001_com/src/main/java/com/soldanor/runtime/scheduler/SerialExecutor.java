package com.soldanor.runtime.scheduler;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the tasks submitted to it on an executor, one at a time in order, or all at once if
 * {@link #concurrent}.
 */
public class SerialExecutor implements ScheduledTask {

    private static final ThreadLocal<SerialExecutor> running = new ThreadLocal<>();

    public final boolean concurrent;

    private final Executor executor;

    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    private boolean draining;

    public SerialExecutor(Executor executor, boolean concurrent) {
        this.executor = executor;
        this.concurrent = concurrent;
    }

    /**
     * @return the executor running a task on the current thread, or {@code null}.
     */
    public static SerialExecutor current() {
        return running.get();
    }

    @Override
    public void submit(Runnable task) {
        if (concurrent) {
            executor.execute(() -> runTask(task));
            return;
        }
        synchronized (queue) {
            queue.add(task);
            if (draining) {
                return;
            }
            draining = true;
        }
        executor.execute(this::drain);
    }

    private void drain() {
        while (true) {
            Runnable task;
            synchronized (queue) {
                task = queue.poll();
                if (task == null) {
                    draining = false;
                    return;
                }
            }
            try {
                runTask(task);
            } catch (RuntimeException | Error e) {
                executor.execute(this::drain);
                throw e;
            }
        }
    }

    private void runTask(Runnable task) {
        running.set(this);
        try {
            task.run();
        } finally {
            running.remove();
        }
    }
}
