/*
 * Adapts a shared AtomicInteger into a CounterSource, so a RateMeter can read its current value as
 * a long.
 */
package com.soldanor.mqtt_extender.metrics;

import java.util.concurrent.atomic.AtomicInteger;

class AtomicCounterSource implements CounterSource {
    final AtomicInteger counter;

    AtomicCounterSource(AtomicInteger counter) {
        this.counter = counter;
    }

    @Override
    public long read() {
        return counter.get();
    }
}
