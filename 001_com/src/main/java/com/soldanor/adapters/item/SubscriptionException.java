package com.soldanor.adapters.item;

/**
 * Thrown when an item cannot be subscribed to at its data adapter.
 */
public class SubscriptionException extends Exception {

  public SubscriptionException(String msg) {
    super(msg);
  }
}
