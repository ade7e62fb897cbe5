package com.soldanor.mqtt_client.internal.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class PipelineTest {

    @Test
    void chainsStepsAndReportsTheirErrorsAndTimeouts() throws Exception {
        ExecutorService executor = Executors.newCachedThreadPool();
        Promise<String> chain = new Pipeline(executor).startWith(3)
                .thenApply(value -> value + 1)
                .thenApplyAsync((Integer value, Callback<String> cb) -> cb.onSuccess("n=" + value * value));
        assertEquals("n=16", chain.get(5, TimeUnit.SECONDS));

        // a failing step reaches the error handler; the steps after it do not run
        BlockingQueue<Throwable> errors = new LinkedBlockingQueue<>();
        AtomicBoolean ranAfter = new AtomicBoolean();
        Pipeline.supplyAsync(executor, cb -> {
            throw new IllegalStateException("failed step");
        }).thenRun(() -> ranAfter.set(true)).onError(errors::add);
        assertEquals("failed step", errors.poll(5, TimeUnit.SECONDS).getMessage());
        assertFalse(ranAfter.get());
        // and a caller waiting on the chain gets that error
        Promise<Void> failed = Pipeline.supplyAsync(executor, cb -> cb.onFailure(new IllegalStateException("failed wait")))
                .thenRun(() -> ranAfter.set(true));
        assertEquals("failed wait", assertThrows(ExecutionException.class, () -> failed.get(5, TimeUnit.SECONDS)).getCause().getMessage());

        // a loop runs its body n times, whatever the verbose flag
        Pipeline.verbose = true;
        AtomicInteger runs = new AtomicInteger();
        try {
            Pipeline.repeatAsync(executor, 3, (Integer i, Callback<Void> cb) -> {
                runs.incrementAndGet();
                cb.onSuccess(null);
            }).get(5, TimeUnit.SECONDS);
        } finally {
            Pipeline.verbose = false;
        }
        assertEquals(3, runs.get());

        // a step that never completes times out, told on a timer thread that does not keep the JVM up
        AtomicBoolean timerDaemon = new AtomicBoolean();
        new Pipeline(executor).startWith(1).thenApplyAsync((Integer value, Callback<Integer> cb) -> {
        }).onError(e -> {
            timerDaemon.set(Thread.currentThread().isDaemon());
            errors.add(e);
        }).delay(100, TimeUnit.MILLISECONDS);
        assertInstanceOf(TimeoutException.class, errors.poll(5, TimeUnit.SECONDS));
        assertTrue(timerDaemon.get());
        executor.shutdownNow();
    }
}
