package com.soldanor.mqtt_extender.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MetricsTest {

    @Test
    void brokerCountsAddUpInTheGlobalOnesAndRatesFollowTheSamples() throws Exception {
        Metrics global = new Metrics("global");
        Metrics broker = new Metrics("broker", global, System.currentTimeMillis());
        broker.activate();
        for (int i = 0; i < 3; i++) {
            broker.onUpstreamMessage();
        }
        broker.onDownstreamMessage();
        broker.onClientConnection(1);
        broker.onClientConnection(1);
        broker.onClientConnection(-1);
        broker.onBrokerConnection(false, 1);
        Thread.sleep(10);
        global.sample();

        assertEquals(3L, global.getCumulUpstreamMessages());
        assertEquals(1L, global.getCumulDownstreamMessages());
        assertEquals(1, global.getClientConnections());
        assertEquals(2, global.getMaxClientConnections());
        assertEquals(1, global.getDedicatedBrokerConnections());
        assertEquals(0, global.getSharedBrokerConnections());
        assertEquals(1, global.getBrokerConnections());
        assertTrue(broker.getUpstreamMessageFrequency() > 0);
        assertTrue(broker.getUpstreamMessageFrequency() > broker.getDownstreamMessageFrequency());

        double max = broker.getMaxUpstreamMessageFrequency();
        global.sample();
        assertEquals(0.0, broker.getUpstreamMessageFrequency());
        assertEquals(max, broker.getMaxUpstreamMessageFrequency());
    }
}
