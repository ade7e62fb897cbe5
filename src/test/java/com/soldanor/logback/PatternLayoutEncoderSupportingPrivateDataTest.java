package com.soldanor.logback;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.LoggingEvent;
import com.soldanor.logback_bridge.PrivateStringContainer;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class PatternLayoutEncoderSupportingPrivateDataTest {

    private static PrivateStringContainer secret(String data, boolean protecting) {
        return new PrivateStringContainer() {
            public boolean isProtecting() {
                return protecting;
            }
            public String getPrivateData() {
                return data;
            }
            public String toString() {
                return protecting ? "***" : data;
            }
        };
    }

    @Test
    void encodesThePrivateDataWhileTheEventKeepsItProtected() {
        LoggerContext context = new LoggerContext();
        PatternLayoutEncoderSupportingPrivateData encoder = new PatternLayoutEncoderSupportingPrivateData();
        encoder.setContext(context);
        encoder.setPattern("%msg");
        encoder.start();
        LoggingEvent event = new LoggingEvent("fqcn", context.getLogger("auth"), Level.INFO,
            "{} logs in with {} from {}", null,
            new Object[] {"bob", secret("pw", true), "host"});
        assertEquals("bob logs in with *** from host", event.getFormattedMessage());
        assertEquals("bob logs in with pw from host", new String(encoder.encode(event), StandardCharsets.UTF_8));
    }
}
