package com.soldanor.mqtt_extender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldanor.interfaces.data.IndexedItemEvent;
import com.soldanor.interfaces.data.ItemEvent;
import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.interfaces.data.OldItemEvent;
import com.soldanor.kext.KextLoggingServices;
import com.soldanor.kext.KextMultiplexer;
import com.soldanor.kext.KextThreadingServices;
import com.soldanor.mqtt_client.BufferFactories;
import com.soldanor.mqtt_client.Mosquitto;
import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_extender.broker.BrokerSettings;
import com.soldanor.mqtt_extender.jmx.ConfiguredMqttBroker;
import com.soldanor.mqtt_extender.metrics.Metrics;
import com.soldanor.mqtt_extender.mqttjson.JsonSession;
import com.soldanor.mqtt_extender.mqttjson.MqttJsonBridge;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Client sessions bridged in JSON to a mosquitto, with their connections' actions on a
 * multiplexer.
 */
class BridgeTest {

    @TempDir
    Path dir;

    @Test
    void jsonGoesToTheBrokerAndBack() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> BrokerSettings.parse(Map.of("broker.b.keep_alive", "soon")));
        try (Mosquitto mosquitto = Mosquitto.start(dir, Mosquitto.freePort())) {
            BrokerSettings settings = BrokerSettings.parse(Map.of("broker.local.address", mosquitto.uri("tcp").toString(),
                    "broker.local.client_id_prefix", "bridge-")).get("local");
            Metrics metrics = new Metrics("local", new Metrics("global"), System.currentTimeMillis());
            ConfiguredMqttBroker broker = new ConfiguredMqttBroker(metrics, "local", settings);
            ClassLoader cl = getClass().getClassLoader();
            KextMultiplexer<String> sessions = KextThreadingServices.createMultiplexer("session", 1, 2, cl,
                    KextLoggingServices.getLogger("test.session"));
            KextMultiplexer<Connection> connections = KextThreadingServices.createMultiplexer("connection", 1, 2, cl,
                    KextLoggingServices.getLogger("test.connection"));
            MultiplexingProviderFactory clients = new MultiplexingProviderFactory(connections, 1, 2, 1);
            Updates a = new Updates();
            Updates b = new Updates();
            MqttJsonBridge bridgeA = new MqttJsonBridge(new JsonSession(new JsonSession.Context(sessions, "a", clients,
                    BufferFactories.getDefault())), broker, a, "itemA");
            MqttJsonBridge bridgeB = new MqttJsonBridge(new JsonSession(new JsonSession.Context(sessions, "b", clients,
                    BufferFactories.getDefault())), broker, b, "itemB");

            // clean sessions: the clients take part in the QoS 2 exchanges
            bridgeA.onMessage("{\"type\":\"CONNECT\",\"cleanSession\":true}");
            a.next("CONNECT");
            bridgeA.onMessage("{\"type\":\"SUBSCRIBE\",\"packetId\":1,\"qos\":2,\"topicFilter\":\"t/#\"}");
            assertEquals("[2]", a.next("SUBACK").get("returnCodes").toString());
            bridgeB.onMessage("{\"type\":\"CONNECT\"}");
            b.next("CONNECT");
            bridgeB.onMessage("{\"type\":\"PUBLISH\",\"packetId\":5,\"message\":{\"qos\":2,\"destinationName\":\"t/1\","
                    + "\"payload\":\"aGk=\"}}");
            assertEquals(5, b.next("PUBREC").get("packetId").getAsInt());
            bridgeB.onMessage("{\"type\":\"PUBREL\",\"packetId\":5}");
            assertEquals(5, b.next("PUBCOMP").get("packetId").getAsInt());

            JsonObject received = a.next("PUBLISH");
            assertEquals("hi", new String(Base64.getDecoder().decode(received.getAsJsonObject("message").get("payload").getAsString())));
            int id = received.get("packetId").getAsInt();
            bridgeA.onMessage("{\"type\":\"PUBREC\",\"packetId\":" + id + "}");
            assertEquals(id, a.next("PUBREL").get("packetId").getAsInt());
            bridgeA.onMessage("{\"type\":\"PUBCOMP\",\"packetId\":" + id + "}");
            bridgeA.onMessage("{\"type\":\"UNSUBSCRIBE\",\"packetId\":2,\"topicFilter\":\"t/#\"}");
            assertEquals(2, a.next("UNSUBACK").get("packetId").getAsInt());
            assertEquals(new HashSet<>(Arrays.asList("bridge-a", "bridge-b")), new HashSet<>(broker.getClientIdList()));
            assertEquals(1L, metrics.getCumulUpstreamMessages());
            assertEquals(1L, metrics.getCumulDownstreamMessages());
            bridgeB.close();
            b.next("DISCONNECT");

            // a kept session: the extension completes the exchanges and sends back the completed publish
            bridgeA.onMessage("{\"type\":\"DISCONNECT\"}");
            a.next("DISCONNECT");
            bridgeA.onMessage("{\"type\":\"CONNECT\",\"cleanSession\":false}");
            a.next("CONNECT");
            bridgeA.onMessage("{\"type\":\"PUBLISH\",\"packetId\":3,\"message\":{\"qos\":1,\"destinationName\":\"u\","
                    + "\"payload\":\"\"}}");
            assertEquals(3, a.next("PUBLISH").get("packetId").getAsInt());
            bridgeA.close();
            a.next("DISCONNECT");
            assertEquals(0, metrics.getBrokerConnections());
            assertEquals(0, metrics.getClientConnections());
        }
    }

    /**
     * The JSON values sent to a client, in order.
     */
    static final class Updates implements ItemEventListener {
        final BlockingQueue<String> values = new LinkedBlockingQueue<>();

        JsonObject next(String type) throws InterruptedException {
            String value = values.poll(10, TimeUnit.SECONDS);
            assertNotNull(value, "no " + type);
            JsonObject json = JsonParser.parseString(value).getAsJsonObject();
            assertEquals(type, json.get("type").getAsString(), value);
            return json;
        }

        @Override
        public void smartUpdate(Object itemHandle, Map event, boolean isSnapshot) {
            values.add((String) event.get("value"));
        }

        @Override
        public void update(String itemName, ItemEvent event, boolean isSnapshot) {
        }

        @Override
        public void update(String itemName, OldItemEvent event, boolean isSnapshot) {
        }

        @Override
        public void update(String itemName, Map event, boolean isSnapshot) {
        }

        @Override
        public void update(String itemName, IndexedItemEvent event, boolean isSnapshot) {
        }

        @Override
        public void smartUpdate(Object itemHandle, ItemEvent event, boolean isSnapshot) {
        }

        @Override
        public void smartUpdate(Object itemHandle, OldItemEvent event, boolean isSnapshot) {
        }

        @Override
        public void smartUpdate(Object itemHandle, IndexedItemEvent event, boolean isSnapshot) {
        }

        @Override
        public void endOfSnapshot(String itemName) {
        }

        @Override
        public void smartEndOfSnapshot(Object itemHandle) {
        }

        @Override
        public void clearSnapshot(String itemName) {
        }

        @Override
        public void smartClearSnapshot(Object itemHandle) {
        }

        @Override
        public void failure(Throwable cause) {
        }
    }
}
