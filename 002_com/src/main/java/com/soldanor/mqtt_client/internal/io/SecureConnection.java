/*
 * Socket connection that runs MQTT over TLS. Reads go through an SslPacketDecoder and writes
 * through an SslWriteStep, both backed by one SslHandler over the same SSLEngine. Connecting gives
 * the channel to the handler, runs the handshake on the executor and then continues with the
 * inherited plain connect; a failure goes to the callback. Closing sends the TLS close only if the
 * handshake finished, returns the session buffer to the read pool and then runs the inherited
 * close.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.events.SslEngineFactory;
import com.soldanor.mqtt_client.events.buffer.BufferSource;
import com.soldanor.mqtt_client.events.buffer.CompletionListener;
import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;
import com.soldanor.mqtt_client.internal.async.Callback;
import com.soldanor.mqtt_client.internal.async.Pipeline;
import com.soldanor.mqtt_client.packet.ControlPacket;

import java.net.URI;
import java.nio.channels.AsynchronousChannelGroup;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLEngine;

/**
 * A connection over SSL/TLS with a socket channel.
 */
public final class SecureConnection extends ReadConnection {

  private final SslWriteStep writeStep;
  private final SSLEngine engine;
  /**
   * Taken from the read buffer pool in the constructor and given back in close; the decoder shares
   * it and clears it before each read.
   */
  final ManagedBuffer session;
  final SslHandler sslHandler;
  /**
   * Volatile because HandshakeAction writes it and close reads it, and these may run on different
   * threads.
   */
  volatile boolean handshakeComplete = false;

  public SecureConnection(URI serverUri,
                          Connection connection,
                          ExecutorService executor,
                          AsynchronousChannelGroup group, 
                          BufferSource bufferSource, 
                          SslEngineFactory engineFactory) {
    super(serverUri,
        connection,
        executor,
        group,
        bufferSource);
    this.engine = engineFactory.createEngine(serverUri);
    // The session buffer takes the plaintext of reads, handshake and close.
    this.session = this.bufferSource.getReadBuffer().acquire();
    this.sslHandler = new SslHandler(engine, this.bufferSource);
    this.writeStep = new SslWriteStep(sslHandler);
  }

  @Override
  protected PacketDecoder createPacketReader() {
    return new SslPacketDecoder(sslHandler, session);
  }

  @Override
  protected PacketWriter createPacketWriter(ControlPacket cp, ManagedBuffer context) {
    return new PacketWriter(context, cp, writeStep);
  }

  @Override
  public void close() {
    // Returns at once unless this call flips closing from false to true.
    if (!closing.compareAndSet(false, true)) {
      return;
    }
    if (handshakeComplete) {
      sslHandler.close(readBuffer(), writeBuffer(), session);
    }
    // Released only after the TLS close, which still uses the session buffer.
    bufferSource.getReadBuffer().release(session);
    super.close();
  }

  @Override
  protected void connect(CompletionListener listener, Callback<Void> callback) {
    // The handler needs the channel that ConnectAcceptor stored before this call.
    sslHandler.channel = channel;
    Pipeline.supplyAsync(executor, new HandshakeAction(this))
            .thenRun(new ConnectTask(this, listener, callback))
            .onError(new ErrorCallback(this, callback));    
  }

  /**
   * Gives {@link ConnectTask} access to the inherited connect step.
   */
  static void connectPlain(SecureConnection owner, CompletionListener listener, Callback callback) {
    // Another object cannot call super.connect on this instance, so this static bridge goes
    // through a private method that can.
    owner.superConnect(listener, callback);
  }

  private void superConnect(CompletionListener listener, Callback callback) {
    super.connect(listener, callback);
  }
}
