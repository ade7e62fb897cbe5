/*
 * A link in a chain of asynchronous steps. Each promise receives an input of type V from its
 * parent, and the subclass's dispatch turns it into a result of type T. That result, or a failure,
 * is then forwarded to the single next step. resolve starts dispatch at most once. fulfill or fail
 * settles the state, releases the latch that the blocking getters wait on, and passes the outcome
 * on. setNext links a successor and replays an outcome that has already settled. Each then method
 * builds a new step with this promise as parent and the shared Pipeline.
 */
package com.soldanor.mqtt_client.internal.async;

import com.soldanor.mqtt_client.packet.ControlPacketImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

abstract class ChainedPromise<V, T> implements Promise<T> {
    private static final int STATE_PENDING = 0;
    private static final int STATE_SUCCEEDED = 1;
    private static final int STATE_FAILED = 2;

    /**
     * Input handed over by the parent through resolve, for dispatch to read.
     */
    protected volatile V value;

    protected volatile T result;

    /**
     * Taken from the pipeline's activeCount counter, so each promise built on one pipeline gets a
     * distinct number; toString shows it.
     */
    protected final int id;
    
    /**
     * Only one successor is held, so a second setNext replaces the first.
     */
    private volatile ChainedPromise<T, ?> next;

    protected ChainedPromise<?, V> parent;

    /**
     * Holds STATE_PENDING, STATE_SUCCEEDED or STATE_FAILED.
     */
    protected AtomicInteger state;

    final Pipeline context;

    /**
     * Guards resolve so that dispatch runs at most once, even if the parent forwards a value more
     * than once.
     */
    protected AtomicBoolean resolved;

    /**
     * Has a count of one and is released on success or failure; until then getNow and get block.
     */
    private final CountDownLatch latch;

    private volatile Throwable failure;

    protected ChainedPromise(Pipeline context, ChainedPromise parent) {
        this.context = context;
        this.resolved = new AtomicBoolean(false);
        this.latch = new CountDownLatch(1);

        boolean verbose = Pipeline.verbose;

        this.state = new AtomicInteger(STATE_PENDING);
        this.parent = parent;
        this.id = context.activeCount.incrementAndGet();

        if (ControlPacketImpl.flag != 0) {
            Pipeline.verbose = !verbose;
        }
    }

    /**
     * The compareAndSet lets only the first value through; later calls, such as a replay from the
     * parent's setNext, are dropped.
     */
    protected final void resolve(V value) {

        if (resolved.compareAndSet(false, true)) {

            this.value = value;

            dispatch();

        }
    }

    /**
     * The state is set and the latch released before forwarding, so a released waiter sees the
     * result. There is no pending check, so a repeat call overwrites the result and forwards
     * again, and the successor's resolve guard then drops it.
     */
    protected final void fulfill(T result) {
        this.result = result;
        state.set(STATE_SUCCEEDED);
        latch.countDown();
        if (next != null) {
            next.resolve(this.result);
        }
    }

    /**
     * If this promise settled before the link was made, its outcome is replayed at once: a success
     * goes through fulfill and a failure goes straight to the new successor's fail.
     */
    protected final <B extends ChainedPromise<T, ?>> void setNext(B next) {
        this.next = next;
        if (state.get() == STATE_SUCCEEDED) {
            fulfill(this.result);
        } else if (state.get() == STATE_FAILED) {
            next.fail(failure);
        }
    }

    /**
     * Clears the successor link of this promise and then of each ancestor, walking up through the
     * parents.
     */
    final void detach() {
        next = null;
        if (parent != null) {
            parent.detach();
        }
    }

    @Override
    public DelayScheduler onError(ErrorHandler handler) {
        // The handler is set on the shared pipeline rather than on this step, so it applies beyond
        // this link.
        context.setErrorHandler(handler);
        return new DelayedStage(this);
    }

    @Override
    public final T getNow() throws InterruptedException, ExecutionException {
        // Waits with no time limit.
        latch.await();
        if (state.get() == STATE_FAILED) {
            throw new ExecutionException(failure);
        }
        return result;
    }

    @Override
    public final T get(long timeout, TimeUnit units)
            throws InterruptedException, ExecutionException, TimeoutException {
        // await returns false when the time ran out before the latch was released.
        boolean waited = latch.await(timeout, units);
        if (!waited) {
            throw new TimeoutException();
        }
        if (state.get() == STATE_FAILED) {
            throw new ExecutionException(failure);
        }
        return result;
    }

    final void fail(Throwable e) {
        // The failure is stored before the state changes, so a thread released by the latch can
        // read it. Only the first move away from pending counts down and forwards, but the
        // pipeline is told of every call.
        failure = e;
        if (state.compareAndSet(STATE_PENDING, STATE_FAILED)) {
            latch.countDown();
            if (next != null) {
                next.fail(e);
            }
        }
        context.fail(e);
    }

    abstract void dispatch();

    @Override
    public <U> Promise<U> thenApply(AsyncFunction<T, U> function) {
        return new MapStep<>(context, this, function);
    }

    @Override
    public Promise<Void> thenConsume(ValueConsumer<T> consumer) {
        return new ConsumerStep<>(context, this, consumer);
    }

    @Override
    public Promise<Void> thenRun(Runnable action) {

        // The Runnable is wrapped as a consumer, so it runs after this step's result arrives.
        return thenConsume(new RunnableConsumer(this, action));
    }

    @Override
    public Promise<Void> thenAct(ThrowingAction action) {

        return thenConsume(new ActionConsumer(this, action));
    }

    @Override
    public <U> Promise<U> thenSupply(AsyncTask<U> action) {
        return new BiStep<>(context, this, new ResultConsumer(this, action));
    }

    @Override
    public <U> Promise<U> thenApplyAsync(BiAsyncFunction<T, U> function) {
        return new BiStep<>(context, this, function);
    }

    @Override
    public Promise<Void> thenCallback(Callback<Void> callback) {
        return thenRun(new CompletionRunnable(this, callback));
    }

    @Override
    public void await(long time, TimeUnit unit) {
        // Does not block the caller; it schedules a TimeoutTask for this promise on the pipeline's
        // scheduler after the given delay.
        context.scheduler.schedule(new TimeoutTask(this), time, unit);
    }

    @Override
    public void awaitScheduled(ScheduledExecutorService executor, long time, TimeUnit unit) {
        // Like await, but runs on the executor the caller supplies, arranged through the pipeline.
        context.scheduleTimeout(executor, this, time, unit);
    }

    @Override
    public String toString() {
        final String TO_STRING_PREFIX = "";

        return TO_STRING_PREFIX + this.getClass().getName() + "" + id + "";
    }

}
