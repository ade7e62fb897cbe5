/*
 * Declares a single step that writes a byte buffer and reports a WriteResult.
 */
package com.soldanor.mqtt_client.internal.io;

import java.nio.ByteBuffer;

interface BufferWriteStep {
  WriteResult write(ByteBuffer buffer);
}
