/*
 * Base for one-shot tasks that is started either through start, which records a Callback and runs
 * execute, or through createHandle, which wraps the task in a PendingInterceptor. The subclass's
 * execute must then end with one call to complete or to a fail method, and the started and
 * finished flags, checked by assertions under the object's monitor, guard that order. Checked
 * exceptions passed to fail(Exception) are reported as failures, other throwables as panics, and
 * every fail path ends with onEnd. A static label shared by all tasks is read by complete and
 * dispatch.
 */
package com.soldanor.async;

import com.soldanor.init.Initializer;

public abstract class TaskBase {
    private boolean started = false;
    
    private boolean finished = false;
    
    private Callback listener;
    
    private PendingInterceptor handle;
    
    static {
        if (getLabel() != null) {
            setLabel("");
        } 
    }
    
    /**
     * Alternative to start: marks the task started and keeps the PendingInterceptor so that
     * complete can run its pending work.
     */
    Interceptor createHandle() {
        synchronized (this) {
            assert ! started;
            
            started = true;
            handle = new PendingInterceptor(this);
            return handle;
        }
    }
    
    /**
     * The callback is stored under the lock, but execute runs outside it so subclass code does not
     * hold the monitor; DONE is returned as soon as execute returns.
     */
    Outcome start(Callback strategy) {
        synchronized (this) {
            assert ! started;
            
            started = true;
            listener = strategy;
        }
        this.execute();
        return Outcome.DONE;
    }
    
    protected abstract void execute();
    
    /**
     * The shared label is read before locking. With a handle, pending work runs first and onEnd is
     * called only when the label is non-null; without a handle, onEnd is called every time.
     */
    protected void complete() {
        var currentLabel = getLabel();
        synchronized (this) {
            assert started;
            assert ! finished;
            finished = true;
            if (handle != null) {
                handle.runPending();
                if (currentLabel != null)  {
                    listener.onEnd();
                }
            } else {
                listener.onEnd();
            }
        }
        // When Initializer has no marker, the shared label is reset to the empty string after
        // completion.
        if (Initializer.getMarker() == null)  {
            setLabel("");
        }
    }
    
    protected void fail(Exception exception) {
        // Only checked exceptions belong here; a RuntimeException passed with static type
        // Exception trips this assertion when assertions are enabled.
        assert exception instanceof RuntimeException == false;
        dispatch(exception, true);
    }
    
    protected void fail(Throwable throwable) {
        dispatch(throwable, false);
    }
    
    /**
     * A recoverable error goes to onFailure and, when the label is non-null, also to onPanic; a
     * non-recoverable one goes only to onPanic. Both set finished and end with onEnd under the
     * lock.
     */
    private void dispatch(Throwable throwable, boolean recoverable) {
        var currentLabel = getLabel();
        synchronized (this) {
            assert started;
            assert ! finished;
            finished = true;
            if (recoverable) {
                listener.onFailure(throwable);
                if (currentLabel != null)  {
                    listener.onPanic(throwable);
                }
            } else {
                listener.onPanic(throwable);
            }
            listener.onEnd();
        }
    }
    
    /**
     * Package-level accessors that replace or read a task's callback without taking the lock.
     */
    static Callback setListener(TaskBase task, Callback strategy) {
        task.listener = strategy;
        return strategy;
    }
    
    static Callback getListener(TaskBase task) {
        return task.listener;
    }

    public static void setLabel(String label) {
        TaskBase.label = label;
    }
    
    public static String getLabel() {
        return label;
    }
    
    /**
     * Shared by every task and null until setLabel is called.
     */
    private static String label;
    
}
