package com.soldanor.mqtt_client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.soldanor.mqtt_client.events.ClientListener;
import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.events.PacketHandler;
import com.soldanor.mqtt_client.packet.ControlPacket;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.SubAck;
import com.soldanor.mqtt_client.packet.Subscription;
import com.soldanor.mqtt_client.packet.UnsubAck;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records what a client reports: its events in order, the messages it receives, its own messages
 * once acknowledged, and the packets it reads and writes.
 */
public class Listener implements ClientListener, PacketHandler {

    static final String DISCONNECTED = "disconnected";
    static final String RECONNECTED = "reconnected";

    final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    public final BlockingQueue<Publish> received = new LinkedBlockingQueue<>();
    final BlockingQueue<Publish> completed = new LinkedBlockingQueue<>();
    final BlockingQueue<ControlPacket> read = new LinkedBlockingQueue<>();
    final BlockingQueue<ControlPacket> written = new LinkedBlockingQueue<>();

    public <T> T next(Class<T> type) throws InterruptedException {
        return type.cast(assertInstanceOf(type, events.poll(10, TimeUnit.SECONDS)));
    }

    @Override
    public void onConnAck(ConnAck connAck) {
        events.add(connAck);
    }

    @Override
    public void onSubAck(SubAck subAck, Subscription... ref) {
        events.add(subAck);
    }

    @Override
    public void onUnsubAck(UnsubAck unsubAck, String... ref) {
        events.add(unsubAck);
    }

    @Override
    public void onError(ErrorInfo error) {
        events.add(error);
    }

    @Override
    public void onFailure(ErrorInfo error) {
        events.add(error);
    }

    @Override
    public void onPublish(Publish publish) {
        received.add(publish);
    }

    @Override
    public void onPublishFailed(Publish originalPublish) {
        completed.add(originalPublish);
    }

    @Override
    public void onDisconnect() {
        events.add(DISCONNECTED);
    }

    @Override
    public void onReconnect() {
        events.add(RECONNECTED);
    }

    @Override
    public void handleConnAck(ControlPacket packet) {
        read.add(packet);
    }

    @Override
    public void handleSubscribe(ControlPacket packet) {
        written.add(packet);
    }

    @Override
    public void handleUnsubscribe(ControlPacket packet) {
    }

    @Override
    public void handleDisconnect(ControlPacket packet) {
    }
}
