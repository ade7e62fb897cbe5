package com.soldanor.async.internal;

import com.soldanor.async.ErrorListener;

/**
 * Reports the first error of a started invocation to the owner as a failure; later
 * errors are passed to the owner's check.
 */
class StartFailureHandler implements ErrorListener {
    final InvocationStart start;
    
    StartFailureHandler(InvocationStart start) {
        this.start = start;
    }
    
    @Override
    public void onError(Throwable throwable) {
        boolean serial = TaskContext.isEnabled();
        owner: {
            if (start.done.compareAndSet(false, true)) {
                start.owner.handleFailure(throwable, start.result, start.callback);
                if (serial) {
                    break owner;
                }
                return;
            }
        }
        start.owner.checkFailure(throwable, start.result, start.callback);
    }
}
