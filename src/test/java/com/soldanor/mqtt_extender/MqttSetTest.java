package com.soldanor.mqtt_extender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldanor.control.KextRegistry;
import com.soldanor.init.ConfigManager;
import com.soldanor.init.ServerLogger;
import com.soldanor.interfaces.data.SmartDataProvider;
import com.soldanor.interfaces.data.SubscriptionException;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.interfaces.metadata.TableInfo;
import com.soldanor.item.AbstractMetadataProvider;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.item.QualifiedName;
import com.soldanor.itemcache.CacheHandle;
import com.soldanor.itemcache.ItemObserver;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.jmx.KextMBeanAgent;
import com.soldanor.kext.KextLoggingServices;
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
import com.soldanor.server.adapters.loader.DataAdapter;
import com.soldanor.server.adapters.loader.ItemState;
import com.soldanor.server.adapters.loader.ProviderSetLoader;
import com.soldanor.subscription.ItemKey;
import com.soldanor.util.concurrent.Scheduler;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shipped MQTT adapter set as the server loads it behind the licence: the JSON control packets
 * a session sends as messages to the set's Metadata adapter reach mosquitto through the bridge of
 * the broker item the session subscribed, what mosquitto sends back comes as the item's updates,
 * and the data adapter's and the broker's MBeans count that traffic.
 */
class MqttSetTest {

    @TempDir
    Path conf;

    /** An item of the set as the item cache holds it: the updates the loader's listener hands it. */
    static final class Item implements ItemObserver {
        final CacheHandle handle;
        final BlockingQueue<ItemSource> updates = new LinkedBlockingQueue<>();

        Item(String name) {
            handle = new CacheHandle(new ItemKey(name, QualifiedName.ofNamespaced("MQTT", "DEFAULT")), Mode.RAW);
            handle.addObserver(this);
        }

        JsonObject next(String type) throws InterruptedException {
            ItemSource update = updates.poll(10, TimeUnit.SECONDS);
            assertNotNull(update, "no " + type);
            JsonObject json = JsonParser.parseString(update.lookup("value").describe()).getAsJsonObject();
            assertEquals(type, json.get("type").getAsString(), json.toString());
            return json;
        }

        public boolean isValid() { return true; }
        public String getKey() { return handle.getName(); }
        public void onError(Throwable e) { }
        public void setReady(boolean ready) { }
        public void setSource(ItemSource source) { updates.add(source); }
    }

    @Test
    void aSessionsPacketsReachTheBrokerOfItsItemAndTheBrokersComeBackAsItsUpdates() throws Exception {
        MBeanServer jmx = ManagementFactory.getPlatformMBeanServer();
        ObjectName broker = new ObjectName("cool.mqtt.jmx:type=ConfiguredMqttBrokerMBean,name=local");
        ObjectName global = null;
        try (Mosquitto mosquitto = Mosquitto.start(conf, Mosquitto.freePort())) {
            Files.write(conf.resolve("server.properties"), Arrays.asList("broker.local.address=" + mosquitto.uri("tcp"),
                    "broker.local.client_id_prefix=bridge-"));
            Files.copy(Paths.get("conf/adapters/mqtt/adapters.xml"),
                    Files.createDirectories(conf.resolve("adapters/mqtt")).resolve("adapters.xml"));
            ConfigManager.load(conf.resolve("server.properties").toFile());
            // as ServerMain.serve loads the extension, then the adapter sets
            MqttExtenderBrandExtension kext = new MqttExtenderBrandExtension();
            kext.init(ConfigManager.getConfigProperties(null), KextLoggingServices.getLogger("mqtt"));
            kext.getMBeanFactory().setAgentForOnDemandMBeans(new KextMBeanAgent());
            KextRegistry.kext = kext;
            ProviderSetLoader loader = new ProviderSetLoader(null, new Scheduler(), new ServerLogger("test"));
            loader.load();
            ItemState set = loader.getAdapterSets().get("MQTT");
            AbstractMetadataProvider metadata = set.getMetadataAdapter().getProvider();
            SmartDataProvider data = (SmartDataProvider) ((DataAdapter) set.getDataAdapters().get("DEFAULT").key).getProvider();
            global = jmx.queryNames(new ObjectName("cool.mqtt.jmx:type=GlobalMqttStatusMBean,*"), null).iterator().next();

            Listener peerEvents = new Listener();
            MqttClientImpl peer = new MqttClientImpl(new ClientOptions(mosquitto.uri("tcp")), "peer");
            peer.setConnectionHandler(peerEvents);
            peer.connect(new ConnectParams(true, 0, 5, null, null, null, null));
            peerEvents.next(ConnAck.class);
            peer.subscribe(new Subscription("u", QoS.AT_MOST_ONCE));
            peerEvents.next(SubAck.class);

            // the session subscribes the item of broker local, then sends its packets
            Item local = new Item("local");
            assertTrue(metadata.wantsTablesNotification("user"));
            metadata.notifyNewTables("user", "s1", new TableInfo[] {new TableInfo("local")});
            data.subscribe("local", local.handle.getSource(), false);
            metadata.notifyUserMessage("user", "s1", "{\"type\":\"CONNECT\"}");
            local.next("CONNECT");
            metadata.notifyUserMessage("user", "s1", "{\"type\":\"SUBSCRIBE\",\"packetId\":1,\"qos\":0,\"topicFilter\":\"t/#\"}");
            local.next("SUBACK");
            peer.send(new Message("t/1", "one".getBytes(), QoS.AT_MOST_ONCE, false));
            peer.send(new Message("t/2", "two".getBytes(), QoS.AT_MOST_ONCE, false));
            assertEquals("t/1", local.next("PUBLISH").getAsJsonObject("message").get("destinationName").getAsString());
            assertEquals("t/2", local.next("PUBLISH").getAsJsonObject("message").get("destinationName").getAsString());
            // twice in a row: the second goes out once the first, at QoS 0, is written
            String publish = "{\"type\":\"PUBLISH\",\"message\":{\"qos\":0,\"destinationName\":\"u\",\"payload\":\"aGk=\"}}";
            metadata.notifyUserMessage("user", "s1", publish);
            metadata.notifyUserMessage("user", "s1", publish);
            for (int i = 0; i < 2; i++) {
                assertEquals("hi", new String(peerEvents.received.poll(10, TimeUnit.SECONDS).getMessage().getPayload()));
            }

            // an unknown packet type; a session whose item is no configured broker
            MetadataWrapException unknown = assertThrows(MetadataWrapException.class,
                    () -> metadata.notifyUserMessage("user", "s1", "{\"type\":\"PING\"}"));
            assertInstanceOf(IllegalArgumentException.class, unknown.getCause());
            metadata.notifyNewTables("user", "s2", new TableInfo[] {new TableInfo("nowhere")});
            assertThrows(SubscriptionException.class, () -> data.subscribe("nowhere", new Item("nowhere").handle.getSource(), false));
            assertEquals(1, assertThrows(CreditsException.class,
                    () -> metadata.notifyUserMessage("user", "s2", "{\"type\":\"CONNECT\"}")).getClientErrorCode());

            // the traffic, as the data adapter's MBean and the broker's show it once sampled
            JmxBeans.takeSample();
            for (ObjectName name : Arrays.asList(global, broker)) {
                assertEquals(2L, jmx.getAttribute(name, "CumulUpstreamMessages"));
                assertEquals(2L, jmx.getAttribute(name, "CumulDownstreamMessages"));
                assertEquals(1, jmx.getAttribute(name, "ClientConnections"));
                assertEquals(1, jmx.getAttribute(name, "BrokerConnections"));
                assertTrue((Double) jmx.getAttribute(name, "MaxDownstreamMessageFrequency") > 0, name.toString());
            }
            assertEquals(Arrays.asList("bridge-local"), jmx.getAttribute(broker, "ClientIdList"));
            data.unsubscribe("local");
            assertFalse(jmx.isRegistered(broker));
            peer.sendDisconnect();
        } finally {
            KextRegistry.kext = null;
            MqttExtenderBrandExtension.agent = null;
            if (global != null) {
                JmxBeans.unregister(global);
            }
        }
    }
}
