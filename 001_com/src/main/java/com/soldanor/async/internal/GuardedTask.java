/*
 * A SteppedJob that passes each step's retry count to the owning FallbackTask's fallback consumer.
 * When the job finishes, it aborts the owner and begins dispatch with the stored chain, invokers,
 * arguments and request.
 */
package com.soldanor.async.internal;

import com.soldanor.async.Invoker;
import com.soldanor.async.Request;
import com.soldanor.async.Interceptable;
import com.soldanor.util.concurrent.SteppedJob;

/**
 * Feeds each step to the owner's consumer and begins the dispatch when finished.
 */
class GuardedTask extends SteppedJob {
    final FallbackTask owner;
    
    final Request callback;
    
    final Interceptable chain;
    
    final Invoker first;
    
    final Invoker second;
    
    final Object[] args;
    
    GuardedTask(FallbackTask owner, Request callback, Interceptable chain, Invoker first, Invoker second, Object[] args) {
        this.owner = owner;
        this.callback = callback;
        this.chain = chain;
        this.first = first;
        this.second = second;
        this.args = args;
    }
    
    @Override
    public boolean step(int retries) {
        try {
            FallbackTask.fallbackOf(owner).accept(retries);
            return true;
        } catch (Exception failure) {
            owner.abort();
            FallbackTask.reportFailure(owner, callback, failure);
            return false;
        }
    }
    
    @Override
    public void finish() {
        // The owner is aborted before dispatch begins.
        owner.abort();
        FallbackTask.beginDispatch(owner, chain, first, second, args, callback);
    }
}
