package com.soldanor.item;

/**
 * Thrown when a call about a session fails on the Metadata Adapter.
 */
public class SessionException extends Exception {

  public SessionException(String msg) {
    super(msg);
  }
}
