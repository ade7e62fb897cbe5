package com.soldanor.init;

/**
 * A logger for diagnostics; its name joins the non-empty parts it is created with.
 */
public class Notifier extends Logger {

  Notifier(String name) {
    super(name);
  }

  public static Notifier getLogger(String category, String system, String version) {
    return new Notifier(join(category, system, version));
  }

  public static Notifier create(String category, String system, String version) {
    return getLogger(category, system, version);
  }

  public static Notifier of(String category, String system, String version) {
    return getLogger(category, system, version);
  }

  /** Strict checks go with tracing. */
  public boolean isStrict() {
    return isTraceEnabled();
  }

  public boolean canReport() {
    return isDebugEnabled();
  }

  public void report(String msg, Throwable t) {
    debug(msg, t);
  }

  public void report(String msg) {
    debug(msg);
  }
}
