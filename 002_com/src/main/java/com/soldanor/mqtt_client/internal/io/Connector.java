/*
 * Chooses asynchronous or blocking socket opening; each returns the ChannelBinder stage.
 */
package com.soldanor.mqtt_client.internal.io;

interface Connector {

  ChannelBinder openAsync();

  ChannelBinder openBlocking();
}
