package com.soldanor.async.internal;

/**
 * The description of the synchronization of a stage with parallel sub-stages.
 */
public class SingleErrorAdapter extends TripleErrorContext {
    final TripleErrorGate provider;
    
    public SingleErrorAdapter(TripleErrorGate provider) {
        super(TripleErrorGate.schedulerOf(provider));
        this.provider = provider;
    }
}
