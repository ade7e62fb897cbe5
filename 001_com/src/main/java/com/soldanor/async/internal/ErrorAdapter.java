package com.soldanor.async.internal;

/**
 * The description of the synchronization of a stage with parallel sub-stages.
 */
public class ErrorAdapter extends SingleErrorContext {
    final ProcessTask provider;
    
    public ErrorAdapter(ProcessTask provider) {
        super(ProcessTask.schedulerOf(provider));
        this.provider = provider;
    }
}
