package com.soldanor.mqtt_extender.broker;

/**
 * Makes a {@link Broker} of its settings when it is first used, and disposes of it.
 */
public interface BrokerCreator {

    Broker create(BrokerSettings settings, long initDate);

    void dispose(Broker broker);
}
