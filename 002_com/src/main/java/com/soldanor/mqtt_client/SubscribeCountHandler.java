/*
 * Subscribes its client to the given topic and QoS when a CONNACK arrives. For every received
 * message it then runs the MessageCallback and counts down the shared latch. Publish events and
 * failures are ignored.
 */
package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.QoS;
import com.soldanor.mqtt_client.packet.Subscription;

import java.util.concurrent.CountDownLatch;

class SubscribeCountHandler implements ClientEventHandler {

    final Flags parent;
    final String topic;
    final QoS qos;
    final MessageCallback cb;
    final CountDownLatch latch;

    SubscribeCountHandler(Flags sample, String topic, QoS qos, MessageCallback cb, CountDownLatch latch) {
        this.parent = sample;
        this.topic = topic;
        this.qos = qos;
        this.cb = cb;
        this.latch = latch;
    }

    @Override
    public void onMessage(Publish unused) {
        // The callback runs before the countdown, so a thread released from await sees that
        // callback's effects.
        cb.run();
        latch.countDown();
    }

    @Override
    public void onPublish(MqttClientImpl conn, Publish packet) {
    }

    @Override
    public void onConnAck(MqttClientImpl conn, ConnAck packet) {
        // The return code is not checked; any CONNACK leads to the subscription.
        conn.subscribe(new Subscription(topic, qos));
    }

    @Override
    public void onFailure(MqttClientImpl conn, ErrorInfo it) {

    }

}
