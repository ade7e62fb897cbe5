package com.soldanor.item;

/**
 * Thrown when an update cannot be filtered or customized for a session.
 */
public class DispatchException extends Exception {

  public DispatchException(String msg) {
    super(msg);
  }
}
