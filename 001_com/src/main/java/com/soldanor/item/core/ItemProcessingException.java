package com.soldanor.item.core;

/**
 * Thrown when an update of an item cannot be processed for a subscription.
 */
public class ItemProcessingException extends Exception {

  public ItemProcessingException(String msg) {
    super(msg);
  }
}
