package com.soldanor.mqtt_client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.events.ReasonCode;
import com.soldanor.mqtt_client.events.SslEngineFactory;
import com.soldanor.mqtt_client.internal.io.SecureConnection;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.ControlPacket;
import com.soldanor.mqtt_client.packet.ControlPacketType;
import com.soldanor.mqtt_client.packet.Message;
import com.soldanor.mqtt_client.packet.QoS;
import com.soldanor.mqtt_client.packet.SubAck;
import com.soldanor.mqtt_client.packet.Subscription;
import com.soldanor.mqtt_client.packet.UnsubAck;

import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MqttClientImplTest {

    @TempDir
    static Path dir;

    static Mosquitto broker;

    @BeforeAll
    static void startBroker() throws Exception {
        broker = Mosquitto.start(dir, Mosquitto.freePort());
    }

    @AfterAll
    static void stopBroker() throws Exception {
        broker.close();
    }

    static MqttClientImpl connect(URI uri, String clientId, Listener listener, boolean cleanSession, int keepAlive)
            throws InterruptedException {
        MqttClientImpl client = new MqttClientImpl(new ClientOptions(uri), clientId);
        client.setConnectionHandler(listener);
        client.setErrorHandler(listener);
        client.connect(new ConnectParams(cleanSession, keepAlive, 5, null, null, null, null));
        assertEquals(ConnAck.ReturnCode.ACCEPTED, listener.next(ConnAck.class).getReturnCode());
        return client;
    }

    @Test
    void connectsAndDisconnects() throws Exception {
        Listener listener = new Listener();
        MqttClientImpl client = connect(broker.uri("tcp"), "connects", listener, true, 0);
        assertTrue(client.isConnected());
        client.sendDisconnect();
        assertEquals(Listener.DISCONNECTED, listener.next(String.class));
        assertFalse(client.isConnected());

        // nothing listens on that port: the connection fails
        Listener refused = new Listener();
        MqttClientImpl nowhere = new MqttClientImpl(new ClientOptions(URI.create("tcp://127.0.0.1:" + Mosquitto.freePort())), "nowhere");
        nowhere.setConnectionHandler(refused);
        nowhere.connect(new ConnectParams(true, 0, 5, null, null, null, null));
        assertEquals(ReasonCode.BROKER_CONNECTION, refused.next(ErrorInfo.class).getCode());
        assertFalse(nowhere.isConnected());
    }

    @Test
    void publishesAtEachQosToASubscriberUntilItUnsubscribes() throws Exception {
        Listener subscriberEvents = new Listener();
        MqttClientImpl subscriber = connect(broker.uri("tcp"), "subscriber", subscriberEvents, true, 0);
        subscriber.subscribe(new Subscription("t/#", QoS.EXACTLY_ONCE));
        assertArrayEquals(new SubAck.ReturnCode[] { SubAck.ReturnCode.SUCCESS_02 },
                subscriberEvents.next(SubAck.class).getReturnCodes());

        Listener publisherEvents = new Listener();
        MqttClientImpl publisher = connect(broker.uri("tcp"), "publisher", publisherEvents, true, 0);
        for (QoS qos : QoS.values()) {
            publisher.send(new Message("t/" + qos, qos.name().getBytes(), qos, false));
        }
        for (QoS qos : QoS.values()) {
            // acknowledged as its QoS requires: written, PUBACK, PUBREC then PUBCOMP
            assertEquals(qos, publisherEvents.completed.poll(10, TimeUnit.SECONDS).getMessage().getQos());
            Message received = subscriberEvents.received.poll(10, TimeUnit.SECONDS).getMessage();
            assertEquals("t/" + qos, received.getDestinationName());
            assertEquals(qos.name(), new String(received.getPayload()));
            assertEquals(qos, received.getQos());
        }

        subscriber.unsubscribe("t/#");
        subscriberEvents.next(UnsubAck.class);
        publisher.send(new Message("t/after", new byte[1], QoS.AT_LEAST_ONCE, false));
        assertEquals("t/after", publisherEvents.completed.poll(10, TimeUnit.SECONDS).getMessage().getDestinationName());
        assertNull(subscriberEvents.received.poll(500, TimeUnit.MILLISECONDS));
        publisher.disconnect();
        subscriber.disconnect();
    }

    @Test
    void keepsAnIdleConnectionAliveWithPings() throws Exception {
        Listener listener = new Listener();
        MqttClientImpl client = connect(broker.uri("tcp"), "pinger", listener, true, 1);
        // mosquitto drops a client silent for one and a half keep-alives
        int answered = 0;
        for (ControlPacket packet; answered < 3 && (packet = listener.read.poll(3, TimeUnit.SECONDS)) != null;) {
            answered += ControlPacketType.PINGRESP.equals(packet.getType()) ? 1 : 0;
        }
        assertEquals(3, answered);
        assertTrue(client.isConnected());
        client.disconnect();
    }

    @Test
    void resendsThePendingMessagesOnReconnectWithoutCleanSession() throws Exception {
        int port = Mosquitto.freePort();
        Mosquitto first = Mosquitto.start(dir, port);
        Listener publisherEvents = new Listener();
        MqttClientImpl publisher = connect(first.uri("tcp"), "resender-" + System.nanoTime(), publisherEvents, false, 0);
        // the broker stops answering: the messages written stay pending in the store
        assertEquals(0, new ProcessBuilder("sh", "-c", "kill -STOP " + first.process.pid()).start().waitFor());
        publisherEvents.written.clear();
        publisher.send(new Message("r/1", "one".getBytes(), QoS.AT_LEAST_ONCE, false));
        publisher.send(new Message("r/2", "two".getBytes(), QoS.EXACTLY_ONCE, false));
        for (int i = 0; i < 2; i++) {
            assertEquals(ControlPacketType.PUBLISH, publisherEvents.written.poll(10, TimeUnit.SECONDS).getType());
        }
        publisher.disconnect();
        assertEquals(Listener.DISCONNECTED, publisherEvents.next(String.class));
        first.close();

        try (Mosquitto second = Mosquitto.start(dir, port)) {
            Listener subscriberEvents = new Listener();
            MqttClientImpl subscriber = connect(second.uri("tcp"), "r-subscriber", subscriberEvents, true, 0);
            subscriber.subscribe(new Subscription("r/#", QoS.EXACTLY_ONCE));
            subscriberEvents.next(SubAck.class);
            publisher.connect(new ConnectParams(false, 0, 5, null, null, null, null));
            assertEquals(Listener.RECONNECTED, publisherEvents.next(String.class));
            publisherEvents.next(ConnAck.class);
            for (String payload : new String[] { "one", "two" }) {
                assertEquals(payload, new String(subscriberEvents.received.poll(10, TimeUnit.SECONDS).getMessage().getPayload()));
                assertEquals(payload, new String(publisherEvents.completed.poll(10, TimeUnit.SECONDS).getMessage().getPayload()));
            }
            publisher.disconnect();
            subscriber.disconnect();
        }
    }

    @Test
    void connectsOverTlsWithTheBrokersSelfSignedKey() throws Exception {
        Path brokerKeys = dir.resolve("broker.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "broker", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=broker", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", brokerKeys.toString(), "-storepass", "secret")
                .redirectErrorStream(true).start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance(brokerKeys.toFile(), "secret".toCharArray());
        Certificate certificate = keys.getCertificate("broker");
        Path certFile = Files.write(dir.resolve("cert.pem"), pem("CERTIFICATE", certificate.getEncoded()));
        Path keyFile = Files.write(dir.resolve("key.pem"),
                pem("PRIVATE KEY", keys.getKey("broker", "secret".toCharArray()).getEncoded()));
        // the client's trust store, read without a password
        KeyStore trusted = KeyStore.getInstance("JKS");
        trusted.load(null, null);
        trusted.setCertificateEntry("broker", certificate);
        Path trustFile = dir.resolve("trusted.jks");
        try (OutputStream out = Files.newOutputStream(trustFile)) {
            trusted.store(out, "unused".toCharArray());
        }

        try (Mosquitto tls = Mosquitto.start(dir, Mosquitto.freePort(), "certfile " + certFile, "keyfile " + keyFile)) {
            Listener listener = new Listener();
            MqttClientImpl client = new MqttClientImpl(new ClientOptions(tls.uri("ssl")), "secure");
            client.setConnectionHandler(listener);
            client.connect(new ConnectParams(true, 0, 5, null, null, null,
                    new KeyStoreLoader(trustFile.toString()).createFactory()));
            assertEquals(ConnAck.ReturnCode.ACCEPTED, listener.next(ConnAck.class).getReturnCode());
            client.subscribe(new Subscription("secure", QoS.AT_LEAST_ONCE));
            listener.next(SubAck.class);
            client.send(new Message("secure", "over tls".getBytes(), QoS.AT_LEAST_ONCE, false));
            assertEquals("over tls", new String(listener.received.poll(10, TimeUnit.SECONDS).getMessage().getPayload()));
            client.sendDisconnect();
            assertEquals(Listener.DISCONNECTED, listener.next(String.class));

            // the key names 127.0.0.1 and a host called broker, not localhost: that connection is refused
            Listener refused = new Listener();
            MqttClientImpl elsewhere = new MqttClientImpl(new ClientOptions(URI.create("ssl://localhost:" + tls.uri("ssl").getPort())), "elsewhere");
            elsewhere.setConnectionHandler(refused);
            elsewhere.connect(new ConnectParams(true, 0, 5, null, null, null,
                    new KeyStoreLoader(trustFile.toString()).createFactory()));
            refused.next(ErrorInfo.class);
            assertFalse(elsewhere.isConnected());
        }
    }

    @Test
    void aSecureConnectionClosedTwiceReturns() throws Exception {
        SSLContext context = SSLContext.getDefault();
        SecureConnection connection = new SecureConnection(URI.create("ssl://localhost:8883"), null, null, null,
                BufferFactories.getDefault(), new SslEngineFactory() {
                    public SSLEngine createEngine(URI targetUri) {
                        return context.createSSLEngine();
                    }

                    public String getProtocol() {
                        return context.getProtocol();
                    }
                });
        connection.close();
        assertTimeoutPreemptively(Duration.ofSeconds(5), connection::close);
    }

    private static byte[] pem(String type, byte[] der) {
        return ("-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der)
                + "\n-----END " + type + "-----\n").getBytes();
    }
}
