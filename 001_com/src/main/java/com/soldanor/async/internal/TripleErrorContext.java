/*
 * Adds a third checked error type. failThird reports the error to the batch as a failure through
 * completeOn, using the shared counter.
 */
package com.soldanor.async.internal;

/**
 * Represents the synchronization context of a gated task.
 */
public class TripleErrorContext<E1 extends Exception, E2 extends Exception, E3 extends Exception> extends DoubleErrorContext<E1, E2> {
    final Batch batch;
    
    public TripleErrorContext(Batch batch) {
        super(batch);
        this.batch = batch;
    }
    
    public void failThird(E3 error) {
        Batch.completeOn(batch, state, error, null);
    }
}
