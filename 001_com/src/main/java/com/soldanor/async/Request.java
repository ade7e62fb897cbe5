package com.soldanor.async;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An asynchronous call in progress: it collects the first error reported and, when it
 * completes, tells its error listener the outcome.
 */
public class Request implements Callback {
    
    private final ArrayDeque<Interceptor> tasks = new ArrayDeque<>();
    
    private ErrorListener errorListener;
    
    private final List<ErrorListener> listeners = new ArrayList<>();
    
    private boolean checked;
    
    private boolean completed;
    
    private Throwable error;
    
    private Interceptable subject;
    
    private Invoker exceptionHandler;
    
    private Object[] args;
    
    Request() {}
    
    /**
     * Starts the operation of {@code handler} with a new request; when {@code begin} does not
     * take over the request, it completes on return.
     */
    public static void dispatch(AsyncHandler handler) {
        Request request = new Request();
        try {
            if (handler.begin(request) != Outcome.DONE)
                request.complete();
        } catch (RuntimeException | Error e) {
            handler.onError(e);
        }
    }
    
    /**
     * Sets the listener told the outcome when the request completes: its error, or null.
     */
    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }
    
    /**
     * Adds a listener told the outcome when the request completes, after the error listener.
     */
    public synchronized void add(ErrorListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Has the next call made with this request go through {@code task}.
     */
    public synchronized void addTask(Interceptor task) {
        tasks.add(task);
    }
    
    /**
     * Runs {@code task} first: the next call made with this request waits for it to complete.
     */
    public void schedule(TaskBase task) {
        addTask(task.createHandle());
    }
    
    /**
     * Runs {@code task} for this request, which ends with the task.
     */
    public Outcome submit(TaskBase task) {
        return task.start(this);
    }
    
    /**
     * Calls {@code method} on {@code subject} with {@code args} through the task added first, if
     * any; the task takes it from the request.
     */
    public Outcome call(Interceptable subject, Method method, Object[] args) throws Throwable {
        Interceptor task;
        synchronized (this) {
            task = tasks.poll();
        }
        MethodInvoker target = new MethodInvoker(method);
        if (task == null)
            return (Outcome) target.invoke(subject, args);
        return task.dispatch(subject, target, null, args, this);
    }
    
    @Override
    public synchronized void start() {
        checked = true;
    }
    
    @Override
    public synchronized boolean isChecked() {
        return checked;
    }
    
    @Override
    public synchronized void setExceptionHandler(Interceptable subject, Invoker exceptionHandler, Object[] args) {
        this.subject = subject;
        this.exceptionHandler = exceptionHandler;
        this.args = args;
    }
    
    @Override
    public synchronized void onError(Throwable throwable) {
        if (error == null)
            error = throwable;
    }
    
    @Override
    public void onUncheckedError(Throwable throwable) {
        onError(throwable);
    }
    
    /**
     * Ends the request once. An error goes first to the exception handler, if set, with the
     * arguments of the call: the error is cleared when the handler returns, replaced by what it
     * throws otherwise.
     */
    @Override
    public void complete() {
        Throwable failure;
        synchronized (this) {
            if (completed)
                return;
            completed = true;
            failure = error;
        }
        if (failure != null && exceptionHandler != null) {
            Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
            handlerArgs[args.length] = failure;
            try {
                exceptionHandler.invoke(subject, handlerArgs);
                failure = null;
            } catch (Throwable t) {
                failure = t;
            }
        }
        if (errorListener != null)
            errorListener.onError(failure);
        for (ErrorListener listener : listeners)
            listener.onError(failure);
    }
    
    @Override
    public void onFailure(Throwable throwable) {
        onError(throwable);
    }
    
    @Override
    public void onPanic(Throwable throwable) {
        onUncheckedError(throwable);
    }
    
    @Override
    public void onEnd() {
        complete();
    }
}
