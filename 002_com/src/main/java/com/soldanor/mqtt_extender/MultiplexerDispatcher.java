package com.soldanor.mqtt_extender;

import com.soldanor.mqtt_client.events.Action;
import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.events.Dispatcher;

/**
 * Runs the actions of the clients on the factory's multiplexer: those of one connection one at a
 * time, in order.
 */
final class MultiplexerDispatcher implements Dispatcher {

    final MultiplexingProviderFactory factory;

    MultiplexerDispatcher(MultiplexingProviderFactory factory) {
        this.factory = factory;
    }

    @Override
    public void dispatch(Connection conn, Action action) {
        factory.multiplexer.execute(conn, action::run);
    }
}
