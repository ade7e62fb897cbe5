package com.soldanor.mqtt_client.internal.async;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Represents a future value in a chain of operations, possibly asynchronous.
 *
 * @param <T> the value type
 */
public interface Promise<T> {

    /**
     * Applies a synchronous function to transform the value.
     *
     * @param function the transformation function
     * @param <U>      the new value type
     * @return a new stage with the transformed value
     */
    public <U> Promise<U> thenApply(AsyncFunction<T, U> function);

    /**
     * Applies an asynchronous function to transform the value.
     *
     * @param function the asynchronous transformation
     * @param <U>      the new value type
     * @return a new stage with the asynchronous result
     */
    public <U> Promise<U> thenApplyAsync(BiAsyncFunction<T, U> function);

    /**
     * Consumes the value with a side-effect operation.
     *
     * @param consumer the value consumer
     * @return a stage that completes after consumption
     */
    public Promise<Void> thenConsume(ValueConsumer<T> consumer);

    /**
     * Runs a runnable after completion, ignoring the value.
     *
     * @param r the runnable to execute
     * @return a new stage completing after execution
     */
    public Promise<Void> thenRun(Runnable r);

    /**
     * Runs an action after completion, ignoring the value.
     *
     * @param a the action to run
     * @return a new stage completing after execution
     */
    public Promise<Void> thenAct(ThrowingAction a);

    /**
     * Runs an async task after completion, ignoring the value.
     *
     * @param task the task to run
     * @param <U>  the return type
     * @return a new stage with the async result
     */
    public <U> Promise<U> thenSupply(AsyncTask<U> task);

    /**
     * Registers a handler for exceptional completion.
     *
     * @param handler the error handler
     * @return a delay scheduler bound to this stage
     */
    public DelayScheduler onError(ErrorHandler handler);

    /**
     * Applies the given timeout to the stage.
     *
     * @param time     the timeout
     * @param timeUnit the time unit of the timeout argument
     */
    public void await(long time, TimeUnit timeUnit);

    /**
     * Applies the given timeout to the stage, using the given scheduler.
     *
     * @param scheduler the scheduler to use for timeout events
     * @param time      the timeout
     * @param timeUnit  the time unit of the timeout argument
     */
    public void awaitScheduled(ScheduledExecutorService scheduler, long time, TimeUnit timeUnit);

    Promise<Void> thenCallback(Callback<Void> cb);

    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException;

    T getNow() throws InterruptedException, ExecutionException;
}
