package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.internal.async.LoopBody;

import java.nio.channels.AsynchronousSocketChannel;

/**
 * Exposes only the channel step of SocketConnector, after the blocking open.
 */
class BlockingChannelBinder implements ChannelBinder {

  final SocketConnector owner;

  BlockingChannelBinder(SocketConnector owner) {
    this.owner = owner;
  }

  @Override
  public ErrorBinder bindChannel(LoopBody<AsynchronousSocketChannel> handshakeLoop) {
    return owner.bindChannel(handshakeLoop);
  }
}
