/*
 * Creates each pool thread as a WorkerThread bound to the BaseExecutor given at construction,
 * which it passes with the task.
 */
package com.soldanor.executor;

import java.util.concurrent.ThreadFactory;

class OwnerThreadFactory implements ThreadFactory
{
    final BaseExecutor owner;

    OwnerThreadFactory(BaseExecutor owner)
    {
        this.owner = owner;
    }

    @Override
    public Thread newThread(Runnable run)
    {
        return new WorkerThread(owner, run);
    }
}
