/*
 * Outcome of a write: a shared instance for need-write, completed or closed, or a new instance
 * carrying an error.
 */
package com.soldanor.mqtt_client.internal.io;

public final class WriteResult extends IoResult {

  public static WriteResult needWrite = new WriteResult(IoState.NEED_WRITE);
  public static WriteResult completed = new WriteResult(IoState.COMPLETED);
  public static WriteResult closed = new WriteResult(IoState.CLOSED);

  public WriteResult(Exception e) {
    super(e);
  }

  private WriteResult(IoState status) {
    super(status);
  }
}
