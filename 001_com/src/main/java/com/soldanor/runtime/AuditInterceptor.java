package com.soldanor.runtime;

import com.soldanor.init.Logger;
import com.soldanor.init.Settings;
import java.lang.reflect.Method;

/**
 * An {@link Interceptor} that logs the calls it hands on, with its facility, at debug level on the
 * logger of {@code settings}. With {@code skipIfAlreadySet}, a call made while the thread is
 * already in an audited call is not logged again.
 */
final class AuditInterceptor extends Interceptor {

    private static final ThreadLocal<String> current = new ThreadLocal<>();

    final Interceptor delegate;

    final boolean skipIfAlreadySet;

    final String facility;

    final Logger logger;

    AuditInterceptor(Interceptor delegate, boolean skipIfAlreadySet, String facility, Settings settings) {
        this.delegate = delegate;
        this.skipIfAlreadySet = skipIfAlreadySet;
        this.facility = facility;
        this.logger = (Logger) settings;
    }

    @Override
    public Object getTarget() {
        return delegate.getTarget();
    }

    @Override
    public Object invoke(Method method, Object[] params) throws Throwable {
        String outer = current.get();
        if (outer != null && skipIfAlreadySet) {
            return delegate.invoke(method, params);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(facility + ' ' + method.getName());
        }
        current.set(facility);
        try {
            return delegate.invoke(method, params);
        }
        finally {
            current.set(outer);
        }
    }
}
