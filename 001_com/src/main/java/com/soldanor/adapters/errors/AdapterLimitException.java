package com.soldanor.adapters.errors;

/**
 * Thrown when a request would exceed a limit the adapters set.
 */
public class AdapterLimitException extends AdapterException {

  public AdapterLimitException(String msg) {
    super(msg);
  }
}
