package com.soldanor.init;

/**
 * A named facility of the server's settings and logs: {@link #forName(String)} gives its logger;
 * the static getters read the loaded configuration (see {@link ConfigManager}).
 */
public abstract class Settings {

  public static Settings forName(String name) {
    return Logger.getLogger(name);
  }

  public static int getInt(String key, int defaultValue) {
    return ConfigManager.getInt(key, defaultValue);
  }

  public static double getDouble(String key, double defaultValue) {
    return ConfigManager.getDouble(key, defaultValue);
  }

  public static boolean getBoolean(String key, String altKey, boolean defaultValue) {
    return ConfigManager.getBoolean(key, altKey, defaultValue);
  }
}
