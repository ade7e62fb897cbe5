/*
 * Adapts an internal Logger to the KextLogger interface by forwarding each call, with the same
 * arguments, to the wrapped delegate, so levels, formatting and enabled checks behave exactly as
 * the delegate's do. KextLoggingServices builds instances from a category name or from a given
 * Logger. KextThreadingServices casts a KextLogger back to this class and calls getDelegate to
 * hand the underlying Logger to a pool multiplexer, so loggers passed there must be instances of
 * this class.
 */
package com.soldanor.kext;

import com.soldanor.init.Logger;

/**
 * Adapter of a {@link Logger} to the {@link KextLogger} interface.
 */
class KextLoggerAdapter implements KextLogger
{
    /**
     * Set once in the constructor and never replaced, so every method of an instance writes
     * through the same Logger; null is not checked here and would only fail later, as a
     * NullPointerException on the first call.
     */
    private final Logger delegate;

    KextLoggerAdapter(Logger delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Package-private so that only classes in this package, such as KextThreadingServices, can
     * unwrap the Logger.
     */
    Logger getDelegate()
    {
        return delegate;
    }

    @Override
    public void debug(String message)
    {
        delegate.debug(message);
    }

    @Override
    public void debug(String message, Throwable throwable)
    {
        delegate.debug(message, throwable);
    }

    @Override
    public void debug(String message, Object[] args)
    {
        // The argument array is passed on as given; how it is merged into the message is left to
        // the delegate.
        delegate.debug(message, args);
    }

    @Override
    public boolean isDebugEnabled()
    {
        return delegate.isDebugEnabled();
    }

    @Override
    public void error(String message)
    {
        delegate.error(message);
    }

    @Override
    public void error(String message, Throwable throwable)
    {
        delegate.error(message, throwable);
    }

    @Override
    public void error(String message, Object[] args)
    {
        delegate.error(message, args);
    }

    /**
     * The soft variants map to the delegate's soft method of the same level; only error, info and
     * warn have one.
     */
    @Override
    public void softError(String message, Throwable throwable)
    {
        delegate.softError(message, throwable);
    }

    @Override
    public boolean isErrorEnabled()
    {
        return delegate.isErrorEnabled();
    }

    @Override
    public void info(String message)
    {
        delegate.info(message);
    }

    @Override
    public void info(String message, Throwable throwable)
    {
        delegate.info(message, throwable);
    }

    @Override
    public void info(String message, Object[] args)
    {
        delegate.info(message, args);
    }

    @Override
    public void softInfo(String message, Throwable throwable)
    {
        delegate.softInfo(message, throwable);
    }

    @Override
    public boolean isInfoEnabled()
    {
        return delegate.isInfoEnabled();
    }

    @Override
    public void trace(String message)
    {
        delegate.trace(message);
    }

    @Override
    public void trace(String message, Throwable throwable)
    {
        delegate.trace(message, throwable);
    }

    @Override
    public void trace(String message, Object[] args)
    {
        delegate.trace(message, args);
    }

    @Override
    public boolean isTraceEnabled()
    {
        return delegate.isTraceEnabled();
    }

    @Override
    public void warn(String message)
    {
        delegate.warn(message);
    }

    @Override
    public void warn(String message, Throwable throwable)
    {
        delegate.warn(message, throwable);
    }

    @Override
    public void warn(String message, Object[] args)
    {
        delegate.warn(message, args);
    }

    @Override
    public void softWarn(String message, Throwable throwable)
    {
        delegate.softWarn(message, throwable);
    }

    @Override
    public boolean isWarnEnabled()
    {
        return delegate.isWarnEnabled();
    }

    @Override
    public void fatal(String message)
    {
        delegate.fatal(message);
    }

    @Override
    public void fatal(String message, Throwable throwable)
    {
        delegate.fatal(message, throwable);
    }

    @Override
    public void fatal(String message, Object[] args)
    {
        delegate.fatal(message, args);
    }

    @Override
    public boolean isFatalEnabled()
    {
        // Like the other enabled checks, this reads the delegate's state on each call rather than
        // caching it.
        return delegate.isFatalEnabled();
    }
}
