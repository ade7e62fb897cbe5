package com.soldanor.item;

/**
 * The name of a data adapter, qualified by the adapter set that holds it (null for a data adapter
 * loaded on its own).
 */
public final class QualifiedName {

  private final String namespace;

  public final String name;

  private QualifiedName(String namespace, String name) {
    this.namespace = namespace;
    this.name = name;
  }

  public static QualifiedName of(String name) {
    return new QualifiedName(null, name);
  }

  public static QualifiedName ofNamespaced(String namespace, String name) {
    return new QualifiedName(namespace, name);
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof QualifiedName)) {
      return false;
    }
    QualifiedName qn = (QualifiedName) other;
    return name.equals(qn.name) && (namespace == null ? qn.namespace == null : namespace.equals(qn.namespace));
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return namespace == null ? name : namespace + "." + name;
  }
}
