package com.soldanor.init;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** The init loggers write their lines through slf4j into logback. */
class LoggerTest {

    @Test
    void linesReachLogbackUnderTheLoggersName() {
        ch.qos.logback.classic.Logger target =
            (ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("cache.drain");
        ListAppender<ILoggingEvent> list = new ListAppender<>();
        list.setContext(target.getLoggerContext());
        list.start();
        target.addAppender(list);
        target.setAdditive(false);
        Logger.getLogger("cache.drain").fatal("stopped");
        Notifier.create("cache", "", "drain").warn("slow {}", new Object[] { 5 });
        ClientListener.forPrefix("cache.drain").reportMisuse("misused", new IllegalStateException());
        assertEquals(List.of("ERROR stopped", "WARN slow 5", "WARN misused"), list.list.stream()
            .map(e -> e.getLevel() + " " + e.getFormattedMessage()).collect(Collectors.toList()));
    }
}
