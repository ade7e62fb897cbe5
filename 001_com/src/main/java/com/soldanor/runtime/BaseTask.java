package com.soldanor.runtime;

/**
 * A task created for a context, which it runs in: the thread that runs it enters a scope of
 * that context first.
 */
public abstract class BaseTask implements Runnable {

    private final Options options;

    private final String name;

    protected BaseTask(Options options, String name) {
        this.options = options;
        this.name = name;
    }

    /**
     * A task of no context: it runs in the thread's own. {@code runAtShutdown} tells whether it is
     * still to run when its executor shuts down; the executors here run every task they take.
     */
    protected BaseTask(boolean runAtShutdown) {
        this(null, null);
    }

    /**
     * Runs this task in a scope of its context.
     */
    public final void runInScope() {
        Scope scope = Options.openScope(options, name);
        try {
            run();
        } finally {
            scope.close();
        }
    }
}
