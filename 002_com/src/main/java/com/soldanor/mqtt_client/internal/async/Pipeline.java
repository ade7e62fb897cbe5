package com.soldanor.mqtt_client.internal.async;

import com.soldanor.mqtt_client.packet.ControlPacketImpl;
import com.soldanor.mqtt_client.threading.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Coordinates a chain of asynchronous stages, each of which can be either
 * synchronous or asynchronous.
 */
public final class Pipeline {

    public static boolean verbose = false;

    // the scheduler of the pipelines made without one, shared so that none adds a thread that keeps the JVM up
    private static final ScheduledExecutorService DEFAULT_SCHEDULER =
            new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("pipeline-timer", true));
    final AtomicInteger activeCount = new AtomicInteger(0);
    final ExecutorService executor;
    final ScheduledExecutorService scheduler;

    private volatile Throwable failure;
    private volatile ErrorHandler errorHandler;
    private AtomicBoolean notified = new AtomicBoolean(false);

    /**
     * Creates a new pipeline with the given executors.
     *
     * @param executor  the main task executor
     * @param scheduler the scheduler for timeout and delay events
     */
    public Pipeline(ExecutorService executor, ScheduledExecutorService scheduler) {
        this.executor = executor;
        this.scheduler = scheduler;
    }

    /**
     * Creates a new pipeline with the given executor and default scheduler.
     *
     * @param executor the main task executor
     */
    public Pipeline(ExecutorService executor) {
        this(executor, DEFAULT_SCHEDULER);
    }

    /**
     * Creates a new pipeline with a default executor.
     */
    public Pipeline() {
        this(Executors.newCachedThreadPool());
    }

    void fail(Throwable t) {
        failure = t;
        if (errorHandler != null && notified.compareAndSet(false, true)) {
            errorHandler.handle(t);
        }
    }

    void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        if (failure != null && notified.compareAndSet(false, true)) {
            errorHandler.handle(failure);
        }
    }

    void scheduleTimeout(ScheduledExecutorService scheduler, final ChainedPromise<?, ?> stage, long timeout,
            TimeUnit unit) {
        scheduler.schedule(new TimeoutCheck(this, stage), timeout, unit);
    }

    /**
     * Converts a runnable into an async task.
     *
     * @param r the runnable
     * @return an async task
     */
    protected static AsyncTask<Void> fromRunnable(final Runnable r) {
        return new RunTask(r);
    }

    /**
     * Converts a throwing action into an async task.
     *
     * @param a the action
     * @return an async task
     */
    protected static AsyncTask<Void> fromAction(final ThrowingAction a) {
        return new ActionStep(a);
    }

    /**
     * Starts the pipeline with an initial value.
     *
     * @param <T>   the value type
     * @param value the initial value
     * @return a promise resolved with that value
     */
    public <T> Promise<T> startWith(T value) {
        return new ValueStep<T>(this, value);
    }

    static public Promise<Void> runAsync(ExecutorService executor, Runnable r) {
        Pipeline pl = new Pipeline(executor);
        return pl.startWith(null).thenRun(r);
    }

    static public Promise<Void> runAsync(ExecutorService executor, ThrowingAction r) {
        Pipeline pl = new Pipeline(executor);
        return pl.startWith(null).thenAct(r);
    }

    static public Promise<Void> runAsyncCached(final Runnable r) {
        return runAsync(Executors.newCachedThreadPool(), r);
    }

    static public Promise<Void> runAsyncCached(final ThrowingAction a) {
        return runAsync(Executors.newCachedThreadPool(), a);
    }

    /**
     * Runs an async task on the given executor.
     *
     * @param executor the executor
     * @param task     the async task
     * @param <T>      the return type
     * @return a promise for the result
     */
    static public <T> Promise<T> supplyAsync(ExecutorService executor, AsyncTask<T> task) {
        Pipeline pl = new Pipeline(executor);
        return pl.<T>startWith(null).thenSupply(task);
    }

    /**
     * Runs an async task on a cached executor.
     *
     * @param task the async task
     * @param <T>  the return type
     * @return a promise for the result
     */
    static public <T> Promise<T> supplyAsync(final AsyncTask<T> task) {
        return supplyAsync(Executors.newCachedThreadPool(), task);
    }

    /**
     * Consumes a value from a starting pipeline.
     *
     * @param executor the executor
     * @param value    the input value
     * @param consumer the value consumer
     * @return a promise when done
     */
    static public <U> Promise<Void> thenConsume(ExecutorService executor, U value, ValueConsumer<U> consumer) {
        Pipeline pl = new Pipeline(executor);
        return pl.startWith(value).thenConsume(consumer);
    }

    /**
     * Transforms a value through an async function.
     *
     * @param <T>      the input type
     * @param executor the executor
     * @param value    the input value
     * @param mapper   the function
     * @return a promise for the result
     */
    static public <T, U> Promise<U> thenApply(ExecutorService executor, T value, AsyncFunction<T, U> mapper) {
        Pipeline pl = new Pipeline(executor);
        return pl.startWith(value).<U>thenApply(mapper);
    }

    /**
     * Runs a runnable and returns elapsed time.
     *
     * @param executor the executor
     * @param r        the runnable to execute
     * @return a promise for the elapsed time
     */
    static public Promise<Long> timeRunnable(ExecutorService executor, Runnable r) {
        return timeTask(executor, fromRunnable(r));
    }

    static public Promise<Long> timeRunnableCached(Runnable r) {
        return timeTask(Executors.newCachedThreadPool(), fromRunnable(r));
    }

    /**
     * Times the execution of an async task.
     *
     * @param executor the executor
     * @param task     the task
     * @return a promise for the elapsed time
     */
    static public Promise<Long> timeTask(ExecutorService executor, AsyncTask<Void> task) {
        Pipeline pl = new Pipeline(executor);
        final long t1 = System.nanoTime();
        return pl.startWith(t1).thenSupply(task).thenSupply(new ElapsedTimer(t1));
    }

    /**
     * Runs a task with a cached executor and measures time.
     *
     * @param task the task
     * @return a promise for the elapsed time
     */
    static public Promise<Long> timeTask(AsyncTask<Void> task) {
        return timeTask(Executors.newCachedThreadPool(), task);
    }

    /**
     * Runs a task and times its execution.
     *
     * @param executor the executor
     * @param task     the task to run
     */
    static public void runTimed(ExecutorService executor, AsyncTask<Void> task) {
        Promise<Long> pe = timeTask(executor, task);
        pe.thenConsume(new FormatLongPrinter()).onError(new StackTracePrinter2());
    }

    /**
     * Repeats a loop body asynchronously a given number of times.
     *
     * @param executor the executor
     * @param n        number of iterations
     * @param loop     callback-based loop body
     * @return a promise when done
     */
    static public Promise<Void> repeatAsync(ExecutorService executor, int n, LoopBody<Integer> loop) {
        Promise<Void> pe = new Pipeline(executor).startWith(null);
        for (int i = 0; i < n; i++) {
            pe = pe.thenSupply(new IntegerTask(loop, i));
        }
        return pe;
    }

    /**
     * Repeats a loop body asynchronously a given number of times (cached executor).
     *
     * @param n    number of iterations
     * @param loop loop logic
     * @return a promise when done
     */
    static public Promise<Void> repeatAsync(int n, LoopBody<Integer> loop) {
        return repeatAsync(Executors.newCachedThreadPool(), n, loop);
    }

    public static void main(String[] args) throws Exception {
        ExecutorService executor = Executors.newFixedThreadPool(2);

        Promise<Void> pe = runAsync(executor, new FooterPrinter());
        pe.thenAct(new HeaderPrinter()).thenAct(new MessagePrinter()).onError(new StackTraceLogger())
                .delay(500, TimeUnit.MILLISECONDS);
    }

    public static void demoChain(String[] args) {
        ExecutorService executor = Executors.newCachedThreadPool();
        Pipeline pipeline = new Pipeline();
        Promise<String> pe = pipeline.startWith(3).thenApplyAsync(new SquareFunction());
        pe.thenConsume(new StringPrinter());
    }

    public static void demoService(String[] args) {
        ExecutorService e = Executors.newCachedThreadPool();
        RepeatingTask t = new RepeatingTask(e);
        runTimed(e, t);
    }

    public static void demoError(String[] args) {
        supplyAsync(Executors.newCachedThreadPool(), new CounterTask()).onError(new StackTracePrinter());
    }

    public static void demoTimeout(String[] args) {
        boolean debug = verbose;
        ExecutorService executor = Executors.newCachedThreadPool();

        Pipeline pipeline = new Pipeline(executor);
        Promise<Integer> pe0 = pipeline.startWith(3);
        pe0.thenApplyAsync(new DelayedEmitter()).thenApplyAsync(new IntegerCompleter()).thenConsume(new PrintConsumer())
                .thenRun(new MessageRunnable()).thenSupply(new MessageTask()).onError(new ErrorStackTracer())
                .delay(1, TimeUnit.SECONDS);
        if (debug) {
            int debugCode = ControlPacketImpl.debugCounter;
            ControlPacketImpl.debugCounter = debugCode + 1;
        }
    }
}
