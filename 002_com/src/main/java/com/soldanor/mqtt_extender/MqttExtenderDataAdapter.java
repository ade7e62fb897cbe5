package com.soldanor.mqtt_extender;

import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.interfaces.data.SmartDataProvider;
import com.soldanor.interfaces.data.SubscriptionException;
import com.soldanor.kext.KextAdapterExtension;
import com.soldanor.kext.KextLogger;
import com.soldanor.kext.KextLoggingServices;
import com.soldanor.kext.KextMultiplexer;
import com.soldanor.kext.KextThreadingServices;
import com.soldanor.kext.jmx.KextMBeanFactory;
import com.soldanor.mqtt_client.BufferFactories;
import com.soldanor.mqtt_extender.broker.Broker;
import com.soldanor.mqtt_extender.jmx.ConfiguredMqttBroker;
import com.soldanor.mqtt_extender.mqttjson.JsonSession;
import com.soldanor.mqtt_extender.mqttjson.MqttJsonBridge;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data adapter of the extension: each item is a configured broker for one session (named as in
 * the options of the extension, then '@' and the session's id: see
 * {@link MqttExtenderMetadataAdapter#getItems}), and its subscription that session bridged to that
 * broker (see {@link MqttJsonBridge}), whose tasks run on one multiplexer and its connection's on
 * another. The broker is let go with its last session.
 */
public class MqttExtenderDataAdapter implements SmartDataProvider, KextAdapterExtension {

    // by item (a broker's for one session); the Metadata adapter hands them the session's messages
    static final Map<String, MqttJsonBridge> bridges = new ConcurrentHashMap<>();

    private volatile ItemEventListener listener;

    private KextMultiplexer<String> sessions;

    private MultiplexingProviderFactory clients;

    @Override
    public void init(Map params, File configFile) {
        KextLogger logger = KextLoggingServices.getLogger(getClass().getName());
        ClassLoader cl = getClass().getClassLoader();
        sessions = KextThreadingServices.createMultiplexer("mqtt-session", 1, 4, cl, logger);
        KextMultiplexer<com.soldanor.mqtt_client.events.Connection> connections = KextThreadingServices
                .createMultiplexer("mqtt-connection", 1, 4, cl, logger);
        clients = new MultiplexingProviderFactory(connections, 2, 4, 1);
    }

    @Override
    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void subscribe(String itemName, Object itemHandle, boolean needsIterator) throws SubscriptionException {
        Broker broker = ExtenderInitializer.brokers.getOrLoad(itemName);
        if (broker == null) {
            throw new SubscriptionException(itemName);
        }
        JsonSession session = new JsonSession(new JsonSession.Context(sessions, itemName, clients,
                BufferFactories.getDefault()));
        bridges.put(itemName, new MqttJsonBridge(session, (ConfiguredMqttBroker) broker, listener, itemHandle));
    }

    @Override
    public void subscribe(String itemName, boolean needsIterator) throws SubscriptionException {
        subscribe(itemName, itemName, needsIterator);
    }

    @Override
    public synchronized void unsubscribe(String itemName) {
        bridges.remove(itemName).close();
        if (((ConfiguredMqttBroker) ExtenderInitializer.brokers.peek(itemName)).connectionIds.isEmpty()) {
            ExtenderInitializer.creator.dispose(ExtenderInitializer.brokers.getIfPresent(itemName));
        }
    }

    @Override
    public boolean isSnapshotAvailable(String itemName) {
        return false;
    }

    @Override
    public KextMBeanFactory getMBeanFactory() {
        return new DataAdapterMBeanFactory(this);
    }
}
