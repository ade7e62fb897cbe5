package com.soldanor.mqtt_extender.jmx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldanor.mqtt_extender.broker.BrokerSettings;
import com.soldanor.mqtt_extender.metrics.Metrics;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.junit.jupiter.api.Test;

class ConfiguredMqttBrokerTest {

    @Test
    @SuppressWarnings({ "unchecked", "rawtypes" })
    void publishesItsSettingsAndTrafficOnJmx() throws Exception {
        BrokerSettings settings = BrokerSettings.parse(Map.of("broker.local.address", "tcp://127.0.0.1:1883",
                "broker.local.client_id_prefix", "ext-", "broker.local.keep_alive", "30")).get("local");
        Metrics metrics = new Metrics("local");
        ConfiguredMqttBroker broker = new ConfiguredMqttBroker(metrics, "127.0.0.1:1883", settings);
        metrics.onUpstreamMessage();
        broker.topics.addAll(Arrays.asList("a/#", "b", "a/#"));

        Hashtable<String, String> properties = new Hashtable<>();
        broker.addSearchProperties(properties, new HashSet<>());
        ObjectName name = new ObjectName(broker.getDomain(), properties);
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        server.registerMBean(new StandardMBean(broker, (Class) broker.getMBeanInterfaceName()), name);
        try {
            assertEquals("127.0.0.1:1883", server.getAttribute(name, "Address"));
            assertEquals("ext-", server.getAttribute(name, "ClientIdPrefix"));
            assertEquals(30, server.getAttribute(name, "KeepAlive"));
            assertEquals(5, server.getAttribute(name, "ConnectionTimeout"));
            assertEquals(1L, server.getAttribute(name, "CumulUpstreamMessages"));
            assertEquals(Arrays.asList("a/#", "b"), server.getAttribute(name, "TopicList"));
        } finally {
            server.unregisterMBean(name);
        }
    }
}
