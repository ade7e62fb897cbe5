/*
 * Builds a connection attempt as a chain of promises, configured through a fluent sequence of
 * calls. connect starts URI resolution, openAsync or openBlocking adds the socket connect,
 * bindChannel adds the handshake loop, bindTimeout attaches the error handler, and setTimeout
 * schedules the resulting delay on the scheduler. Each call stores its promise in a field that the
 * following call reads, so the calls must come in that order. The stage object each call returns
 * leads on to the next call.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.internal.async.DelayScheduler;
import com.soldanor.mqtt_client.internal.async.ErrorHandler;
import com.soldanor.mqtt_client.internal.async.LoopBody;
import com.soldanor.mqtt_client.internal.async.Pipeline;
import com.soldanor.mqtt_client.internal.async.Promise;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.channels.AsynchronousChannelGroup;
import java.nio.channels.AsynchronousSocketChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class SocketConnector {

  final AsynchronousChannelGroup group;

  private volatile Promise<InetSocketAddress> addressResolver;
  private volatile Promise<AsynchronousSocketChannel> channelSource;
  private Promise<Void> handshake;
  private DelayScheduler timeout;
  
  private ExecutorService executor;
  private ScheduledExecutorService scheduler;

  public SocketConnector(ExecutorService executor, ScheduledExecutorService scheduler, AsynchronousChannelGroup group) {
    this.group = group;
    this.executor = executor;
    this.scheduler = scheduler;
  }

  public Connector connect(URI serverURI) {
    addressResolver = Pipeline.thenApply(executor, serverURI, new UriResolver(this));
    return new ConnectorDelegate(this);
  }
  
  final ChannelBinder openAsync() {
    channelSource = addressResolver.thenApplyAsync(new ConnectAction(this));
    return new AsyncChannelBinder(this);
  }

  final ChannelBinder openBlocking() {
    channelSource = addressResolver.thenApplyAsync(new BlockingConnectAction(this));
    return new BlockingChannelBinder(this);
  }

  ErrorBinder bindChannel(LoopBody<AsynchronousSocketChannel> handshakeLoop) {
    // The handshake loop receives the channel produced by whichever connect action was chosen.
    this.handshake = channelSource.thenApplyAsync(handshakeLoop);
    return new ErrorBinderImpl(this);
  }
  
  TimeoutSetter bindTimeout(ErrorHandler errorHandler) {
    // The value returned by onError is kept as a DelayScheduler, which setTimeout later arms.
    this.timeout = handshake.onError(errorHandler);
    return new TimeoutAdapter(this);
  }
  final void setTimeout(long time, TimeUnit timeUnit) {
    // Requires bindTimeout to have run first, since that call sets timeout.
    this.timeout.delayOn(this.scheduler, time, timeUnit);
  }
}
