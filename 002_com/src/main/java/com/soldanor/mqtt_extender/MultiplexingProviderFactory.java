/*
 * Sizes the ProviderFactory thread pools through the superclass and supplies a
 * MultiplexerDispatcher built with this factory, whose multiplexer field holds the KextMultiplexer
 * for Connection objects.
 */
package com.soldanor.mqtt_extender;

import com.soldanor.kext.KextMultiplexer;
import com.soldanor.mqtt_client.ProviderFactory;
import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.events.Dispatcher;

/**
 * a ProviderFactory implemented using a multiplexer.
 *
 */
class MultiplexingProviderFactory extends ProviderFactory {

  final KextMultiplexer<Connection> multiplexer;

  MultiplexingProviderFactory(KextMultiplexer<Connection> multiplexer, int ioThreads, int executorThreads, int schedulerThreads) {
    super(ioThreads, executorThreads, schedulerThreads);
    this.multiplexer = multiplexer;
  }

  @Override
  protected Dispatcher createDispatcher() {
    // A new dispatcher is created on each call.
    return new MultiplexerDispatcher(this);
  }
}
