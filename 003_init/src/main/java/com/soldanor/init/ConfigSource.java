package com.soldanor.init;

import java.util.Map;

/**
 * A set of named settings.
 */
public interface ConfigSource {

  /** All settings, by name. */
  Map<String, String> getProperties(String ignoredParameter);

  boolean contains(String key);

  /** The setting's value, or null if it is not set. */
  String getString(String key);

  int getInt(String key) throws ConfigFormatException, ConfigValueException;
}
