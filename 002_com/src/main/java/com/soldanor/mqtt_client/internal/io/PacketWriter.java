package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;
import com.soldanor.mqtt_client.packet.ControlPacket;

import java.nio.ByteBuffer;

/**
 * Class that manages the complete (non)blocking write of a full MQTT control
 * packet through a {@link ManagedBuffer}.
 * 
 * @see #write()
 */
final class PacketWriter {

  private final ControlPacket packet;
  
  private final ByteBuffer buffer;
  private final ManagedBuffer context;
  private final WriteStep writeStep;

  /**
   * Uses the plain, unencrypted write step.
   */
  PacketWriter(ManagedBuffer context, ControlPacket packet) {
    this(context, packet, WriteSteps.directWriteStep);
  }

  PacketWriter(ManagedBuffer context, ControlPacket packet, WriteStep writeStep) {
    this.packet = packet;
    this.context = context;
    this.buffer = ByteBuffer.wrap(packet.toBytes());
    this.writeStep = writeStep;
    // The first chunk is staged at construction, so the context holds data before write() is first
    // called.
    writeStep.write(buffer, context);
  }
    
  /**
   * Tries to write the current {@link ControlPacket} to the context {@link ManagedBuffer}.
   * 
   * @return a {@link WriteResult}
   */
  WriteResult write() {
    // Packet bytes all staged; completed only once the context has also been drained.
    if (!buffer.hasRemaining()) {
      if (!context.hasRemaining()) {
        return WriteResult.completed;
      } else {
          return WriteResult.needWrite;
      }
    } else {
      // Compacts away bytes already sent before more packet bytes are staged.
      context.compact();
    }
    return writeStep.write(buffer, context);
  }

  ControlPacket getPacket() {
    return packet;
  }

  protected ManagedBuffer getContext() {
    return context;
  }
}
