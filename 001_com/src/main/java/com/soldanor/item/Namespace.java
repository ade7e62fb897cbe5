package com.soldanor.item;

/**
 * The name of an adapter set, under which its data adapters are resolved.
 */
public final class Namespace {

  public final String name;

  private Namespace(String name) {
    this.name = name;
  }

  public static Namespace of(String name) {
    return new Namespace(name);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Namespace && name.equals(((Namespace) other).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
