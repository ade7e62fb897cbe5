package com.soldanor.init;

/**
 * The logger the server hands to the parts it starts.
 */
public class ServerLogger extends Logger {

  public ServerLogger(String name) {
    super(name);
  }
}
