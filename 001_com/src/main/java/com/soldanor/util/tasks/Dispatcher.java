package com.soldanor.util.tasks;

import com.soldanor.runtime.scheduler.SerialExecutor;

import java.util.concurrent.Executor;

/**
 * A dispatcher thread of its own: runs the tasks handed to it one at a time, in order.
 */
public class Dispatcher extends SerialExecutor implements Executor {

    public Dispatcher(Executor executor) {
        super(executor, false);
    }

    /**
     * @return the dispatcher running a task on the current thread, or {@code null}.
     */
    public static Dispatcher current() {
        SerialExecutor running = SerialExecutor.current();
        return running instanceof Dispatcher ? (Dispatcher) running : null;
    }

    @Override
    public void execute(Runnable task) {
        submit(task);
    }
}
