/*
 * Packet decoder for TLS connections: each read clears the session buffer and passes the incoming
 * buffer and the session to the SSL handler, which calls back into the inherited decode through a
 * ReadAdapter.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;

class SslPacketDecoder extends PacketDecoder {

  private final SslHandler protocolHandler;
  private final ManagedBuffer session;  // buffer used for the SSL exchange

  public SslPacketDecoder(SslHandler protocolHandler, ManagedBuffer session) {
    this.protocolHandler = protocolHandler;
    this.session = session;
  }

  @Override
  protected ReadResult readFrom(ManagedBuffer buffer) {
    session.clear(); // before using in SSL exchange
    return protocolHandler.read(buffer, session, new ReadAdapter(this));
  }
}
