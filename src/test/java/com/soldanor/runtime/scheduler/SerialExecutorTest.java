package com.soldanor.runtime.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class SerialExecutorTest {

    @Test
    void runsTasksOneAtATimeInOrderPastAFailingOne() throws InterruptedException {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        SerialExecutor serial = new SerialExecutor(pool, false);
        List<Integer> done = new ArrayList<>();
        List<SerialExecutor> current = new ArrayList<>();
        CountDownLatch ran = new CountDownLatch(100);
        for (int i = 0; i < 100; i++) {
            int n = i;
            serial.submit(() -> {
                done.add(n);
                current.add(SerialExecutor.current());
                ran.countDown();
                if (n == 50) {
                    throw new IllegalStateException("fails");
                }
            });
        }
        ran.await(10, TimeUnit.SECONDS);
        pool.shutdown();
        assertEquals(100, done.size());
        for (int i = 0; i < 100; i++) {
            assertEquals(i, done.get(i));
            assertSame(serial, current.get(i));
        }
    }
}
