package com.soldanor.logback;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.soldanor.logback_bridge.MyLevel;
import com.soldanor.logback_bridge.MyLogger;

import org.slf4j.LoggerFactory;

public class LoggerImpl implements MyLogger {

    private static final String FQCN = LoggerImpl.class.getName();

    private final Logger logger;

    public LoggerImpl(String name, boolean ensureDebug) {
        logger = (Logger) LoggerFactory.getLogger(name);
        // The logger gets DEBUG when configured coarser, so its debug lines reach the appenders'
        // filters.
        if (ensureDebug && ! logger.isDebugEnabled()) {
            logger.setLevel(Level.DEBUG);
        }
    }

    @Override
    public boolean isEnabled(MyLevel level) {
        return logger.isEnabledFor(Level.toLevel(level.name()));
    }

    @Override
    public void log(MyLevel level, String msg, Object[] args, Throwable t) {
        logger.log(null, FQCN, Level.toLocationAwareLoggerInteger(Level.toLevel(level.name())), msg, args, t);
    }
}
