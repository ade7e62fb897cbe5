/*
 * Completion handler for the asynchronous connect that ConnectAction starts; on success it passes
 * the channel given at construction to the callback, and on failure it passes the error.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.internal.async.Callback;

import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;

class ConnectHandler implements CompletionHandler<Void, Void> {

  final Callback callback;
  final AsynchronousSocketChannel channel;
  final ConnectAction connector;

  ConnectHandler(ConnectAction connector, Callback callback, AsynchronousSocketChannel channel) {
    this.connector = connector;
    this.callback = callback;
    this.channel = channel;
  }

  @Override
  public void completed(Void result, Void attachment) {
    // The connect result is Void, so the channel captured at construction is what the callback
    // receives.
    callback.onSuccess(channel);
  }

  @Override
  public void failed(Throwable error, Void attachment) {
    callback.onFailure(error);
  }
}
