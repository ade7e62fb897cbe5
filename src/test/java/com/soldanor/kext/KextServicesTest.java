package com.soldanor.kext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldanor.logback.LogbackManager;
import com.soldanor.util.logging.LogConfigurator;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The services an extension reaches the server's logging and threads through. */
class KextServicesTest {

    @TempDir
    Path conf;

    @Test
    void addedConfigurationReachesTheLoggingManager() throws Exception {
        LogbackManager manager = new LogbackManager();
        try {
            manager.configure(Files.writeString(conf.resolve("logback.xml"),
                "<configuration><root level='INFO'/></configuration>").toFile());
            LogConfigurator.setManager(manager);
            KextLoggingServices.addConfiguration(Files.writeString(conf.resolve("kext.xml"), "<configuration>"
                + "<appender name='KEXT' class='com.soldanor.logback.RelativeFileAppenders$FileAppender'>"
                + "<file>logs/kext.log</file><encoder><pattern>%logger %msg%n</pattern></encoder></appender>"
                + "<logger name='kext' level='DEBUG'><appender-ref ref='KEXT'/></logger></configuration>").toString());
            KextLoggingServices.getLogger("kext.a").debug("loaded");
            assertEquals("kext.a loaded" + System.lineSeparator(), Files.readString(conf.resolve("logs/kext.log")));
        } finally {
            manager.flush();
        }
    }

    @Test
    void multiplexerRunsTheActionsOfAKeyInOrderPastAFailingOne() throws Exception {
        KextMultiplexer<String> multiplexer = KextThreadingServices.createMultiplexer("MUX", 2, 4,
            getClass().getClassLoader(), KextLoggingServices.getLogger("kext.mux"));
        List<Integer> done = new CopyOnWriteArrayList<>();
        CountDownLatch last = new CountDownLatch(1);
        multiplexer.execute("a", () -> { throw new IllegalStateException("failed"); });
        for (int i = 0; i < 50; i++) {
            int n = i;
            multiplexer.execute("a", () -> done.add(n));
        }
        multiplexer.execute("a", last::countDown);
        last.await(10, TimeUnit.SECONDS);
        assertEquals(50, done.size());
        for (int i = 0; i < 50; i++) {
            assertEquals(i, done.get(i));
        }
        assertEquals(4, multiplexer.getMaxSize());
    }
}
