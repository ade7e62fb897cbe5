package com.soldanor.kext;

import com.soldanor.init.Initializer;
import com.soldanor.init.Logger;

/**
 * Utility class that is intended to simplify the Kext developer's life through the definition of some
 * static methods.
 */
public class KextThreadingServices
{

    /**
     * Create an object instance implementing the {@link KextMultiplexer} interface, running on an
     * internal Thread Pool.
     * 
     * @param name
     *            the name for this multiplexer.
     * @param coreSize
     *            integer specifying the number of threads in the core of the pool.
     * @param maxSize
     *            integer specifying the maximum number of threads of the pool.
     * @param cl
     *            classLoader to be used for newly created threads in the pool.
     * @param kextLog
     *            the logger to be used by the multiplexer; it must be one obtained from
     *            {@link KextLoggingServices}.
     * @param <S>
     *            the key object used by the multiplexer to dispatch the request.
     * @return the corresponding Object instance.
     */
    public static <S> KextMultiplexer<S> createMultiplexer(String name, int coreSize, int maxSize,
            ClassLoader cl, KextLogger kextLog)
    {
        // Read before the multiplexer is built, so the check below sees the value as it was on
        // entry.
        int guardCode = KextLoggingServices.getGuard();
        // The cast only succeeds for loggers from KextLoggingServices. Any other KextLogger
        // implementation throws ClassCastException here.
        KextLoggerAdapter kextLoggerAdapter = (KextLoggerAdapter) kextLog;
        Logger log = kextLoggerAdapter.getDelegate();

        // The multiplexer logs through the underlying Logger, not through the Kext wrapper.
        com.soldanor.util.scheduler.PoolMultiplexer<S> multiplexer = new com.soldanor.util.scheduler.PoolMultiplexer<>(name,
                coreSize, maxSize, cl, true, log);
        // A non-zero guard installs a fresh five-element guard array on Initializer. Later
        // getLogger calls then skip their own guard update.
        if (guardCode != 0)
        {
            Initializer.setGuardArray(new int[5]);
        }
        return multiplexer;
    }
}
