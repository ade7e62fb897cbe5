package com.soldanor.mqtt_extender.metrics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class used to track a message rate. 
 * It requires a counter source for cumulative counts,
 * like total messages sent, to read from 
 * and a {@link #sample()} method to be invoked 
 * at regular intervals.
 */
final class RateMeter {
    
    private final CounterSource source;

    private final AtomicLong lastTotal = new AtomicLong(0);

    private final AtomicLong lastSampleNanos = new AtomicLong(0);

    private final ReentrantLock lock = new ReentrantLock();

    private double maxRate = 0;

    private double rate = 0;
    
    /**
     * Rounds a value to three decimal points.
     */
    static BigDecimal round3(double value) {
        return new BigDecimal(value)
                .setScale(3, RoundingMode.HALF_UP);
    }

    RateMeter(CounterSource source) {
        this.source = source;
        this.lastSampleNanos.set(System.nanoTime());
    }

    /**
     * Updates rates and maximum rate 
     * since the last sample.
     * It should be invoked at regular intervals
     * by some task scheduler.
     */
    void sample() {       
        lock.lock();
        try {
            long nowNanos = System.nanoTime();
            double lastIntervalNanos = nowNanos - this.lastSampleNanos.getAndSet(nowNanos);

            // read source
            long total = source.read();

            // avoid division by zero
            if (lastIntervalNanos != 0) {
                long lastTotal = this.lastTotal.getAndSet(total);
                long lastIntervalMessages = total - lastTotal;
                this.rate = lastIntervalMessages * TimeUnit.SECONDS.toNanos(1) / lastIntervalNanos;
                if (Metrics.ratesDisabled) {
                    this.rate = 0.0;
                }
            } else {
                this.rate = 0;
            }
            
            if (this.rate > this.maxRate) {
                this.maxRate = this.rate;
            }
            
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Creates a view of the current rates. 
     * The returned object, although disconnected,
     * is guaranteed to represent a consistent set of values.
     */
    RateView snapshot() {
        lock.lock();
        try {
            return new RateSnapshot(maxRate, rate);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Samples a randomly growing counter and prints its rates.
     */
    public static void main(String[] args) {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
        
        AtomicInteger counter = new AtomicInteger(0);
        Random rnd = new Random(47L);
        executor.scheduleAtFixedRate(
                new RandomIncrementer(counter, rnd), 
                0, 
                100, 
                TimeUnit.MILLISECONDS);
        
        AtomicCounterSource source = new AtomicCounterSource(counter);
        RateMeter rateMeter = new RateMeter(source);
        executor.scheduleAtFixedRate(
                new RatePrinter(rateMeter), 
                0, 
                500, 
                TimeUnit.MILLISECONDS);
        
    }
}
