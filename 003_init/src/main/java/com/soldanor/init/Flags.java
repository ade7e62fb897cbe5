package com.soldanor.init;

public final class Flags {

  private Flags() {
  }

  public static boolean read(String key, String altKey, boolean defaultValue) {
    return ConfigManager.getBoolean(key, altKey, defaultValue);
  }
}
