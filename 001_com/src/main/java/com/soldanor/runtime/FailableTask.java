package com.soldanor.runtime;

/**
 * A task that runs in a scope of the context it was created for, and may fail.
 */
public abstract class FailableTask {

    private final Options options;

    private final String name;

    protected FailableTask(Options options, String name) {
        this.options = options;
        this.name = name;
    }

    public abstract void execute() throws StreamException;

    public final void run() throws StreamException {
        Scope scope = Options.openScope(options, name);
        try {
            execute();
        } finally {
            scope.close();
        }
    }
}
