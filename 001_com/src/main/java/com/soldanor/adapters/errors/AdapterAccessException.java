package com.soldanor.adapters.errors;

/**
 * Thrown when the adapters refuse a request's access.
 */
public class AdapterAccessException extends AdapterException {

  public AdapterAccessException(String msg) {
    super(msg);
  }
}
