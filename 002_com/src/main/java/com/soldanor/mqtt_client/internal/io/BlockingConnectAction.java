/*
 * Opens a channel in the owner's channel group, connects it to the address and blocks until the
 * connection is done, then hands the connected channel to the callback.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.internal.async.BiAsyncFunction;
import com.soldanor.mqtt_client.internal.async.Callback;

import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousSocketChannel;
import java.util.concurrent.Future;

class BlockingConnectAction implements BiAsyncFunction<InetSocketAddress, AsynchronousSocketChannel> {

  final SocketConnector owner;

  BlockingConnectAction(SocketConnector owner) {
    this.owner = owner;
  }

  @Override
  public void apply(InetSocketAddress address, Callback<AsynchronousSocketChannel> callback) throws Throwable {
    AsynchronousSocketChannel channel = AsynchronousSocketChannel.open(owner.group);
    Future<Void> future = channel.connect(address);
    // A failed connect comes out of get as an ExecutionException thrown from apply, and then the
    // callback is not called.
    future.get();
    callback.onSuccess(channel);
  }
}
