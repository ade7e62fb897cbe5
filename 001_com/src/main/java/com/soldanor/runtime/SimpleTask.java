package com.soldanor.runtime;

/**
 * A task that runs in a scope of the context it was created for.
 */
public abstract class SimpleTask implements Runnable {

    private final Options options;

    private final String name;

    protected SimpleTask(Options options, String name) {
        this.options = options;
        this.name = name;
    }

    public abstract void execute();

    @Override
    public final void run() {
        Scope scope = Options.openScope(options, name);
        try {
            execute();
        } finally {
            scope.close();
        }
    }
}
