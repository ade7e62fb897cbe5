package com.soldanor.init;

public class ServerException extends BaseException {

  public ServerException(String message) {
    super(message);
  }
}
