package com.soldanor.async;

/**
 * Result of an intercepted invocation.
 * The only values in use are {@link #DONE} and {@link #NONE}
 * (<code>null</code>).
 */
public class Outcome {
    
    /**
     * Returned when the invocation has been carried out and no further
     * processing of the target is needed.
     */
    static final Outcome DONE = new Outcome();
    /**
     * Returned (as <code>null</code>) when the invocation has not been
     * carried out, so that processing goes on with the target method.
     */ 
    static final Outcome NONE = null;

    /**
     * Private so that DONE stays the only instance and identity comparison against it is enough.
     */
    private Outcome() {}
}
