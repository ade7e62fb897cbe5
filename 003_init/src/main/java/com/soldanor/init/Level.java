package com.soldanor.init;

/**
 * The levels of {@link Initializer#isLevelEnabled(Level)}.
 */
public enum Level {
  DEBUG, INFO, WARN, ERROR, FATAL
}
