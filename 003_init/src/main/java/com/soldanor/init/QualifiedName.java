package com.soldanor.init;

/**
 * A name qualified by a prefix.
 */
public class QualifiedName {
  private final String prefix;
  private final String name;

  public QualifiedName(String prefix, String name) {
    this.prefix = prefix;
    this.name = name;
  }
}
