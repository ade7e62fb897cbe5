package com.soldanor.async.internal;

/**
 * The description of the synchronization of a stage with parallel sub-stages.
 */
public class SingleErrorAdapter extends TripleErrorContext {
    final TripleProcessTask provider;
    
    public SingleErrorAdapter(TripleProcessTask provider) {
        super(TripleProcessTask.schedulerOf(provider));
        this.provider = provider;
    }
}
