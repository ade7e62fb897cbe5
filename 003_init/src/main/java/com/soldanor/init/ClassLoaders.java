package com.soldanor.init;

public final class ClassLoaders {

  private ClassLoaders() {
  }

  /** The loader of the class; the system loader for classes of the bootstrap loader. */
  public static ClassLoader forClass(Class<?> klass) {
    ClassLoader loader = klass.getClassLoader();
    return loader != null ? loader : ClassLoader.getSystemClassLoader();
  }

  /** The loader of the server's own classes. */
  public static ClassLoader getPrimary() {
    return forClass(ClassLoaders.class);
  }

  /** The context loader of the calling thread, else the server's. */
  public static ClassLoader getSecondary() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return loader != null ? loader : getPrimary();
  }
}
