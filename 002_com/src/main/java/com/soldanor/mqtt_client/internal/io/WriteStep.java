/*
 * Strategy for moving packet bytes into the context buffer, either directly or through TLS.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;

import java.nio.ByteBuffer;

/**
 * @see SslWriteStep
 */
interface WriteStep {

  WriteResult write(ByteBuffer buffer, ManagedBuffer context);
}
