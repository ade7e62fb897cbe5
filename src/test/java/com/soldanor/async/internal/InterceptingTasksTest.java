package com.soldanor.async.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.async.AsyncHandler;
import com.soldanor.async.Interceptor;
import com.soldanor.async.NoopInterceptor;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.async.Interceptable;
import com.soldanor.async.TaskBase;
import com.soldanor.runtime.scheduler.SerialExecutor;
import com.soldanor.runtime.scheduler.Timer;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

public class InterceptingTasksTest {

    /** Takes calls; a "wait" call ends only with a task that never ends. */
    public static class Subject implements Interceptable, Runnable2 {
        final List<String> calls = new CopyOnWriteArrayList<>();
        volatile boolean cancelled;

        public Outcome call(String value, Request request) {
            calls.add(value);
            if (value.equals("wait")) {
                return request.submit(new TaskBase() {
                    @Override
                    protected void execute() {
                    }
                });
            }
            return null;
        }

        @Override
        public void execute() {
            cancelled = true;
        }
    }

    private final Subject subject = new Subject();

    private final Throwable[] told = { new Throwable() };

    private CountDownLatch ended;

    /** Calls the subject with {@code value} through {@code task}; returns the call's outcome. */
    private Outcome call(Interceptor task, String value) {
        Outcome[] outcome = new Outcome[1];
        CountDownLatch ended = this.ended = new CountDownLatch(1);
        Request.dispatch(new AsyncHandler() {
            @Override
            public Outcome begin(Request request) {
                request.setErrorListener(t -> {
                    told[0] = t;
                    ended.countDown();
                });
                request.addTask(task);
                try {
                    outcome[0] = request.call(subject, Subject.class.getMethod("call", String.class, Request.class),
                        new Object[] { value, request });
                } catch (Throwable t) {
                    throw new AssertionError(t);
                }
                return outcome[0];
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        return outcome[0];
    }

    @Test
    void aFallbackGuardsTheCallOnTheTarget() throws IOException {
        SerialExecutor target = new SerialExecutor(Runnable::run, false);
        call(new FallbackTask<IOException>(target, retries -> assertEquals(0, retries)), "a");
        assertEquals(List.of("a"), subject.calls);
        assertNull(told[0]);

        IOException refused = new IOException();
        call(new FallbackTask<IOException>(target, retries -> {
            throw refused;
        }), "b");
        assertEquals(List.of("a"), subject.calls);
        assertSame(refused, told[0]);
    }

    @Test
    void aDeadlineDefersTheCallUntilItComes() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 100;
        call(new DeadlineTask(new Timer("deadline"), deadline), "a");
        assertTrue(subject.calls.isEmpty());
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() >= deadline);
        assertEquals(List.of("a"), subject.calls);

        // a deadline gone by lets the call run at once
        call(new DeadlineTask(new Timer("deadline"), deadline), "b");
        assertEquals(List.of("a", "b"), subject.calls);
    }

    @Test
    void aCallTimesOutUnlessItEndsFirst() throws Exception {
        Timer timer = new Timer("timeout");
        call(new ObservedTask(new NoopInterceptor(), timer, 50, "late"), "a");
        assertNull(told[0]);

        call(new ObservedTask(new NoopInterceptor(), timer, 50, "late"), "wait");
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertEquals("late", told[0].getMessage());
        assertEquals(50, ((DelayedTask) told[0]).getDelay());
        assertTrue(subject.cancelled);
    }
}
