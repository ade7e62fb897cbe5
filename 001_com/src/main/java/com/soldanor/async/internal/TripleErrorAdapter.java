package com.soldanor.async.internal;

/**
 * The description of the synchronization of a stage with parallel sub-stages.
 */
public class TripleErrorAdapter extends QuadErrorContext {
    final QuadErrorGate provider;
    
    public TripleErrorAdapter(QuadErrorGate provider) {
        super(QuadErrorGate.schedulerOf(provider));
        this.provider = provider;
    }
}
