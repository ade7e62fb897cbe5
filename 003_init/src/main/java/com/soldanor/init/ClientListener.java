package com.soldanor.init;

/**
 * Receives the problems met while serving, logged under a prefix.
 */
public class ClientListener extends Logger {

  ClientListener(String prefix) {
    super(prefix);
  }

  public static ClientListener forPrefix(String prefix) {
    return new ClientListener(prefix);
  }

  public void reportError(String msg, Throwable t) {
    error(msg, t);
  }

  public void reportFailure(String msg, Throwable t) {
    error(msg, t);
  }

  public void reportMisuse(String msg, Throwable t) {
    warn(msg, t);
  }
}
