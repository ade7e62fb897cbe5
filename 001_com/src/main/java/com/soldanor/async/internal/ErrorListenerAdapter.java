package com.soldanor.async.internal;

/**
 * The description of the synchronization of a stage with parallel sub-stages.
 */
public class ErrorListenerAdapter extends DoubleErrorContext {
    final PairProcessTask listener;
    
    public ErrorListenerAdapter(PairProcessTask listener) {
        super(PairProcessTask.schedulerOf(listener));
        this.listener = listener;
    }
}
