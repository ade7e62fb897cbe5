package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.packet.ControlPacket;

/**
 * Represents the value returned by a read operation.
 */
public final class ReadResult extends IoResult {

  /**
   * Shared singletons, compared by identity; they carry no packet and no error.
   */
  public static ReadResult needData = new ReadResult(IoState.NEED_DATA);
  public static ReadResult retry = new ReadResult(IoState.RETRY);
  public static ReadResult closed = new ReadResult(IoState.CLOSED);
  /**
   * Null unless the state is COMPLETED.
   */
  private ControlPacket packet;

  public ReadResult(ControlPacket packet) {
    super(IoState.COMPLETED);
    this.packet = packet;
  }

  public ReadResult(Exception e) {
    super(e);
  }

  private ReadResult(IoState status) {
    super(status);
  }

  /**
   * @return the read packet, if {@link #getState()} is {@link IoState#COMPLETED}.
   */
  public ControlPacket getPacket() {
    return packet;
  }
}
