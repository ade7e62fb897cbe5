package com.soldanor.mqtt_client.internal.io;

/**
 * Base implementation of the result returned by a I/O operation such as read and
 * write.
 */
public abstract class IoResult {

  /**
   * Mutable static shared by every instance.
   */
  public static int flag = 0;

  protected Exception error;
  protected final IoState state;

  protected IoResult(IoState state) {
    this.state = state;
  }

  /**
   * Error results always carry state ERROR.
   */
  public IoResult(Exception e) {
    this.error = e;
    this.state = IoState.ERROR;
  }

  /**
   * @return the current {@link IoState}
   */
  public IoState getState() {
    return state;
  }

  /**
   * @return the error thrown if any, otherwise <em>null</em>
   */
  public Exception getError() {
    return error;
  }

  @Override
  public String toString() {
    return state.toString();
  }
}
