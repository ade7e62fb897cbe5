package com.soldanor.adapters.metadata.util;

import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

/**
 * Tells whether the optional methods of a Metadata Provider can be looked up on its class.
 */
public final class ProviderInspector {

  private ProviderInspector() {
  }

  public static boolean canInspect(Class<?> providerClass) {
    return Modifier.isPublic(providerClass.getModifiers()) && !Proxy.isProxyClass(providerClass);
  }
}
