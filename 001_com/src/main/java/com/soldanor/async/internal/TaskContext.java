/*
 * Lets a running batch item report back. done, onError and the typed fail methods in subclasses
 * all call Batch's completion with the Counter that runAll stored through setState. A static
 * enabled flag, shared by all contexts, selects how Batch submits and counts items.
 */
package com.soldanor.async.internal;

/**
 * Represents the synchronization context of a gated task.
 */
public class TaskContext {
    
    final Batch batch;
    
    /**
     * Set by Batch.runAll before items are submitted, and read by every reporting method.
     */
    protected Counter state;
    
    public TaskContext(Batch batch) {
        this.batch = batch;
    }
    
    protected void setState(Counter common) {
        state = common;
    }
    
    protected Counter getState() {
        return state;
    }
    
    /**
     * Reports an Error or unchecked exception to the batch as a panic, with no failure.
     */
    public void onError(Throwable panic) {
        Batch.completeOn(batch, state, null, panic);
    }
    
    public void done() {
        Batch.completeOn(batch, state, null, null);
    }
    
    public static void setEnabled(boolean status) {
        enabled = status;
    }
    
    public static boolean isEnabled() {
        return enabled;
    }
    
    public static boolean isDisabled() {
        return ! isEnabled();
    }
    
    private static boolean enabled;
    
    static {
        if (! isDisabled())  {
            setEnabled(true);
        }
    }
}
