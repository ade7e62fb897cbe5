package com.soldanor.item;

/**
 * Thrown when a call about an item fails on the Metadata Adapter.
 */
public class SubscriptionException extends Exception {

  public SubscriptionException(String msg) {
    super(msg);
  }
}
