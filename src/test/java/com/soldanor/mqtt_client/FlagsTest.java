package com.soldanor.mqtt_client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.mqtt_client.packet.QoS;

import java.net.URI;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;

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

    @Test
    void theVerboseFlagChangesNoResult(@TempDir Path dir) throws Exception {
        Flags.verbose = 1;
        try (Mosquitto broker = Mosquitto.start(dir, Mosquitto.freePort())) {
            Flags flags = new Flags(broker.uri("tcp"), "verbose");
            flags.connectAll(2);
            assertEquals(2 * 5, flags.publishAndCount(2, 5, QoS.AT_LEAST_ONCE, 8));
        } finally {
            Flags.verbose = 0;
        }
    }

    @Test
    void connectAllFailsAtOnceWhenAClientCannotConnect() throws Exception {
        Flags flags = new Flags(URI.create("tcp://127.0.0.1:" + Mosquitto.freePort()), "load");
        assertThrows(ExecutionException.class, () -> flags.connectAll(2));
    }
}
