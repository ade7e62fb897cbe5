package com.soldanor.init;

import java.io.File;

/**
 * Files named by settings, relative to the folder of the configuration file.
 */
public final class ConfigPaths {

  private ConfigPaths() {
  }

  /** The folder of the configuration file; the working folder if none was loaded. */
  public static File getConfigDir() {
    String path = ConfigManager.getConfigFilePath();
    File dir = path != null ? new File(path).getParentFile() : null;
    return dir != null ? dir : new File(".").getAbsoluteFile();
  }

  /** The file the setting names, else the default path; resolved against the configuration folder. */
  public static File getFile(String key, String defaultPath) {
    String value = ConfigManager.getValue(key);
    return resolve(value != null ? value : defaultPath);
  }

  /** The file the setting names, resolved against the configuration folder; else the default. */
  public static File getPath(String key, File defaultFile) {
    String value = ConfigManager.getValue(key);
    return value != null ? resolve(value) : defaultFile;
  }

  private static File resolve(String path) {
    File file = new File(path);
    return file.isAbsolute() ? file : new File(getConfigDir(), path);
  }
}
