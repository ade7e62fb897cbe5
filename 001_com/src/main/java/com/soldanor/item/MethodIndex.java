package com.soldanor.item;

import com.soldanor.runtime.Interceptor;
import com.soldanor.runtime.WrappedError;
import java.lang.reflect.Method;

/**
 * Finds, on the class of a Metadata Provider, the methods that match those of the interfaces it is
 * called through.
 */
final class MethodIndex {

  final Interceptor base;

  MethodIndex(Interceptor base) {
    this.base = base;
  }

  /** The provider's public method, or null if it has none. */
  Method findMethod(MetadataMethod m) {
    return find(m.methodName, m.parameterTypes);
  }

  private Method find(String name, Class<?>[] parameterTypes) {
    try {
      return base.getTarget().getClass().getMethod(name, parameterTypes);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  /**
   * The method to invoke on the provider for a method of an interface; a {@link WrappedError} if
   * the provider has none.
   */
  Method resolve(Method method) {
    if (method.getDeclaringClass().isInstance(base.getTarget())) {
      return method;
    }
    Method found = find(method.getName(), method.getParameterTypes());
    if (found == null) {
      throw new WrappedError(new NoSuchMethodException(method.toString()));
    }
    return found;
  }
}
