package com.soldanor.runtime;

/**
 * Runs the local logic of a {@link DeferredTask} in a scope of the task's context, unless
 * cancelled first.
 */
class WorkItem implements Runnable, Cancellable {

    private final DeferredTask owner;

    private final Options options;

    private final String tag;

    private volatile boolean cancelled;

    WorkItem(DeferredTask owner, Options options, String tag) {
        this.owner = owner;
        this.options = options;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        Scope scope = Options.openScope(options, tag);
        try {
            owner.onRun();
        } finally {
            scope.close();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
