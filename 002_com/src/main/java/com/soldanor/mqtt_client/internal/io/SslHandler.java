package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.buffer.BufferSource;
import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;
import com.soldanor.mqtt_client.internal.async.Callback;
import com.soldanor.mqtt_client.internal.io.ssl.SslSocketWriter;

import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousSocketChannel;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

/**
 * TLS over the buffers of a {@link SecureConnection}: the handshake, the decryption of what is
 * read, the encryption of what is written and the closing alert. The buffers come from the
 * connection, taken from its {@link BufferSource}.
 */
final class SslHandler {

  private final SSLEngine engine;
  volatile AsynchronousSocketChannel channel;

  SslHandler(SSLEngine engine, BufferSource bufferSource) {
    this.engine = engine;
  }

  /**
   * Runs the handshake on the channel; read data left over stays in the read buffer.
   */
  void handshake(ManagedBuffer readBuffer, ManagedBuffer writeBuffer, ManagedBuffer session,
      Callback<Void> callback) {
    new SslSocketWriter(engine, readBuffer, writeBuffer, session).handshake(channel, callback);
  }

  /**
   * Decrypts the records in buffer into session and parses the plaintext with the step, until a
   * packet is complete or more data is needed.
   */
  ReadResult read(ManagedBuffer buffer, ManagedBuffer session, ReadStep step) {
    try {
      while (true) {
        SSLEngineResult result = engine.unwrap(buffer.getBuffer(), session.getBuffer());
        switch (result.getStatus()) {
          case BUFFER_UNDERFLOW:
            return ReadResult.needData;
          case BUFFER_OVERFLOW:
            session.growTo(session.getPosition() + engine.getSession().getApplicationBufferSize());
            break;
          case CLOSED:
            return ReadResult.closed;
          default:
            if (session.getPosition() > 0) {
              session.flip();
              ReadResult read = step.read(session.getBuffer());
              session.clear();
              if (read.getState() != IoState.NEED_DATA) {
                return read;
              }
            }
            break;
        }
      }
    } catch (SSLException e) {
      return new ReadResult(e);
    }
  }

  /**
   * Encrypts what fits of buffer into context, left ready for draining.
   */
  WriteResult write(ByteBuffer buffer, ManagedBuffer context) {
    try {
      SSLEngineResult result = engine.wrap(buffer, context.getBuffer());
      context.flip();
      return result.getStatus() == SSLEngineResult.Status.CLOSED ? WriteResult.closed : WriteResult.needWrite;
    } catch (SSLException e) {
      return new WriteResult(e);
    }
  }

  /**
   * Sends the closing alert, waiting for it a moment at most.
   */
  void close(ManagedBuffer readBuffer, ManagedBuffer writeBuffer, ManagedBuffer session) {
    engine.closeOutbound();
    try {
      writeBuffer.clear();
      engine.wrap(ByteBuffer.allocate(0), writeBuffer.getBuffer());
      writeBuffer.flip();
      channel.write(writeBuffer.getBuffer()).get(1, TimeUnit.SECONDS);
    } catch (Exception e) {
      // the channel closes anyway
    }
  }
}
