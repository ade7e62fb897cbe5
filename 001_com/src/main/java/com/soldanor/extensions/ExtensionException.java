package com.soldanor.extensions;

/**
 * Thrown when the extension adapter cannot be created.
 */
public class ExtensionException extends Exception {

  public ExtensionException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
