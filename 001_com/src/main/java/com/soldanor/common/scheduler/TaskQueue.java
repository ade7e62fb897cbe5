package com.soldanor.common.scheduler;

import com.soldanor.runtime.BaseTask;
import com.soldanor.runtime.scheduler.SerialExecutor;

import java.util.concurrent.Executor;

/**
 * Runs the tasks enqueued on an executor, one at a time in the order they came, each in the scope
 * of its context.
 */
public class TaskQueue extends SerialExecutor {

    public TaskQueue(Executor executor) {
        super(executor, false);
    }

    public void enqueue(BaseTask task) {
        submit(task::runInScope);
    }
}
