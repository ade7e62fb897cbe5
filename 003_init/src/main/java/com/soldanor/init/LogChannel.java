package com.soldanor.init;

public class LogChannel extends Logger {

  LogChannel(String name) {
    super(name);
  }

  public static LogChannel forName(String name) {
    return new LogChannel(name);
  }
}
