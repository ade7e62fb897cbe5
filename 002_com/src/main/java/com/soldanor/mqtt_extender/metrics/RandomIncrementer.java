/*
 * A Runnable that grows a shared AtomicInteger by a random step on each run, giving the rate demo
 * counts that change over time.
 */
package com.soldanor.mqtt_extender.metrics;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

class RandomIncrementer implements Runnable {
    final AtomicInteger counter;
    final Random random;

    RandomIncrementer(AtomicInteger counter, Random random) {
        this.counter = counter;
        this.random = random;
    }

    @Override
    public void run() {
        // nextInt(1000) adds between 0 and 999 per run, so a run may leave the counter unchanged.
        counter.addAndGet(this.random.nextInt(1000));
    }
    
}
