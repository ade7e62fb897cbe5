package com.soldanor.logback;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import com.soldanor.logback_bridge.BridgeClient;
import com.soldanor.logback_bridge.BridgeEvent;
import com.soldanor.logback_bridge.MyLevel;
import com.soldanor.logback_bridge.ProducerAppenderBridge;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Lines logged through a configured producer appender reach the bridge's listeners on its thread. */
class ProducerAppenderTest {

    private final ProducerAppenderBridge bridge = ProducerAppenderBridge.getMyInstance();
    private final BlockingQueue<BridgeEvent> received = new LinkedBlockingQueue<>();
    private final BridgeClient collector = received::add;
    private final BridgeClient failing = event -> {
        throw new IllegalStateException("client gone");
    };
    private final BlockingQueue<String> errors = new LinkedBlockingQueue<>();

    private LoggerContext context() throws Exception {
        String xml = "<configuration><appender name='P' class='com.soldanor.logback.ProducerAppender'/>"
            + "<root level='INFO'><appender-ref ref='P'/></root></configuration>";
        LoggerContext context = new LoggerContext();
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(context);
        configurator.doConfigure(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return context;
    }

    @AfterEach
    void unregister() {
        bridge.removeListener(collector);
        bridge.removeListener(failing);
        bridge.setErrorListener(null);
    }

    @Test
    void streamsEventsToTheListeners() throws Exception {
        bridge.addListener(collector);
        context().getLogger("stream").error("lost {}", "item", new IllegalStateException("boom"));
        BridgeEvent event = received.poll(5, TimeUnit.SECONDS);
        assertEquals(MyLevel.ERROR, event.getLevel());
        assertEquals("lost {}", event.getMessage());
        assertEquals("item", event.getArgumentArray()[0]);
        assertEquals("java.lang.IllegalStateException: boom", event.getThrowableMessage());
        assertEquals(Thread.currentThread().getName(), event.getThreadName());
    }

    @Test
    void aFailingListenerIsReportedAndLaterEventsStillFlow() throws Exception {
        bridge.setErrorListener((msg, t) -> errors.add(msg + t.getMessage()));
        bridge.addListener(failing);
        bridge.addListener(collector);
        LoggerContext context = context();
        context.getLogger("stream").info("first");
        assertEquals("Failed to dispatch log message:client gone", errors.poll(5, TimeUnit.SECONDS));
        bridge.removeListener(failing);
        context.getLogger("stream").warn("second");
        assertEquals("second", received.poll(5, TimeUnit.SECONDS).getMessage());
    }
}
