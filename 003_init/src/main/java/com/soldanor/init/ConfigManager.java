package com.soldanor.init;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * The server's settings, read from the configuration file the start loads (see
 * {@link #load(File)}). A setting that is not there, or asked for under an empty name, takes the
 * default the caller gives.
 */
public final class ConfigManager {
  private static volatile ConfigSource source = new FileConfigSource(null, new Properties());

  private ConfigManager() {
  }

  /** Reads the settings of the given properties or XML file, in place of those read before. */
  public static void load(File file) throws IOException {
    source = FileConfigSource.read(file);
  }

  public static ConfigSource getConfigSource() {
    return source;
  }

  public static String getConfigFilePath() {
    ConfigSource s = source;
    return s instanceof FileConfigSource ? ((FileConfigSource) s).getFilePath() : null;
  }

  public static Map<String, String> getConfigProperties(String ignoredParameter) {
    return source.getProperties(ignoredParameter);
  }

  /** The trimmed value of the setting, or null if it is not set or empty. */
  static String getValue(String key) {
    String value = key == null || key.isEmpty() ? null : source.getString(key);
    return value == null || value.trim().isEmpty() ? null : value.trim();
  }

  public static int getInt(String key, int defaultValue) {
    try {
      String value = getValue(key);
      return value != null ? parseInteger(value) : defaultValue;
    } catch (BaseException e) {
      return defaultValue;
    }
  }

  public static long getLong(String key, long defaultValue) {
    try {
      String value = getValue(key);
      return value != null ? parseLong(value) : defaultValue;
    } catch (BaseException e) {
      return defaultValue;
    }
  }

  public static long get(String key, long defaultValue) {
    return getLong(key, defaultValue);
  }

  public static int get(String key, int defaultValue) {
    return getInt(key, defaultValue);
  }

  public static double getDouble(String key, double defaultValue) {
    String value = getValue(key);
    try {
      return value != null ? Double.parseDouble(value) : defaultValue;
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static boolean getBoolean(String key) {
    return getBoolean(key, null, false);
  }

  /** The setting under key, else under altKey, as true or false; else the default. */
  public static boolean getBoolean(String key, String altKey, boolean defaultValue) {
    String value = getValue(key);
    if (value == null) {
      value = getValue(altKey);
    }
    if (matches(value, "true", false)) {
      return true;
    }
    if (matches(value, "false", false)) {
      return false;
    }
    return defaultValue;
  }

  public static boolean readFlag(String key, String altKey, boolean defaultValue) {
    return getBoolean(key, altKey, defaultValue);
  }

  public static boolean getFlag(String key, String altKey, boolean defaultValue) {
    return getBoolean(key, altKey, defaultValue);
  }

  /** The file the setting names, relative to the configuration folder; else the default. */
  public static File readFile(String key, File defaultFile) {
    return ConfigPaths.getPath(key, defaultFile);
  }

  public static boolean matches(String value, String expected, boolean caseSensitive) {
    if (value == null) {
      return false;
    }
    return caseSensitive ? value.equals(expected) : value.equalsIgnoreCase(expected);
  }

  public static long parseLong(String value) throws ConfigFormatException, ConfigValueException {
    String text = parseString(value);
    try {
      return Long.parseLong(text);
    } catch (NumberFormatException e) {
      throw new ConfigFormatException("not a number: " + text);
    }
  }

  public static int parseInteger(String value) throws ConfigFormatException, ConfigValueException {
    String text = parseString(value);
    try {
      return Integer.parseInt(text);
    } catch (NumberFormatException e) {
      throw new ConfigFormatException("not a number: " + text);
    }
  }

  public static String parseString(String value) throws ConfigFormatException, ConfigValueException {
    if (value == null || value.trim().isEmpty()) {
      throw new ConfigValueException("no value");
    }
    return value.trim();
  }
}
