package com.soldanor.server.adapters.loader;

/**
 * Thrown when the adapters cannot be loaded.
 */
public class LoaderException extends Exception {

  public LoaderException(String msg) {
    super(msg);
  }

  public LoaderException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
