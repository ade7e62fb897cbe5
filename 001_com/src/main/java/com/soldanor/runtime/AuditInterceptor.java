package com.soldanor.runtime;

import com.soldanor.init.Logger;
import com.soldanor.init.Settings;
import java.lang.reflect.Method;

/**
 * An {@link Interceptor} that traces each call, with its facility, on the given logger at debug level. With
 * {@code skipIfAlreadySet}, calls made while another audited call runs on the thread are not traced.
 */
final class AuditInterceptor extends Interceptor {

    private static final ThreadLocal<Method> current = new ThreadLocal<Method>();

    final Interceptor delegate;

    final boolean skipIfAlreadySet;

    final String facility;

    final Settings settings;

    AuditInterceptor(Interceptor delegate, boolean skipIfAlreadySet, String facility, Settings settings) {
        this.delegate = delegate;
        this.skipIfAlreadySet = skipIfAlreadySet;
        this.facility = facility;
        this.settings = settings;
    }

    @Override
    public Object getTarget() {
        return delegate.getTarget();
    }

    @Override
    public Object invoke(Method method, Object[] params) throws Throwable {
        Method outer = current.get();
        if (outer != null && skipIfAlreadySet || !(settings instanceof Logger) || !((Logger) settings).isDebugEnabled()) {
            return delegate.invoke(method, params);
        }
        current.set(method);
        try {
            ((Logger) settings).debug(facility + " " + method.getName());
            return delegate.invoke(method, params);
        } finally {
            current.set(outer);
        }
    }
}
