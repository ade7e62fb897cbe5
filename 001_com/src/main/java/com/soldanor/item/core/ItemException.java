package com.soldanor.item.core;

/**
 * Thrown when an item of a subscription cannot be processed.
 */
public class ItemException extends RuntimeException {

  public ItemException(String msg) {
    super(msg);
  }
}
