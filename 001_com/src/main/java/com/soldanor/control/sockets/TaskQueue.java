package com.soldanor.control.sockets;

import com.soldanor.runtime.scheduler.SerialExecutor;

import java.util.concurrent.Executor;

/**
 * Tells the ends of the writes of a connection in turn, off the thread that saw them end.
 */
class TaskQueue {

    private final SerialExecutor executor;

    TaskQueue(Executor executor) {
        this.executor = new SerialExecutor(executor, false);
    }

    /** Tells {@code task} that its write on {@code session} ended. */
    void submit(SessionManager session, GuardedCallback task) {
        executor.submit(task::onComplete);
    }
}
