package com.soldanor.runtime;

import com.soldanor.init.Initializer;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An {@link Interceptor} that numbers the calls it hands on and logs each, with its facility, at
 * debug level. With {@code skipIfAlreadySet}, a call made while the thread is already in a
 * numbered call is handed on as part of that one.
 */
final class CountingInterceptor extends Interceptor {

    private static final ThreadLocal<Long> current = new ThreadLocal<>();

    final Interceptor delegate;

    final Initializer logger;

    final AtomicLong counter;

    final String facility;

    final boolean skipIfAlreadySet;

    CountingInterceptor(Interceptor delegate, Initializer logger, AtomicLong counter, String facility, boolean skipIfAlreadySet) {
        this.delegate = delegate;
        this.logger = logger;
        this.counter = counter;
        this.facility = facility;
        this.skipIfAlreadySet = skipIfAlreadySet;
    }

    @Override
    public Object getTarget() {
        return delegate.getTarget();
    }

    @Override
    public Object invoke(Method method, Object[] params) throws Throwable {
        Long outer = current.get();
        if (outer != null && skipIfAlreadySet) {
            return delegate.invoke(method, params);
        }
        long id = counter.incrementAndGet();
        if (logger.isDebugEnabled()) {
            logger.debug(facility + ' ' + id + ' ' + method.getName());
        }
        current.set(id);
        try {
            return delegate.invoke(method, params);
        }
        finally {
            current.set(outer);
        }
    }
}
