/*
 * Final fluent stage; setting the timeout forwards to the owner, which schedules the delay on its
 * scheduler.
 */
package com.soldanor.mqtt_client.internal.io;

import java.util.concurrent.TimeUnit;

class TimeoutAdapter implements TimeoutSetter {

  final SocketConnector owner;

  TimeoutAdapter(SocketConnector owner) {
    this.owner = owner;
  }

  @Override
  public void setTimeout(long timeout, TimeUnit timeUnit) {
    owner.setTimeout(timeout, timeUnit);
  }
}
