/*
 * Lets the SSL handler hand a byte buffer back to the owning decoder's decode.
 */
package com.soldanor.mqtt_client.internal.io;

import java.nio.ByteBuffer;

class ReadAdapter implements ReadStep {

  final SslPacketDecoder owner;

  ReadAdapter(SslPacketDecoder owner) {
    this.owner = owner;
  }

  @Override
  public ReadResult read(ByteBuffer buffer) {
    return owner.decode(buffer);
  }
}
