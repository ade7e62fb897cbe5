package com.soldanor.mqtt_extender;

import com.soldanor.mqtt_extender.broker.Broker;
import com.soldanor.mqtt_extender.broker.BrokerCreator;
import com.soldanor.mqtt_extender.broker.BrokerSettings;
import com.soldanor.mqtt_extender.cache.ComputingCache;
import com.soldanor.mqtt_extender.cache.Loader;
import com.soldanor.mqtt_extender.monitor.MonitorFactory;

import java.util.Map;

/**
 * Starts the extension on the options of its init: the brokers they configure (see
 * {@link BrokerSettings}) are made once each, when first used, so that their MBeans are attached
 * once the server's JMX agent is there.
 */
final class ExtenderInitializer {

    static BrokerCreator creator;

    static ComputingCache<String, String, BrokerSettings, Broker> brokers;

    /**
     * @return false if the options are malformed
     */
    static boolean initialize(Map<String, String> options, MqttExtenderBrandExtension extension) {
        final Map<String, BrokerSettings> settings;
        try {
            settings = BrokerSettings.parse(options);
        } catch (IllegalArgumentException e) {
            return false;
        }
        creator = new BrokerFactory(MonitorFactory.getMetrics());
        brokers = new ComputingCache<>(new Loader<String, String, BrokerSettings, Broker>() {
            /** The broker of an item: its name, before the '@' and the session's id if any. */
            @Override
            public String mapKey(String item) {
                int at = item.lastIndexOf('@');
                return at < 0 ? item : item.substring(0, at);
            }

            @Override
            public BrokerSettings toContext(String item) {
                return settings.get(mapKey(item));
            }

            @Override
            public Broker load(String name, BrokerSettings brokerSettings) {
                return creator.create(brokerSettings, System.currentTimeMillis());
            }
        });
        return true;
    }
}
