/*
 * Holds the shared plain write step that PacketWriter uses by default.
 */
package com.soldanor.mqtt_client.internal.io;

class WriteSteps {

  static WriteStep directWriteStep = new DirectWriteStep();

  private WriteSteps() {
  }
}
