package com.soldanor.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import ch.qos.logback.core.spi.FilterReply;
import com.soldanor.init.LogLevel;
import com.soldanor.init.LogSpec;
import com.soldanor.logback.ExtractClientFilter;
import com.soldanor.logback_bridge.ExtractClientFilterBridge;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** The server's loggers write their lines with their context into logback. */
class ContextLoggersTest {

    private static ListAppender<ILoggingEvent> listen(String name) {
        ch.qos.logback.classic.Logger target =
            (ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger(name);
        ListAppender<ILoggingEvent> list = new ListAppender<>();
        list.setContext(target.getLoggerContext());
        list.start();
        target.addAppender(list);
        target.setAdditive(false);
        return list;
    }

    private static List<String> lines(ListAppender<ILoggingEvent> list) {
        return list.list.stream().map(e -> e.getLevel() + " " + e.getLoggerName() + " " + e.getFormattedMessage())
            .collect(Collectors.toList());
    }

    @Test
    void contextsAndTheirChildrenWriteTheirNameOnEachLine() {
        ListAppender<ILoggingEvent> list = listen("subs");
        LogContext context = new ContextBuilder(LogSpec.create("subs", "", "")).createChild("Sub7", null);
        context.info("activated");
        context.child("items").warn("dropped");
        LoggerFactory plain = Logger.getLogger("subs").defaultLogger();
        plain.child("data").errorWithData("refused", com.soldanor.runtime.Response.of("42"));
        BaseLogger.create("subs", "", "").build(null).child("base").info("forwarded");
        assertEquals(List.of("INFO subs activated [Sub7]", "WARN subs.items dropped [Sub7]",
            "ERROR subs.data refused 42", "INFO subs.base forwarded"), lines(list));
        assertNotNull(LogContext.extractContext(list.list.get(1).getArgumentArray()));
    }

    @Test
    void socketLinesNameTheirSocketWhichTheClientFilterMatches() throws Exception {
        ListAppender<ILoggingEvent> list = listen("sockets.flow");
        SocketLogger logger = SocketLogger.create("sockets", "flow", "");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                Socket socket = new Socket(server.getInetAddress(), server.getLocalPort())) {
            SocketLogger.log(logger, LogLevel.WARN, "slow", socket);
            SocketLogger.log(logger, LogLevel.TRACE, "hidden", socket);
            SocketLogger.log(logger, LogLevel.INFO, "expired", "S12");
            assertEquals(List.of("WARN sockets.flow slow " + socket, "INFO sockets.flow expired S12"), lines(list));
        }
        ExtractClientFilterBridge.getMyInstance().setService(new ClientIPChecker());
        ExtractClientFilter filter = new ExtractClientFilter();
        filter.setAddress("127.0.0.1");
        assertEquals(FilterReply.ACCEPT, filter.decide(list.list.get(0)));
        assertEquals(FilterReply.NEUTRAL, filter.decide(list.list.get(1)));
        filter.setAddress("192.0.2.1");
        filter.setMinLevelForOthers("ERROR");
        assertEquals(FilterReply.DENY, filter.decide(list.list.get(0)));
    }
}
