/*
 * Callback taking parallel parameter-type and value arrays, returning an Object.
 */
package com.soldanor.init;

public interface MethodInvoker {
  Object invoke(Class<?>[] paramTypes, Object[] params);
}
