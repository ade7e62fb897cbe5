/*
 * Adds a second checked error type to the batch context. failSecond reports that error to the
 * batch as a failure, using the counter stored by setState.
 */
package com.soldanor.async.internal;

/**
 * Represents the synchronization context of a gated task.
 */
public class DoubleErrorContext<E1 extends Exception, E2 extends Exception> extends SingleErrorContext<E1> {
    /**
     * Holds the same Batch that is passed to the superclass.
     */
    final Batch batch;
    
    public DoubleErrorContext(Batch batch) {
        super(batch);
        this.batch = batch;
    }
    
    public void failSecond(E2 error) {
        Batch.completeOn(batch, state, error, null);
    }
}
