package com.soldanor.item;

/**
 * Thrown when a user cannot be authenticated by the Metadata Adapter.
 */
public class AuthenticationException extends Exception {

  public AuthenticationException(String msg) {
    super(msg);
  }
}
