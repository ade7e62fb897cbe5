package com.soldanor.mqtt_extender.metrics;

/**
 * Something that offers access to a volatile counter.
 */
interface CounterSource {
    
    /**
     * Returns the current counter value. The returned
     * value is volatile and subject to change.
     */
    long read();
}
