package com.soldanor.runtime;

import java.util.function.Supplier;

/**
 * The context in which work runs: a named node in a tree of contexts. A thread runs in one context
 * at a time ({@link #context}); a {@link Scope} runs code in a new context derived from another.
 */
public final class Options {

    /**
     * Whether deferred tasks run in a scope of their context.
     */
    public static final boolean enabled = true;

    private static final Options ROOT = new Options(null, null);

    /**
     * The context the current thread runs in.
     */
    public static final ThreadLocal<Options> context = ThreadLocal.withInitial(() -> ROOT);

    /**
     * The context of work that belongs to no request.
     */
    public static final Supplier<Options> DEFAULT = () -> ROOT;

    public static final Endpoint STANDARD = new Endpoint();

    public static final Endpoint TASK_MODE = new Endpoint();

    public static final Endpoint defaultEndpoint = new Endpoint();

    /**
     * The contexts of the streams active on each thread.
     */
    public static final Endpoint active = new Endpoint();

    /**
     * The contexts of the messages being delivered on each thread.
     */
    public static final Endpoint tracker = new Endpoint();

    private final Options parent;

    private final String name;

    private Options(Options parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /**
     * @return a new context under this one, with its name.
     */
    public Options derive() {
        return new Options(this, name);
    }

    /**
     * Runs the current thread, until the scope is exited, in a new context named {@code name}
     * under {@code options}.
     */
    public static Scope openScope(Options options, String name) {
        return new Scope(new Options(options, name));
    }

    public static Scope enter(Options options, String name) {
        return openScope(options, name);
    }

    public static Scope start(Options options, String name) {
        return openScope(options, name);
    }
}
