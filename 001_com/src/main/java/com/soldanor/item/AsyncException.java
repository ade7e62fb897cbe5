package com.soldanor.item;

/**
 * Thrown when an asynchronous call to the Metadata Adapter cannot be started.
 */
public class AsyncException extends Exception {

  public AsyncException(String msg) {
    super(msg);
  }
}
