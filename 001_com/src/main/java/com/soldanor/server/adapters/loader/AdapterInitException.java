package com.soldanor.server.adapters.loader;

/**
 * Thrown when a configured adapter cannot be created or initialized; the cause is the adapter's.
 */
public class AdapterInitException extends Exception {

  public AdapterInitException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
