/*
 * Loop body that receives the connected channel, stores it on the owning ReadConnection and then
 * runs that owner's connect step with the saved listener and the loop's callback.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.buffer.CompletionListener;
import com.soldanor.mqtt_client.internal.async.Callback;
import com.soldanor.mqtt_client.internal.async.LoopBody;

import java.nio.channels.AsynchronousSocketChannel;

class ConnectAcceptor implements LoopBody<AsynchronousSocketChannel> {

  final CompletionListener listener;
  final ReadConnection owner;

  ConnectAcceptor(ReadConnection owner, CompletionListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void apply(AsynchronousSocketChannel channel, Callback<Void> callback) {
    // The channel must be stored first, because connect reads it; SecureConnection.connect copies
    // it into its SSL handler.
    this.owner.channel = channel;
    this.owner.connect(listener, callback);
  }
}
