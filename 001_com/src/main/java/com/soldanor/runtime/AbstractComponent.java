package com.soldanor.runtime;

/**
 * A long-lived part created for a context: it holds a scope of that context until released,
 * and runs in it on each restart.
 */
public abstract class AbstractComponent implements Runnable {

    private final Options options;

    private final String name;

    private final Scope held;

    protected AbstractComponent(Options options, String name) {
        this.options = options;
        this.name = name;
        this.held = Options.openScope(options, name);
        held.exit();
    }

    /**
     * Runs the component again, in a scope of its context.
     */
    public void restart() {
        Scope scope = Options.openScope(options, name);
        try {
            run();
        } finally {
            scope.close();
        }
    }

    public void release() {
        held.release();
    }
}
