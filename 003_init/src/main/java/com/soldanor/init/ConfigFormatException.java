package com.soldanor.init;

/**
 * A setting's value is not in the expected format.
 */
public class ConfigFormatException extends BaseException {

  public ConfigFormatException(String message) {
    super(message);
  }
}
