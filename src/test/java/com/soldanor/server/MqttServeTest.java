package com.soldanor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldanor.control.ServerControl;
import com.soldanor.control.ServiceProvider;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigManager;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.logging.Logger;
import com.soldanor.m.session.Session;
import com.soldanor.m.session.SessionBinder;
import com.soldanor.m.session.SessionContext;
import com.soldanor.metrics.JmxBeans;
import com.soldanor.mqtt_client.ClientOptions;
import com.soldanor.mqtt_client.ConnectParams;
import com.soldanor.mqtt_client.Listener;
import com.soldanor.mqtt_client.Mosquitto;
import com.soldanor.mqtt_client.MqttClientImpl;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.Message;
import com.soldanor.mqtt_client.packet.QoS;
import com.soldanor.mqtt_client.packet.SubAck;
import com.soldanor.mqtt_client.packet.Subscription;
import com.soldanor.protocol.ErrorCode;
import com.soldanor.subscription2.ItemRequest;
import com.soldanor.subscription2.ItemRequestParams;
import com.soldanor.subscription3.RequestFailure;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shipped MQTT set behind the licence, bridging a mosquitto: a session subscribes the item of
 * a broker and sends it the JSON control packets as messages; what the broker sends back comes as
 * the item's updates, and the extension's MBeans count that traffic. Run in a JVM of its own (see
 * pom.xml), as the start is made once.
 */
class MqttServeTest {

    @TempDir
    Path conf;

    private int sequence;

    private static final String PUBLISH = "{\"type\":\"PUBLISH\",\"message\":{\"qos\":0,\"destinationName\":\"u\",\"payload\":\"aGk=\"}}";

    /** Sends a message of the session, as its client numbers them, its outcome logged by "messages". */
    private void send(Session session, String json) throws Exception {
        SessionBinder.sendMessage(session.getId(), new ItemRequest(null, "", false, ++sequence, false,
            new ItemRequestParams(json), Logger.getLogger("messages")), ItemsServeTest.context());
    }

    private static JsonObject next(Session session, String type) throws Exception {
        ItemSource update = session.getPage().getSender().poll(10, TimeUnit.SECONDS);
        assertNotNull(update, "no " + type);
        assertEquals("local", update.getName());
        JsonObject json = JsonParser.parseString(update.lookup("value").describe()).getAsJsonObject();
        assertEquals(type, json.get("type").getAsString(), json.toString());
        return json;
    }

    /** Waits for the outcome of a message of the session, as logged. */
    private static ILoggingEvent outcome(ListAppender<ILoggingEvent> log, String session, Level level) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (ILoggingEvent event : log.list.toArray(new ILoggingEvent[0])) {
                if (event.getLevel() == level && event.getFormattedMessage().contains(session)) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no outcome of session " + session + ": " + log.list);
    }

    @Test
    @Timeout(60)
    void aSessionsPacketsReachTheBrokerOfItsItemAndTheBrokersComeBackAsItsUpdates() throws Exception {
        MBeanServer jmx = ManagementFactory.getPlatformMBeanServer();
        ObjectName broker = new ObjectName("cool.mqtt.jmx:type=ConfiguredMqttBrokerMBean,name=local");
        try (Mosquitto mosquitto = Mosquitto.start(conf, Mosquitto.freePort())) {
            Files.writeString(conf.resolve("server.properties"), Files.readString(Paths.get("conf/server.properties"))
                .replace("http.port=8080", "http.port=0").replace("tcp://127.0.0.1:1883", mosquitto.uri("tcp").toString())
                + "broker.local.client_id_prefix=bridge-\n");
            Files.copy(Paths.get("conf/adapters/mqtt/adapters.xml"),
                Files.createDirectories(conf.resolve("adapters/mqtt")).resolve("adapters.xml"));
            ConfigManager.load(conf.resolve("server.properties").toFile());
            ServiceProvider services = new ServiceProvider();
            ServiceRegistry.configure(services, ClientListener.forPrefix("server"));
            ServerControl control = ServerMain.serve(ConfigManager.getConfigSource(), services);
            ch.qos.logback.classic.Logger messages = (ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("messages");
            ListAppender<ILoggingEvent> log = new ListAppender<>();
            log.start();
            messages.addAppender(log);
            messages.setLevel(Level.INFO);
            try {
                Listener peerEvents = new Listener();
                MqttClientImpl peer = new MqttClientImpl(new ClientOptions(mosquitto.uri("tcp")), "peer");
                peer.setConnectionHandler(peerEvents);
                peer.connect(new ConnectParams(true, 0, 5, null, null, null, null));
                peerEvents.next(ConnAck.class);
                peer.subscribe(new Subscription("u", QoS.AT_MOST_ONCE));
                peerEvents.next(SubAck.class);

                // the session subscribes the item of broker local, then sends its packets
                Session session = ItemsServeTest.session("MQTT", "alice");
                ItemsServeTest.subscribe(session, new ItemsServeTest.Items("DEFAULT", "local"));
                send(session, "{\"type\":\"CONNECT\"}");
                next(session, "CONNECT");
                assertTrue(Files.readString(conf.resolve("mosquitto-" + mosquitto.uri("tcp").getPort() + ".log"))
                    .contains(" as bridge-local "), "mosquitto saw no client");
                send(session, "{\"type\":\"SUBSCRIBE\",\"packetId\":1,\"qos\":0,\"topicFilter\":\"t/#\"}");
                next(session, "SUBACK");
                peer.send(new Message("t/1", "one".getBytes(), QoS.AT_MOST_ONCE, false));
                peer.send(new Message("t/2", "two".getBytes(), QoS.AT_MOST_ONCE, false));
                assertEquals("t/1", next(session, "PUBLISH").getAsJsonObject("message").get("destinationName").getAsString());
                assertEquals("t/2", next(session, "PUBLISH").getAsJsonObject("message").get("destinationName").getAsString());
                // twice in a row: the second goes out once the first, at QoS 0, is written
                send(session, PUBLISH);
                send(session, PUBLISH);
                for (int i = 0; i < 2; i++) {
                    assertEquals("hi", new String(peerEvents.received.poll(10, TimeUnit.SECONDS).getMessage().getPayload()));
                }

                // an unknown packet type; a session whose item is no configured broker
                send(session, "{\"type\":\"PING\"}");
                ILoggingEvent unknown = outcome(log, session.getId(), Level.WARN);
                assertEquals(IllegalArgumentException.class.getName(), unknown.getThrowableProxy().getCause().getClassName());
                Session nowhere = ItemsServeTest.session("MQTT", "bob");
                assertThrows(RequestFailure.class, () -> ItemsServeTest.subscribe(nowhere, new ItemsServeTest.Items("DEFAULT", "nowhere")));
                sequence = 0;
                send(nowhere, "{\"type\":\"CONNECT\"}");
                assertTrue(outcome(log, nowhere.getId(), Level.INFO).getFormattedMessage().endsWith("refused: Broker reference not valid"));

                // the traffic, as the data adapter's MBean and the broker's show it once sampled
                JmxBeans.takeSample();
                ObjectName global = jmx.queryNames(new ObjectName("cool.mqtt.jmx:type=GlobalMqttStatusMBean,*"), null).iterator().next();
                for (ObjectName name : Arrays.asList(global, broker)) {
                    assertEquals(2L, jmx.getAttribute(name, "CumulUpstreamMessages"));
                    assertEquals(2L, jmx.getAttribute(name, "CumulDownstreamMessages"));
                    assertEquals(1, jmx.getAttribute(name, "ClientConnections"));
                    assertEquals(1, jmx.getAttribute(name, "BrokerConnections"));
                    assertTrue((Double) jmx.getAttribute(name, "MaxDownstreamMessageFrequency") > 0, name.toString());
                }
                assertEquals(Arrays.asList("bridge-local"), jmx.getAttribute(broker, "ClientIdList"));

                // the session ends: its item is let go at the adapter, and the broker's MBean with it
                ServiceRegistry.get(SessionContext.class).sessionManager.close(session.getId(), ErrorCode.TERMINATED.toCause());
                for (int i = 0; i < 100 && jmx.isRegistered(broker); i++) {
                    Thread.sleep(50);
                }
                assertFalse(jmx.isRegistered(broker));
                peer.sendDisconnect();
            } finally {
                messages.detachAppender(log);
                control.stop();
            }
        }
    }
}
