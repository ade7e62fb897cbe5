package com.soldanor.async.internal;

import com.soldanor.util.concurrent.TaskQueue;

/**
 * Defines a group of similar tasks addressed by count and index.
 */
interface TaskGroup {
    boolean runTask(int k, TaskContext state) throws Exception;
    
    TaskQueue getTask(int k);
    
    void complete();
    
    void fail(Exception what);
    
    void fail(Throwable what);
}
