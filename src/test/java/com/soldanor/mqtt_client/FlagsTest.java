package com.soldanor.mqtt_client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldanor.mqtt_client.packet.QoS;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlagsTest {

    @Test
    void connectsClientsThenCountsWhatTheyPublish(@TempDir Path dir) throws Exception {
        try (Mosquitto broker = Mosquitto.start(dir, Mosquitto.freePort())) {
            Flags flags = new Flags(broker.uri("tcp"), "load");
            flags.connectAll(10);
            assertEquals(3 * 20, flags.publishAndCount(3, 20, QoS.AT_LEAST_ONCE, 32));
        }
    }
}
