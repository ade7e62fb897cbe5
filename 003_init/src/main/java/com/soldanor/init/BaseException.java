package com.soldanor.init;

/**
 * Base of the server's checked exceptions that carry a detail message.
 */
public class BaseException extends Exception {

  public BaseException(String message) {
    super(message);
  }
}
