package com.soldanor.init;

public class InitFailure extends BaseException {

  public InitFailure(String message) {
    super(message);
  }
}
