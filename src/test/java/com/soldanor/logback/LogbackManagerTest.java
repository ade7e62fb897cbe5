package com.soldanor.logback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.RollingPolicyBase;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/** The manager on the program's logback context, configured from files in a temporary conf folder. */
class LogbackManagerTest {

    @TempDir
    Path conf;

    private final LogbackManager manager = new LogbackManager();

    @AfterEach
    void stop() {
        manager.flush();
    }

    private File write(String name, String xml) throws Exception {
        return Files.writeString(conf.resolve(name), xml).toFile();
    }

    private String read(String name) throws Exception {
        return Files.readString(conf.resolve(name));
    }

    @Test
    void configuresFromTheShippedFileWritingUnderItsFolderUntilFlushed() throws Exception {
        File file = Files.copy(Paths.get("conf/logback.xml"), conf.resolve("logback.xml")).toFile();
        manager.configure(file);
        org.slf4j.Logger logger = LoggerFactory.getLogger("server.start");
        logger.info("started on {}", "port 8080");
        logger.debug("hidden");
        RollingFileAppender<?> appender = (RollingFileAppender<?>)
            ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT")).getAppender("FILE");
        String pattern = ((RollingPolicyBase) appender.getRollingPolicy()).getFileNamePattern();
        assertEquals(conf.resolve("logs/server-%d{yyyy-MM-dd}.log").toString(), pattern);
        manager.flush();
        assertFalse(appender.isStarted());
        String log = read("logs/server.log");
        assertTrue(log.contains("INFO  [main] server.start - started on port 8080"), log);
        assertFalse(log.contains("hidden"), log);
    }

    @Test
    void addedConfigurationExtendsTheCurrentOne() throws Exception {
        assertThrows(IllegalStateException.class, () -> manager.addConfiguration(write("x.xml", "")));
        manager.configure(write("logback.xml", "<configuration><root level='INFO'/></configuration>"));
        manager.addConfiguration(write("kext.xml", "<configuration>"
            + "<appender name='KEXT' class='com.soldanor.logback.RelativeFileAppenders$FileAppender'>"
            + "<file>logs/kext.log</file><encoder><pattern>%logger %msg%n</pattern></encoder></appender>"
            + "<logger name='kext' level='DEBUG'><appender-ref ref='KEXT'/></logger></configuration>"));
        LoggerFactory.getLogger("kext.a").debug("loaded");
        assertEquals("kext.a loaded" + System.lineSeparator(), read("logs/kext.log"));
    }

    @Test
    void tellsConfiguredAndConsumedLoggersUpToRoot() throws Exception {
        manager.configure(write("logback.xml", "<configuration>"
            + "<appender name='LIST' class='ch.qos.logback.core.read.ListAppender'/>"
            + "<logger name='a.b' level='WARN'><appender-ref ref='LIST'/></logger></configuration>"));
        assertTrue(manager.isLoggerConfigured("a.b"));
        assertFalse(manager.isLoggerConfigured("never.named"));
        assertTrue(manager.isLoggerConsumed("a.b.c"));
        assertFalse(manager.isLoggerConsumed("a.bc"));
        assertFalse(manager.isLoggerConsumed("other"));
    }

    @Test
    void ensuringDebugLowersTheLevelOfACoarserLogger() throws Exception {
        manager.configure(write("logback.xml", "<configuration><root level='WARN'/></configuration>"));
        manager.getLogger("plain", false);
        manager.getLogger("detail", true);
        assertFalse(LoggerFactory.getLogger("plain").isDebugEnabled());
        assertTrue(LoggerFactory.getLogger("detail").isDebugEnabled());
        assertFalse(LoggerFactory.getLogger("detail").isTraceEnabled());
    }
}
