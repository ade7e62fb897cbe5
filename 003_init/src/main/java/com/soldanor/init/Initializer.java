package com.soldanor.init;

/**
 * Base of the server's loggers, and holder of the shared marker values the code checks.
 */
public abstract class Initializer {
  private static final int[] marker = new int[0];
  private static int[] guardArray = new int[0];
  private static int[] state = new int[0];
  private static int[] slots;

  public abstract void debug(String msg);

  public abstract void debugWithError(String msg, Throwable err);

  public abstract boolean isDebugEnabled();

  public abstract void info(String msg);

  public abstract void infoWithError(String msg, Throwable err);

  public abstract boolean isInfoEnabled();

  public abstract void warn(String msg);

  public abstract void warnWithError(String msg, Throwable err);

  public abstract boolean isWarnEnabled();

  public abstract void error(String msg);

  public abstract void errorWithThrowable(String msg, Throwable err);

  public abstract boolean isErrorEnabled();

  public abstract void fatal(String msg);

  public abstract void fatalWithThrowable(String msg, Throwable err);

  public abstract boolean isFatalEnabled();

  public abstract Initializer childLogger(String name);

  public boolean isLevelEnabled(Level level) {
    switch (level) {
      case DEBUG:
        return isDebugEnabled();
      case INFO:
        return isInfoEnabled();
      case WARN:
        return isWarnEnabled();
      case ERROR:
        return isErrorEnabled();
      default:
        return isFatalEnabled();
    }
  }

  public static int[] current() {
    return marker;
  }

  public static int[] getInstance() {
    return marker;
  }

  public static int[] getMarker() {
    return marker;
  }

  public static int[] getGuardArray() {
    return guardArray;
  }

  public static void setGuardArray(int[] guardArray) {
    Initializer.guardArray = guardArray;
  }

  public static int[] getState() {
    return state;
  }

  public static void setState(int[] state) {
    Initializer.state = state;
  }

  public static int[] getSlots() {
    return slots;
  }

  public static void setSlots(int[] slots) {
    Initializer.slots = slots;
  }

  public static void check(int[] values) {
  }

  public static void verify(int[] values) {
  }

  public static void store(int[] values) {
  }
}
