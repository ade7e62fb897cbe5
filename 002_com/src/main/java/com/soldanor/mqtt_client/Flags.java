package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.ClientListener;
import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.internal.async.Pipeline;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.QoS;
import com.soldanor.mqtt_client.packet.SubAck;
import com.soldanor.mqtt_client.packet.Subscription;
import com.soldanor.mqtt_client.packet.UnsubAck;
import com.soldanor.mqtt_client.threading.NamedThreadFactory;

import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The sample load driver.
 *
 * <pre>
 * Flags serverUri topic qos                              prints what the topic receives
 * Flags serverUri topic qos clients messages payloadSize connects the clients, then has them
 *                                                        publish the messages each to the topic
 *                                                        while one client counts them
 * </pre>
 */
public final class Flags {

    static int verbose;

    private static final long WAIT_SECONDS = 60;

    final URI serverUri;
    final String topic;
    final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("flags", true));
    private final CountDownLatch subscribed = new CountDownLatch(1);

    Flags(URI serverUri, String topic) {
        this.serverUri = serverUri;
        this.topic = topic;
    }

    public static void main(String[] args) throws Exception {
        Flags flags = new Flags(URI.create(args[0]), args[1]);
        QoS qos = QoS.fromValue(Integer.parseInt(args[2]));
        if (args.length < 6) {
            flags.startClient(0, new SubscribeHandler(flags, flags.topic, qos), "listen-");
            Thread.sleep(Long.MAX_VALUE);
        }
        int clients = Integer.parseInt(args[3]);
        System.out.println(flags.connectAll(clients) + " ms");
        System.out.println(flags.publishAndCount(clients, Integer.parseInt(args[4]), qos, Integer.parseInt(args[5])));
    }

    /**
     * Connects the clients, each disconnecting once accepted; returns the milliseconds it took.
     */
    long connectAll(int clients) throws Exception {
        return Pipeline.timeTask(executor, new ConnectAllTask(this, clients, executor, "connect-"))
                .get(WAIT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Has the clients publish the messages each to the topic, once a client counting what the topic
     * receives is subscribed; returns that count.
     */
    int publishAndCount(int clients, int messages, QoS qos, int payloadSize) throws InterruptedException {
        MessageCallback callback = new MessageCallback();
        CountDownLatch received = new CountDownLatch(clients * messages);
        startClient(0, new SubscribeCountHandler(this, topic, qos, callback, received), "count-");
        subscribed.await(WAIT_SECONDS, TimeUnit.SECONDS);
        CountDownLatch published = new CountDownLatch(clients * messages);
        AtomicInteger counter = new AtomicInteger();
        for (int i = 0; i < clients; i++) {
            startClient(i, new PublishCountHandler(this, published, executor, messages, counter, payloadSize, qos), "publish-");
        }
        published.await(WAIT_SECONDS, TimeUnit.SECONDS);
        received.await(WAIT_SECONDS, TimeUnit.SECONDS);
        return callback.received.get();
    }

    MqttClientImpl startClient(int index, final ClientEventHandler handler, String clientIdPrefix) {
        final MqttClientImpl client = new MqttClientImpl(new ClientOptions(serverUri), clientIdPrefix + index);
        client.setConnectionHandler(new ClientListener() {

            @Override
            public void onConnAck(ConnAck connAck) {
                handler.onConnAck(client, connAck);
            }

            @Override
            public void onSubAck(SubAck subAck, Subscription... ref) {
                subscribed.countDown();
            }

            @Override
            public void onUnsubAck(UnsubAck unsubAck, String... ref) {
            }

            @Override
            public void onError(ErrorInfo error) {
                handler.onFailure(client, error);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                handler.onFailure(client, error);
            }

            @Override
            public void onPublish(Publish publish) {
                handler.onMessage(publish);
            }

            @Override
            public void onPublishFailed(Publish originalPublish) {
                handler.onPublish(client, originalPublish);
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onReconnect() {
            }
        });
        client.connect(new ConnectParams(true, 60, 10, null, null, null, null));
        return client;
    }
}
