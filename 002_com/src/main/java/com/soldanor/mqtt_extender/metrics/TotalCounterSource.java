/*
 * Exposes the upstream total held by Metrics as a CounterSource, so a RateMeter can compute an
 * upstream rate.
 */
package com.soldanor.mqtt_extender.metrics;

class TotalCounterSource implements CounterSource {
    final Metrics metrics;

    TotalCounterSource(Metrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public long read() {
        return metrics.upstreamTotal.get();
    }
}
