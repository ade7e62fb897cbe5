/*
 * Exposes the downstream total held by Metrics as a CounterSource, letting a RateMeter compute a
 * rate from it.
 */
package com.soldanor.mqtt_extender.metrics;

class ValueCounterSource implements CounterSource {
    final Metrics metrics;

    ValueCounterSource(Metrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public long read() {
        return metrics.downstreamTotal.get();
    }
}
