package com.soldanor.adapters.errors;

/**
 * Thrown when a request cannot be served by the adapters.
 */
public class AdapterException extends Exception {

  public AdapterException(String msg) {
    super(msg);
  }
}
