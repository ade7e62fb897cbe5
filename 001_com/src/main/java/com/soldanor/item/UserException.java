package com.soldanor.item;

/**
 * Thrown when a call about a user fails on the Metadata Adapter.
 */
public class UserException extends Exception {

  public UserException(String msg) {
    super(msg);
  }
}
