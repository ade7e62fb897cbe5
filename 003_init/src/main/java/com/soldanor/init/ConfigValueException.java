package com.soldanor.init;

/**
 * A setting has no usable value.
 */
public class ConfigValueException extends BaseException {

  public ConfigValueException(String message) {
    super(message);
  }
}
