package com.soldanor.adapters.item;

/**
 * Thrown when a wait for a request is aborted.
 */
public class WaitAbortedException extends Exception {

  public WaitAbortedException(String msg) {
    super(msg);
  }
}
