package com.soldanor.runtime;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Holds for each thread a current context, with the ones it replaced, restored in turn.
 */
public final class Endpoint {

    private final ThreadLocal<ArrayDeque<Options>> stack = ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * @return the current context of this thread, or the thread's own if none was set.
     */
    public Options getOptions() {
        Options options = stack.get().peek();
        return options != null ? options : Options.context.get();
    }

    public void setOptions(Options options) {
        stack.get().push(options);
    }

    /**
     * @return the context that the current one replaced, or {@code null}.
     */
    public Options getPrevious() {
        Iterator<Options> options = stack.get().iterator();
        return options.hasNext() && options.next() != null && options.hasNext() ? options.next() : null;
    }

    /**
     * Makes the replaced context current again.
     */
    public void restore() {
        stack.get().poll();
    }

    /**
     * Drops every context set on this thread.
     */
    public void finish() {
        stack.remove();
    }

    public Options snapshot() {
        return getOptions();
    }

    /**
     * Sets the thread's context as current, unless one is set.
     */
    public void ensureActive() {
        if (stack.get().isEmpty()) {
            setOptions(Options.context.get());
        }
    }

    public void clear() {
        finish();
    }

    /**
     * Makes a new context current for the delivery of {@code message}, until {@link #end()}.
     */
    public void begin(Object message) {
        setOptions(getOptions().derive());
    }

    public void end() {
        restore();
    }
}
