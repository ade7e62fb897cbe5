package com.soldanor.adapters.item;

/**
 * Thrown when a wait for a request ends without its outcome.
 */
public class WaitException extends Exception {

  public WaitException(String msg) {
    super(msg);
  }
}
