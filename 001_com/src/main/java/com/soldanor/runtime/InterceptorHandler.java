package com.soldanor.runtime;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Hands the calls made on a proxy to an {@link Interceptor}.
 */
final class InterceptorHandler implements InvocationHandler {

    final Interceptor interceptor;

    InterceptorHandler(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] params) throws Throwable {
        return interceptor.invoke(method, params);
    }
}
