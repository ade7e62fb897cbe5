package com.soldanor.logback;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.soldanor.logback_bridge.MyLogger;

import org.slf4j.LoggerFactory;

public class LoggerImpl implements MyLogger {

    public LoggerImpl(String name, boolean ensureDebug) {
        Logger logger = (Logger) LoggerFactory.getLogger(name);
        // The logger gets DEBUG when configured coarser, so its debug lines reach the appenders'
        // filters.
        if (ensureDebug && ! logger.isDebugEnabled()) {
            logger.setLevel(Level.DEBUG);
        }
    }
}
