/*
 * Last stage of the connector setup: sets the timeout for the connection attempt.
 */
package com.soldanor.mqtt_client.internal.io;

import java.util.concurrent.TimeUnit;

interface TimeoutSetter {

  void setTimeout(long timeout, TimeUnit timeUnit);
}
