/*
 * Copies as many bytes as fit from the source buffer into the context buffer, flips the context
 * for draining and always reports that a write is needed.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;

import java.nio.ByteBuffer;

class DirectWriteStep implements WriteStep {

  @Override
  public WriteResult write(ByteBuffer buffer, ManagedBuffer context) {
    byte[] chunk = new byte[Math.min(buffer.remaining(),context.getBuffer().remaining())];
    buffer.get(chunk);
    context.getBuffer().put(chunk);
    context.flip();
    return WriteResult.needWrite;
  }
}
