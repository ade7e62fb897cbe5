package com.soldanor.kext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** The services an extension reaches the server's logging and threads through. */
class KextServicesTest {

    @Test
    void multiplexerRunsTheActionsOfAKeyInOrderPastAFailingOne() throws Exception {
        KextMultiplexer<String> multiplexer = KextThreadingServices.createMultiplexer("MUX", 2, 4,
            getClass().getClassLoader(), KextLoggingServices.getLogger("kext.mux"));
        List<Integer> done = new CopyOnWriteArrayList<>();
        CountDownLatch last = new CountDownLatch(1);
        multiplexer.execute("a", () -> { throw new IllegalStateException("failed"); });
        for (int i = 0; i < 50; i++) {
            int n = i;
            multiplexer.execute("a", () -> done.add(n));
        }
        multiplexer.execute("a", last::countDown);
        last.await(10, TimeUnit.SECONDS);
        assertEquals(50, done.size());
        for (int i = 0; i < 50; i++) {
            assertEquals(i, done.get(i));
        }
    }
}
