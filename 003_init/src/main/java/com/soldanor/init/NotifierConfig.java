package com.soldanor.init;

/**
 * The three parts naming where notifications go.
 */
public final class NotifierConfig {
  private final String[] parts;

  private NotifierConfig(String[] parts) {
    this.parts = parts;
  }

  public static NotifierConfig of(String part1, String part2, String part3) {
    return new NotifierConfig(new String[] { part1, part2, part3 });
  }

  /** True when no part is given. */
  public boolean isEmpty() {
    for (String part : parts) {
      if (part != null && !part.isEmpty()) {
        return false;
      }
    }
    return true;
  }
}
