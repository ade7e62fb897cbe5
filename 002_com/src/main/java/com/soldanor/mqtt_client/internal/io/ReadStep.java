/*
 * Callback through which TLS reading passes bytes on to packet decoding.
 */
package com.soldanor.mqtt_client.internal.io;

import java.nio.ByteBuffer;

/**
 * @see SslPacketDecoder
 */
interface ReadStep {

  ReadResult read(ByteBuffer buffer);
}
