package com.soldanor.logback;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.soldanor.logback_bridge.ExtractClientFilterBridge;
import com.soldanor.logback_bridge.IPMatchChecker;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** The filters as logback loads them from a configuration, deciding on real events. */
class FiltersTest {

    private LoggerContext context;

    private List<String> passed() {
        ListAppender<ILoggingEvent> list =
            (ListAppender<ILoggingEvent>) context.getLogger(Logger.ROOT_LOGGER_NAME).getAppender("LIST");
        return list.list.stream().map(e -> e.getLoggerName() + ":" + e.getFormattedMessage())
            .collect(Collectors.toList());
    }

    private void configure(String filter) throws Exception {
        String xml = "<configuration><appender name='LIST' class='ch.qos.logback.core.read.ListAppender'>"
            + filter + "</appender><root level='TRACE'><appender-ref ref='LIST'/></root></configuration>";
        context = new LoggerContext();
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(context);
        configurator.doConfigure(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void floodFilterLetsOneLinePerIntervalThroughForItsSubtree() throws Exception {
        configure("<filter class='com.soldanor.logback.FloodFilter'>"
            + "<minMillis>60000</minMillis><baseLogger>a.b</baseLogger></filter>");
        context.getLogger("a.b").info("first");
        context.getLogger("a.b").info("second");
        context.getLogger("a.b.c").info("child");
        context.getLogger("a.bc").info("sibling");
        context.getLogger("other").info("other");
        assertEquals(List.of("a.b:first", "a.bc:sibling", "other:other"), passed());
    }

    @Test
    void floodFilterWithoutBaseLoggerThrottlesEveryLogger() throws Exception {
        configure("<filter class='com.soldanor.logback.FloodFilter'/>");
        context.getLogger("x").info("first");
        context.getLogger("y").info("second");
        assertEquals(List.of("x:first"), passed());
    }

    @Test
    void stringMatchFilterDecidesOnTheFormattedMessageOfItsLogger() throws Exception {
        configure("<filter class='com.soldanor.logback.StringMatchFilter'>"
            + "<stringToMatch>secret</stringToMatch><optionalLogger>x</optionalLogger>"
            + "<onMatch>DENY</onMatch></filter>");
        context.getLogger("x").info("a {} value", "secret");
        context.getLogger("x").info("plain");
        context.getLogger("x.child").info("secret");
        context.getLogger("y").info("secret");
        assertEquals(List.of("x:plain", "x.child:secret", "y:secret"), passed());
    }

    @Test
    void stringMatchFilterWithoutStringStaysNeutral() throws Exception {
        configure("<filter class='com.soldanor.logback.StringMatchFilter'>"
            + "<onMatch>DENY</onMatch><onMismatch>DENY</onMismatch></filter>");
        context.getLogger("x").info("anything");
        assertEquals(List.of("x:anything"), passed());
    }

    @Test
    void loggerThresholdFilterAppliesToTheBaseLoggerAndItsChildrenOnly() throws Exception {
        configure("<filter class='com.soldanor.logback.LoggerThresholdFilter'>"
            + "<level>WARN</level><baseLogger>svc</baseLogger></filter>");
        context.getLogger("svc").info("info");
        context.getLogger("svc").warn("warn");
        context.getLogger("svc.sub").info("child");
        context.getLogger("svcx").info("sibling");
        context.getLogger("other").debug("other");
        assertEquals(List.of("svc:warn", "svcx:sibling", "other:other"), passed());
    }

    @Test
    void extractClientFilterLetsTheChosenClientLogInDetail() throws Exception {
        // Judges the addresses among the arguments, as the server's checker judges its sockets and
        // sessions.
        IPMatchChecker checker = new IPMatchChecker() {
            public Boolean isMatchingIP(InetAddress address, Object[] args, boolean usePreferred) {
                return Arrays.stream(args).filter(a -> a instanceof InetAddress).findFirst()
                    .map(address::equals).orElse(null);
            }
            public Boolean isMatchingSessionCreatorIP(InetAddress address, Object[] args, boolean usePreferred) {
                return Arrays.stream(args).filter(a -> a instanceof InetSocketAddress).findFirst()
                    .map(a -> address.equals(((InetSocketAddress) a).getAddress())).orElse(null);
            }
        };
        configure("<filter class='com.soldanor.logback.ExtractClientFilter'><address>192.0.2.1</address>"
            + "<includeSessions>true</includeSessions><minLevelForOthers>WARN</minLevelForOthers></filter>");
        InetAddress chosen = InetAddress.getByName("192.0.2.1");
        InetAddress other = InetAddress.getByName("192.0.2.2");
        ExtractClientFilterBridge.getMyInstance().setService(checker);
        try {
            Logger logger = context.getLogger("s");
            logger.debug("chosen {}", chosen);
            logger.debug("other {}", other);
            logger.warn("other warns {}", other);
            logger.debug("session {}", new InetSocketAddress(chosen, 80));
            logger.debug("no ip {}", "x");
        } finally {
            ExtractClientFilterBridge.getMyInstance().setService(null);
        }
        assertEquals(List.of("s:chosen /192.0.2.1", "s:other warns /192.0.2.2", "s:session /192.0.2.1:80",
            "s:no ip x"), passed());
    }
}
