package com.soldanor.server.adapters;

/**
 * Thrown when an adapter set or a data adapter cannot start beside those already started.
 */
public class ItemConflictException extends Exception {

  public ItemConflictException(String msg) {
    super(msg);
  }
}
