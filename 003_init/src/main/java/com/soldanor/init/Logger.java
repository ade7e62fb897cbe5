package com.soldanor.init;

/**
 * A named logger writing through slf4j; fatal lines go out at error level.
 */
public class Logger extends Settings {
  final org.slf4j.Logger log;

  protected Logger(String name) {
    this.log = org.slf4j.LoggerFactory.getLogger(name.isEmpty() ? org.slf4j.Logger.ROOT_LOGGER_NAME : name);
  }

  public static Logger getLogger(String name) {
    return new Logger(name);
  }

  public static Logger get(String name) {
    return getLogger(name);
  }

  /** Joins the non-empty parts of a logger name with dots. */
  static String join(String... parts) {
    StringBuilder sb = new StringBuilder();
    for (String part : parts) {
      if (part != null && !part.isEmpty()) {
        sb.append(sb.length() > 0 ? "." : "").append(part);
      }
    }
    return sb.toString();
  }

  public boolean isTraceEnabled() {
    return log.isTraceEnabled();
  }

  public boolean isDebugEnabled() {
    return log.isDebugEnabled();
  }

  public boolean isInfoEnabled() {
    return log.isInfoEnabled();
  }

  public boolean isWarnEnabled() {
    return log.isWarnEnabled();
  }

  public boolean isErrorEnabled() {
    return log.isErrorEnabled();
  }

  public boolean isFatalEnabled() {
    return log.isErrorEnabled();
  }

  public void trace(String msg) {
    log.trace(msg);
  }

  public void trace(String msg, Throwable t) {
    log.trace(msg, t);
  }

  public void trace(String msg, Object[] args) {
    log.trace(msg, args);
  }

  public void debug(String msg) {
    log.debug(msg);
  }

  public void debug(String msg, Throwable t) {
    log.debug(msg, t);
  }

  public void debug(String msg, Object[] args) {
    log.debug(msg, args);
  }

  public void info(String msg) {
    log.info(msg);
  }

  public void info(String msg, Throwable t) {
    log.info(msg, t);
  }

  public void info(String msg, Object[] args) {
    log.info(msg, args);
  }

  public void warn(String msg) {
    log.warn(msg);
  }

  public void warn(String msg, Throwable t) {
    log.warn(msg, t);
  }

  public void warn(String msg, Object[] args) {
    log.warn(msg, args);
  }

  public void error(String msg) {
    log.error(msg);
  }

  public void error(String msg, Throwable t) {
    log.error(msg, t);
  }

  public void error(String msg, Object[] args) {
    log.error(msg, args);
  }

  public void fatal(String msg) {
    log.error(msg);
  }

  public void fatal(String msg, Throwable t) {
    log.error(msg, t);
  }

  public void fatal(String msg, Object[] args) {
    log.error(msg, args);
  }

  /** The soft forms write the throwable's text in the line and its stack trace only at debug. */
  public void softError(String msg, Throwable t) {
    if (log.isDebugEnabled()) {
      log.error(msg, t);
    } else {
      log.error(msg + " " + t);
    }
  }

  public void softWarn(String msg, Throwable t) {
    if (log.isDebugEnabled()) {
      log.warn(msg, t);
    } else {
      log.warn(msg + " " + t);
    }
  }

  public void softInfo(String msg, Throwable t) {
    if (log.isDebugEnabled()) {
      log.info(msg, t);
    } else {
      log.info(msg + " " + t);
    }
  }
}
