package com.soldanor.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.init.Logger;
import com.soldanor.kernel.scheduler.QueueMetrics;
import com.soldanor.scheduler.ExecutorConfig;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class PoolExecutorTest {

    static class Call extends TrackedCall {
        final CountDownLatch release;
        final CountDownLatch done;

        Call(ExecutorConfig config, CountDownLatch release, CountDownLatch done) {
            super(config, 1, 1000L, null);
            this.release = release;
            this.done = done;
        }

        @Override
        protected void execute() {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            } finally {
                done.countDown();
            }
        }
    }

    @Test
    void runsCallsOnAPoolGrowingToItsLimitAndCountsThem() throws InterruptedException {
        ExecutorConfig config = new ExecutorConfig("pool", 1);
        PoolExecutor executor = new PoolExecutor(config, 3, 1, 1000L, null, 1000, Logger.get("pool"));
        QueueMetrics metrics = executor.getMetrics();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            executor.execute(new Call(config, release, done));
        }
        Thread.sleep(100);
        assertEquals(3, metrics.getPoolSize());
        assertEquals(3, metrics.getMaxPoolSize());
        assertEquals(3, metrics.getActiveCount());
        assertEquals(5, metrics.getSubmittedCount());
        assertEquals(5, metrics.getPendingCount());

        executor.shutdown();
        assertFalse(metrics.isTerminated());
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Thread.sleep(50);
        assertEquals(5, metrics.getCompletedCount());
        assertEquals(0, metrics.getActiveCount());
        assertTrue(metrics.isTerminated());
        assertTrue(metrics.getElapsedTime() >= 100);
    }
}
