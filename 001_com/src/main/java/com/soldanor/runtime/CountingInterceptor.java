package com.soldanor.runtime;

import com.soldanor.init.Initializer;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An {@link Interceptor} that counts the calls it forwards and reports each on the given logger.
 * With {@code skipIfAlreadySet}, nested calls on the same thread are not counted.
 */
final class CountingInterceptor extends Interceptor {

    private static final ThreadLocal<Boolean> inCall = new ThreadLocal<Boolean>();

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
        if (skipIfAlreadySet && inCall.get() != null) {
            return delegate.invoke(method, params);
        }
        long count = counter.incrementAndGet();
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug(facility + " " + method.getName() + " #" + count);
        }
        inCall.set(Boolean.TRUE);
        try {
            return delegate.invoke(method, params);
        } finally {
            inCall.remove();
        }
    }
}
