package com.soldanor.init;

public class StartupException extends BaseException {

  public StartupException(String message) {
    super(message);
  }
}
