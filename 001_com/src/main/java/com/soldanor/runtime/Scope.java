package com.soldanor.runtime;

/**
 * A context entered by the thread that opened it, until it exits; released when its work is over.
 * Exiting or releasing twice does nothing more.
 */
public final class Scope {

    private final Options options;

    private final Options previous;

    private boolean released;

    Scope(Options options) {
        this.options = options;
        this.previous = Options.context.get();
        Options.context.set(options);
    }

    /**
     * Gives the thread back the context it ran in before, if it still runs in this one.
     */
    public void exit() {
        if (Options.context.get() == options) {
            Options.context.set(previous);
        }
    }

    public synchronized void release() {
        if (!released) {
            released = true;
            exit();
        }
    }

    public void close() {
        release();
    }

    public void end() {
        release();
    }
}
