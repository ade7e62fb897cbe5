/*
 * TLS write step: passes the packet bytes and the context buffer to the SSL handler and returns
 * its result.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;

import java.nio.ByteBuffer;

class SslWriteStep implements WriteStep {

  private SslHandler handler;

  public SslWriteStep(SslHandler handler) {
    this.handler = handler;
  }

  @Override
  public WriteResult write(ByteBuffer buffer, ManagedBuffer context) {
    return handler.write(buffer, context);
  }
}
