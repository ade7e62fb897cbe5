/*
 * Base task whose run either delegates to a wrapper built around itself or calls onRun directly.
 * The choice is fixed at construction: when Options.enabled is set, a WorkItem or EndpointTask
 * wraps this object; otherwise no wrapper exists.
 */
package com.soldanor.runtime;

public abstract class DeferredTask extends BaseTask {

    public DeferredTask(Options options, String tag, boolean runAtShutdown) {
        super(runAtShutdown);
        if(Options.enabled) {
            task = new WorkItem(this, options, tag);
        }
        else {
            task = null;
        }
    }

    public DeferredTask(Endpoint endpoint, String tag, boolean runAtShutdown) {
        super(runAtShutdown);
        if(Options.enabled) {
            task = new EndpointTask(this, endpoint, tag);
        }
        else {
            task = null;
        }
    }

    /**
     * Forwards only when a wrapper exists, and the wrapper must implement Cancellable; without a
     * wrapper, cancel does nothing.
     */
    public void cancel() {
        if(task != null) {
            assert task instanceof Cancellable;
            Cancellable c = (Cancellable)task;
            c.cancel();
        }
    }

    /**
     * Local logic, to be implemented by derived classes.
     */
    public abstract void onRun();

    /**
     * Runs the wrapping task when present, otherwise the local logic of {@link #onRun()}.
     */
    @Override
    public final void run() {
        if(task != null) {
            task.run();
        }
        else {
            onRun();
        }
    }

    /**
     * Null when Options.enabled was false at construction; never reassigned afterwards.
     */
    private final Runnable task;

}
