package com.soldanor.async.internal;

/**
 * The description of the synchronization of a stage with parallel sub-stages.
 */
public class ErrorAdapter extends SingleErrorContext {
    final SingleErrorGate provider;
    
    public ErrorAdapter(SingleErrorGate provider) {
        super(SingleErrorGate.schedulerOf(provider));
        this.provider = provider;
    }
}
