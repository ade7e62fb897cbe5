package com.soldanor.mqtt_extender.session;

import com.soldanor.kext.KextMultiplexer;
import com.soldanor.mqtt_client.events.buffer.BufferSource;
import com.soldanor.mqtt_client.threading.ExecutorProvider;

/**
 * Contextual objects used to support the operations on a session.
 */
public interface SessionContext {

    /**
     * Returns the connection manager.
     */
    BufferSource getConnectionManager();

    /**
     * Returns the multiplexer.
     */
    KextMultiplexer<String> getMultiplexer();

    /**
     * Returns the MQTT client.
     */
    ExecutorProvider getMqttClient();
}
