package com.soldanor.async.internal;

import com.soldanor.runtime.scheduler.ScheduledTask;

/**
 * Defines a group of similar tasks addressed by count and index.
 */
interface BatchMember {
    boolean runItem(int k, TaskContext state) throws Exception;
    
    ScheduledTask getTask(int k);
    
    void complete();
    
    void fail(Exception what);
    
    void fail(Throwable what);
}
