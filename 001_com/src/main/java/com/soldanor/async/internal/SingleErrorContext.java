package com.soldanor.async.internal;

/**
 * Represents the synchronization context of a gated task.
 */
public class SingleErrorContext<E1 extends Exception> extends TaskContext {
    
    final Batch batch;
    
    public SingleErrorContext(Batch batch) {
        super(batch);
        this.batch = batch;
    }
    
    public void failWith(E1 error) {
        Batch.completeOn(batch, state, error, null);
    }
}
