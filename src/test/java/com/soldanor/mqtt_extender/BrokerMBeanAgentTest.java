package com.soldanor.mqtt_extender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.jmx.KextMBeanAgent;
import com.soldanor.mqtt_extender.broker.Broker;
import com.soldanor.mqtt_extender.broker.BrokerSettings;
import com.soldanor.mqtt_extender.metrics.Metrics;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BrokerMBeanAgentTest {

    @AfterEach
    void dropAgent() {
        MqttExtenderBrandExtension.agent = null;
    }

    @Test
    void theServersAgentPublishesEachConfiguredBrokerWhileItLives() throws Exception {
        KextMBeanAgent agent = new KextMBeanAgent();
        new MqttExtenderBrandExtension().getMBeanFactory().setAgentForOnDemandMBeans(agent);
        BrokerSettings settings = BrokerSettings.parse(Map.of("broker.edge.address", "tcp://127.0.0.1:1883")).get("edge");
        BrokerFactory factory = new BrokerFactory(new Metrics("all"));
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("cool.mqtt.jmx:type=ConfiguredMqttBrokerMBean,name=edge");

        Broker broker = factory.create(settings, System.currentTimeMillis());
        try {
            assertEquals(5, server.getAttribute(name, "ConnectionTimeout"));
            assertEquals(Arrays.asList(), server.getAttribute(name, "TopicList"));
            // a second broker under the same name is refused, the first stays
            assertFalse(agent.attachMBean(broker, broker.getName()));
            assertTrue(server.isRegistered(name));
        } finally {
            factory.dispose(broker);
        }
        assertFalse(server.isRegistered(name));
        assertFalse(agent.detachMBean(broker, broker.getName()));
    }
}
