/*
 * A runnable that TargetTask.dispatch2 submits to its serial executor, carrying one intercepted
 * call until the executor runs it.
 */
package com.soldanor.async.internal;

import com.soldanor.async.Invoker;
import com.soldanor.async.Request;
import com.soldanor.async.Interceptable;
import com.soldanor.runtime.BaseTask;

class DispatchTask extends BaseTask {
    final Interceptable request;
    final Invoker firstTarget;
    final Invoker secondTarget;
    final Object[] arguments;
final Request callback;
    final TargetTask owner;

    /**
     * TargetTask passes reliable as true only when the serial target is not concurrent.
     */
    DispatchTask(TargetTask owner, boolean reliable, Interceptable request, Invoker firstTarget, Invoker secondTarget, Object[] arguments, Request callback) {
        super(reliable);
        this.owner = owner;
        this.request = request;
        this.firstTarget = firstTarget;
        this.secondTarget = secondTarget;
        this.arguments = arguments;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The owner's acquire opened the scope and release(true) only exited it, so abort frees
        // the handle here before beginTo runs the call.
        this.owner.abort();
        TargetTask.beginTo(this.owner, this.request, this.firstTarget, this.secondTarget, this.arguments, this.callback);
    }
}
