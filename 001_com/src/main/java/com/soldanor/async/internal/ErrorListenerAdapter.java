package com.soldanor.async.internal;

/**
 * The description of the synchronization of a stage with parallel sub-stages.
 */
public class ErrorListenerAdapter extends DoubleErrorContext {
    final DoubleErrorGate listener;
    
    public ErrorListenerAdapter(DoubleErrorGate listener) {
        super(DoubleErrorGate.schedulerOf(listener));
        this.listener = listener;
    }
}
