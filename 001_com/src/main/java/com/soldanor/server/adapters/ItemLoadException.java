package com.soldanor.server.adapters;

/**
 * Thrown when an adapter set or a data adapter fails to start.
 */
public class ItemLoadException extends Exception {

  public ItemLoadException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
