/*
 * A timer task that, when it fires, aborts its DeadlineTask owner and then starts the chained
 * invocation through DeadlineTask.scheduleBegin, using the chain, invokers, arguments and request
 * fixed at construction.
 */
package com.soldanor.async.internal;

import java.util.TimerTask;

import com.soldanor.async.Invoker;
import com.soldanor.async.Request;
import com.soldanor.async.Interceptable;

/**
 * Starts the chained invocation when the timer fires.
 */
class ChainTimerTask extends TimerTask {
    
    /**
     * Every field is set once in the constructor and passed unchanged to the owner's calls in run.
     */
    final DeadlineTask owner;
    
    final Interceptable chain;
    
    final Invoker first;
    
    final Invoker second;
    
    final Object[] args;
    
    final Request callback;
    
    ChainTimerTask(DeadlineTask owner, Interceptable chain, Invoker first, Invoker second, Object[] args, Request callback) {
        this.owner = owner;
        this.chain = chain;
        this.first = first;
        this.second = second;
        this.args = args;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        // The owner is aborted before the chained invocation is scheduled.
        owner.abort();
        DeadlineTask.scheduleBegin(owner, chain, first, second, args, callback);
    }
}
