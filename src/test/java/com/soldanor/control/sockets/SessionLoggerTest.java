package com.soldanor.control.sockets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.soldanor.config.Configuration;
import com.soldanor.control.connections.Listener;
import com.soldanor.init.ConfigManager;
import com.soldanor.logging.Logger;
import com.soldanor.logging.LoggerFactory;
import java.net.InetAddress;
import org.junit.jupiter.api.Test;

/** The lines of a connection's session name its client and its listener. */
class SessionLoggerTest {

    @Test
    void sessionLinesCarryTheClientAndTheListener() throws Exception {
        ch.qos.logback.classic.Logger target =
            (ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("sessions");
        ListAppender<ILoggingEvent> list = new ListAppender<>();
        list.setContext(target.getLoggerContext());
        list.start();
        target.addAppender(list);
        target.setAdditive(false);
        ConnectionSettings listener = new ConnectionSettings(false,
            new Configuration("http", 8080, ConfigManager.getConfigSource()), LoggerFactory.getInstance(getClass()));
        SessionSettings session = new SessionSettings(new Listener(InetAddress.getByName("10.1.2.3"), 5123), listener, 0);
        Logger.getLogger("sessions").forSession(session).warn("slow");
        assertEquals("slow [10.1.2.3:5123, http]", list.list.get(0).getFormattedMessage());
    }
}
