/*
 * Non-blocking counterpart of BlockingConnectAction: opens a channel in the owner's group and
 * starts an asynchronous connect, whose outcome a ConnectHandler reports to the callback.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.internal.async.BiAsyncFunction;
import com.soldanor.mqtt_client.internal.async.Callback;

import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousSocketChannel;

class ConnectAction implements BiAsyncFunction<InetSocketAddress, AsynchronousSocketChannel> {

  final SocketConnector owner;

  ConnectAction(SocketConnector owner) {
    this.owner = owner;
  }

  @Override
  public void apply(InetSocketAddress address, Callback<AsynchronousSocketChannel> callback) throws Throwable {
    AsynchronousSocketChannel channel = AsynchronousSocketChannel.open(owner.group);
    // Returns at once; the attachment is null, so the handler ignores its second argument.
    channel.connect(address, null, new ConnectHandler(this, callback, channel));
  }
}
