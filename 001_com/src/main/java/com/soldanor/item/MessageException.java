package com.soldanor.item;

/**
 * Thrown when a message of a user cannot be handed to the Metadata Adapter.
 */
public class MessageException extends Exception {

  public MessageException(String msg) {
    super(msg);
  }
}
