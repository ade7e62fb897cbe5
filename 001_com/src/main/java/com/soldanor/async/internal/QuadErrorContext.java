/*
 * Adds a fourth checked error type. Like the inherited fail methods, failFourth reports the error
 * to the batch as a failure, using the counter stored by setState.
 */
package com.soldanor.async.internal;

/**
 * Represents the synchronization context of a gated task.
 */
public class QuadErrorContext<E1 extends Exception, E2 extends Exception, E3 extends Exception, E4 extends Exception> extends TripleErrorContext<E1, E2, E3> {
    final Batch batch;
    
    public QuadErrorContext(Batch batch) {
        super(batch);
        this.batch = batch;
    }
    
    public void failFourth(E4 error) {
        Batch.completeOn(batch, state, error, null);
    }
}
