package com.soldanor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shipped MQTT set behind the licence, bridging a mosquitto: a session subscribes the item of
 * a broker and sends it the JSON control packets as messages; what the broker sends back comes as
 * the updates of the session's item, and the extension's MBeans count that traffic. Run in a JVM of
 * its own (see pom.xml), as the start is made once.
 */
class MqttServeTest {

    @TempDir
    static Path conf;

    private static Mosquitto mosquitto;

    private static ServerControl control;

    private static final ListAppender<ILoggingEvent> log = new ListAppender<>();

    private static final MBeanServer jmx = ManagementFactory.getPlatformMBeanServer();

    private static ObjectName broker;

    private final Map<String, Integer> sequences = new HashMap<>();

    private static final String PUBLISH = "{\"type\":\"PUBLISH\",\"message\":{\"qos\":0,\"destinationName\":\"u\",\"payload\":\"aGk=\"}}";

    private static final String SUBSCRIBE = "{\"type\":\"SUBSCRIBE\",\"packetId\":1,\"qos\":0,\"topicFilter\":\"t/#\"}";

    @BeforeAll
    static void serve() throws Exception {
        broker = new ObjectName("cool.mqtt.jmx:type=ConfiguredMqttBrokerMBean,name=local");
        mosquitto = Mosquitto.start(conf, Mosquitto.freePort());
        Files.writeString(conf.resolve("server.properties"), Files.readString(Paths.get("conf/server.properties"))
            .replace("http.port=8080", "http.port=0").replace("tcp://127.0.0.1:1883", mosquitto.uri("tcp").toString())
            + "broker.local.client_id_prefix=bridge-\n");
        Files.copy(Paths.get("conf/adapters/mqtt/adapters.xml"),
            Files.createDirectories(conf.resolve("adapters/mqtt")).resolve("adapters.xml"));
        ConfigManager.load(conf.resolve("server.properties").toFile());
        ServiceProvider services = new ServiceProvider();
        ServiceRegistry.configure(services, ClientListener.forPrefix("server"));
        control = ServerMain.serve(ConfigManager.getConfigSource(), services);
        ch.qos.logback.classic.Logger messages = (ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("messages");
        log.start();
        messages.addAppender(log);
        messages.setLevel(Level.INFO);
    }

    @AfterAll
    static void stop() throws Exception {
        control.stop();
        mosquitto.close();
    }

    /** A session of the set that subscribed the item of broker local. */
    private static Session session(String user) throws Exception {
        Session session = ItemsServeTest.session("MQTT", user);
        ItemsServeTest.subscribe(session, new ItemsServeTest.Items("DEFAULT", "local"));
        return session;
    }

    /** Sends a message of the session, as its client numbers them, its outcome logged by "messages". */
    private void send(Session session, String json) throws Exception {
        SessionBinder.sendMessage(session.getId(), new ItemRequest(null, "", false, sequences.merge(session.getId(), 1, Integer::sum),
            false, new ItemRequestParams(json), Logger.getLogger("messages")), ItemsServeTest.context());
    }

    /** The next answer to the session, on its item of broker local: a packet of that type, or an "error". */
    private static JsonObject next(Session session, String type) throws Exception {
        ItemSource update = session.getPage().getSender().poll(10, TimeUnit.SECONDS);
        assertNotNull(update, "no " + type);
        assertEquals("local@" + session.getId(), update.getName());
        JsonObject json = JsonParser.parseString(update.lookup("value").describe()).getAsJsonObject();
        assertEquals(type, json.has("error") ? "error" : json.get("type").getAsString(), json.toString());
        return json;
    }

    /** Waits for the outcome of a message of the session, as logged. */
    private static ILoggingEvent outcome(String session, Level level) throws Exception {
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

    /** The sessions end: their items are let go at the adapter, and the broker's MBean with the last. */
    private static void end(Session... sessions) throws Exception {
        for (Session session : sessions) {
            ServiceRegistry.get(SessionContext.class).sessionManager.close(session.getId(), ErrorCode.TERMINATED.toCause());
        }
        for (int i = 0; i < 100 && jmx.isRegistered(broker); i++) {
            Thread.sleep(50);
        }
        assertFalse(jmx.isRegistered(broker));
    }

    @Test
    @Timeout(60)
    void aSessionsPacketsReachTheBrokerOfItsItemAndTheBrokersComeBackAsItsUpdates() throws Exception {
        ObjectName global = jmx.queryNames(new ObjectName("cool.mqtt.jmx:type=GlobalMqttStatusMBean,*"), null).iterator().next();
        long up = (Long) jmx.getAttribute(global, "CumulUpstreamMessages");
        long down = (Long) jmx.getAttribute(global, "CumulDownstreamMessages");
        Listener peerEvents = new Listener();
        MqttClientImpl peer = new MqttClientImpl(new ClientOptions(mosquitto.uri("tcp")), "peer");
        peer.setConnectionHandler(peerEvents);
        peer.connect(new ConnectParams(true, 0, 5, null, null, null, null));
        peerEvents.next(ConnAck.class);
        peer.subscribe(new Subscription("u", QoS.AT_MOST_ONCE));
        peerEvents.next(SubAck.class);

        // the session subscribes the item of broker local, then sends its packets
        Session session = session("alice");
        send(session, "{\"type\":\"CONNECT\"}");
        next(session, "CONNECT");
        assertTrue(Files.readString(conf.resolve("mosquitto-" + mosquitto.uri("tcp").getPort() + ".log"))
            .contains(" as bridge-local@" + session.getId() + " "), "mosquitto saw no client");
        send(session, SUBSCRIBE);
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
        ILoggingEvent unknown = outcome(session.getId(), Level.WARN);
        assertEquals(IllegalArgumentException.class.getName(), unknown.getThrowableProxy().getCause().getClassName());
        Session nowhere = ItemsServeTest.session("MQTT", "bob");
        assertThrows(RequestFailure.class, () -> ItemsServeTest.subscribe(nowhere, new ItemsServeTest.Items("DEFAULT", "nowhere")));
        send(nowhere, "{\"type\":\"CONNECT\"}");
        assertTrue(outcome(nowhere.getId(), Level.INFO).getFormattedMessage().endsWith("refused: Broker reference not valid"));

        // the traffic, as the data adapter's MBean and the broker's show it once sampled
        JmxBeans.takeSample();
        for (ObjectName name : Arrays.asList(global, broker)) {
            assertEquals(name == global ? up + 2 : 2L, jmx.getAttribute(name, "CumulUpstreamMessages"));
            assertEquals(name == global ? down + 2 : 2L, jmx.getAttribute(name, "CumulDownstreamMessages"));
            assertEquals(1, jmx.getAttribute(name, "ClientConnections"));
            assertEquals(1, jmx.getAttribute(name, "BrokerConnections"));
            assertTrue((Double) jmx.getAttribute(name, "MaxDownstreamMessageFrequency") > 0, name.toString());
        }
        assertEquals(Arrays.asList("bridge-local@" + session.getId()), jmx.getAttribute(broker, "ClientIdList"));

        end(session);
        peer.sendDisconnect();
    }

    @Test
    @Timeout(60)
    void twoSessionsOnOneBrokerHaveAConnectionEachAndTheirOwnAnswers() throws Exception {
        Session alice = session("alice"), bob = session("bob");
        send(alice, "{\"type\":\"CONNECT\"}");
        next(alice, "CONNECT");
        send(bob, "{\"type\":\"CONNECT\"}");
        next(bob, "CONNECT");
        assertEquals(Set.of("bridge-local@" + alice.getId(), "bridge-local@" + bob.getId()),
            new HashSet<>((List<?>) jmx.getAttribute(broker, "ClientIdList")));
        // alice subscribes, bob publishes: the broker sends it on alice's connection alone
        send(alice, SUBSCRIBE);
        next(alice, "SUBACK");
        send(bob, "{\"type\":\"PUBLISH\",\"message\":{\"qos\":0,\"destinationName\":\"t/1\",\"payload\":\"aGk=\"}}");
        next(alice, "PUBLISH");
        assertNull(bob.getPage().getSender().poll(500, TimeUnit.MILLISECONDS));

        // alice's end closes her connection, and bob's goes on
        ServiceRegistry.get(SessionContext.class).sessionManager.close(alice.getId(), ErrorCode.TERMINATED.toCause());
        for (int i = 0; i < 100 && ((List<?>) jmx.getAttribute(broker, "ClientIdList")).size() > 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("bridge-local@" + bob.getId()), jmx.getAttribute(broker, "ClientIdList"));
        send(bob, SUBSCRIBE);
        next(bob, "SUBACK");
        end(bob);
    }

    @Test
    @Timeout(60)
    void aSessionKeepsItsBrokerWhenItsNextSubscriptionFails() throws Exception {
        Session session = session("carol");
        assertThrows(RequestFailure.class, () -> ItemsServeTest.subscribe(session, new ItemsServeTest.Items("DEFAULT", "nowhere")));
        send(session, "{\"type\":\"CONNECT\"}");
        next(session, "CONNECT");
        end(session);
    }

    @Test
    @Timeout(60)
    void aPacketBeforeConnectIsAnsweredWithAnErrorAndNotSent() throws Exception {
        Session session = session("dave");
        for (String packet : List.of(PUBLISH, SUBSCRIBE, "{\"type\":\"DISCONNECT\"}")) {
            send(session, packet);
            assertEquals("IllegalStateException", next(session, "error").getAsJsonObject("error").get("exception").getAsString());
        }
        JmxBeans.takeSample();
        assertEquals(0L, jmx.getAttribute(broker, "CumulUpstreamMessages"));
        send(session, "{\"type\":\"CONNECT\"}");
        next(session, "CONNECT");
        end(session);
    }

    @Test
    @Timeout(60)
    void aPacketAfterDisconnectIsAnsweredWithAnErrorAndASessionsEndDropsItsFilters() throws Exception {
        Session alice = session("erin"), bob = session("frank");
        for (Session session : List.of(alice, bob)) {
            send(session, "{\"type\":\"CONNECT\"}");
            next(session, "CONNECT");
            send(session, SUBSCRIBE);
            next(session, "SUBACK");
        }
        send(alice, SUBSCRIBE.replace("t/#", "a/1"));
        next(alice, "SUBACK");
        send(alice, "{\"type\":\"DISCONNECT\"}");
        next(alice, "DISCONNECT");
        for (String packet : List.of(PUBLISH, SUBSCRIBE.replace("t/#", "a/2"))) {
            send(alice, packet);
            assertEquals("IllegalStateException", next(alice, "error").getAsJsonObject("error").get("exception").getAsString());
        }
        JmxBeans.takeSample();
        assertEquals(0L, jmx.getAttribute(broker, "CumulUpstreamMessages"));
        send(alice, "{\"type\":\"CONNECT\"}");
        next(alice, "CONNECT");

        // alice's end drops her filters, bob's t/# stays
        ServiceRegistry.get(SessionContext.class).sessionManager.close(alice.getId(), ErrorCode.TERMINATED.toCause());
        for (int i = 0; i < 100 && ((List<?>) jmx.getAttribute(broker, "TopicList")).size() > 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("t/#"), jmx.getAttribute(broker, "TopicList"));
        end(bob);
    }
}
