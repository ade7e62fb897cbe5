/*
 * Loads a logback configuration through Joran into the logger context that slf4j exposes, and
 * answers questions about that context for the logging bridge. Call configure first. It records
 * the configurator that addConfiguration reuses and the context that flush stops. Before parsing,
 * it publishes the configuration file's directory to the relative-file bridge, so appenders built
 * from the file can resolve relative names against it. When slf4j is bound to another
 * implementation, the logger checks answer true.
 */
package com.soldanor.logback;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.util.StatusPrinter;

import com.soldanor.logback_bridge.LoggingManager;
import com.soldanor.logback_bridge.MyLogger;
import com.soldanor.logback_bridge.RelativeFileAppenderBridge;

import java.io.File;
import java.util.Iterator;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogbackManager implements LoggingManager {

    private JoranConfigurator configurator;
    private LoggerContext loggerContext;


    @Override
    public void configure(File configFile)
            throws Exception {
        if (! configFile.isFile()) {
            throw new Exception("Logging configuration file " + configFile
                    + " not found");
        }

        File propsDir = configFile.getParentFile();

        StatusPrinter.setPrintStream(System.err);

        ILoggerFactory ilf = LoggerFactory.getILoggerFactory();
        if (! (ilf instanceof LoggerContext)) {
            throw new Exception("Logback library unreachable: it might be hidden by another slf4j implementation");
        }
        loggerContext = (LoggerContext) ilf;
        // Stopping the context also resets it, so loggers and appenders from an earlier
        // configuration are cleared before the new file is applied.
        loggerContext.stop();

        // This must come before doConfigure, because appenders built while parsing read this
        // directory when their file names are set.
        RelativeFileAppenderBridge.getMyInstance().setLsConfDir(propsDir.getAbsolutePath());

        JoranConfigurator cfg = new JoranConfigurator();
        cfg.setContext(loggerContext);

        try {
            cfg.doConfigure(configFile);
            // The configurator is stored only after a successful parse, so a failing parse never
            // records this configurator.
            configurator = cfg;

        } finally {
            // This runs in finally, so status errors and warnings reach System.err even when
            // doConfigure throws.
            StatusPrinter.printInCaseOfErrorsOrWarnings(loggerContext);
        }
    }

    @Override
    public void addConfiguration(File configFile) throws Exception {
        if (configurator == null) {
            throw new IllegalStateException("Logging not yet initialized");
        }
        if (! configFile.isFile()) {
            throw new Exception("Extended logging configuration file "
                    + configFile + " not found");
        }
        // Uses the same configurator and context without stopping them, so the extra file adds to
        // the current setup.
        configurator.doConfigure(configFile);
    }

    @Override
    public boolean isLoggerConfigured(String name) {
        ILoggerFactory factory = LoggerFactory.getILoggerFactory();
        if (factory instanceof LoggerContext) {
            LoggerContext logbackContext = (LoggerContext)factory;
            // exists returns null for a name no logger has been created for, and it does not
            // create one as getLogger would.
            return logbackContext.exists(name) != null;
        } else {
            return true;
        }
    }

    @Override
    public boolean isLoggerConsumed(String name) {
        Logger lggr = LoggerFactory.getLogger(name);
        if (lggr instanceof ch.qos.logback.classic.Logger) {
            ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) lggr;
            Iterator<?> appenders = logger.iteratorForAppenders();
            if (appenders.hasNext()) {
                return true;
            } else {
                // Walks up the dotted name. For "a.b.c" with no appenders it tries "a.b", then
                // "a", then "ROOT"; it answers false only when ROOT also has no appenders.
                int dotPos = name.lastIndexOf('.');
                if (name.equals("ROOT")) {
                    return false;
                } else if (dotPos != -1) {
                    return isLoggerConsumed(name.substring(0, dotPos));
                } else {
                    return isLoggerConsumed("ROOT");
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public MyLogger getLogger(String name, boolean ensureDebug) {
        return new LoggerImpl(name, ensureDebug);
    }

    @Override
    public synchronized void flush() {
        if (loggerContext != null) {
            loggerContext.stop();
        }
    }

}
