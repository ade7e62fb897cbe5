package com.soldanor.async.internal;

/**
 * The description of the synchronization of a stage with parallel sub-stages.
 */
public class TripleErrorAdapter extends QuadErrorContext {
    final QuadProcessTask provider;
    
    public TripleErrorAdapter(QuadProcessTask provider) {
        super(QuadProcessTask.schedulerOf(provider));
        this.provider = provider;
    }
}
