/*
 * Fluent setup stage: binding a handshake loop body to the channel returns the ErrorBinder stage.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.internal.async.LoopBody;

import java.nio.channels.AsynchronousSocketChannel;

interface ChannelBinder {

  ErrorBinder bindChannel(LoopBody<AsynchronousSocketChannel> handshakeLoop);
}
