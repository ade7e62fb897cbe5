package com.soldanor.init;

/**
 * The name of a logger to build.
 */
public final class LogSpec {
  private final String name;

  private LogSpec(String name) {
    this.name = name;
  }

  public static LogSpec create(String category, String system, String version) {
    return new LogSpec(Logger.join(category, system));
  }

  public static LogSpec createWithSuffix(String category, String system, String version) {
    return new LogSpec(Logger.join(category, system, version));
  }

  public static LogSpec createRoot(String version) {
    return new LogSpec(org.slf4j.Logger.ROOT_LOGGER_NAME);
  }

  public String getName() {
    return name;
  }
}
