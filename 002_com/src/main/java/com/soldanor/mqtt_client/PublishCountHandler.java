/*
 * Drives a publishing client. Once its connection is acknowledged, it hands a MessagePublisher for
 * that connection to the executor, so the publishing loop runs there and not inside this callback.
 * Each onPublish event counts down the shared latch. The publisher reads count, counter,
 * payloadSize and qos from this handler. Incoming messages and failures are ignored.
 */
package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.QoS;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

class PublishCountHandler implements ClientEventHandler {

    final Flags parent;
    final CountDownLatch latch;
    final ExecutorService executor;
    final int count;
    final AtomicInteger counter;
    final int payloadSize;
    final QoS qos;

    PublishCountHandler(Flags sample, CountDownLatch latch, ExecutorService executor, int count,
            AtomicInteger counter, int payloadSize, QoS qos) {
        this.parent = sample;
        this.latch = latch;
        this.executor = executor;
        this.count = count;
        this.counter = counter;
        this.payloadSize = payloadSize;
        this.qos = qos;
    }

    @Override
    public void onMessage(Publish packet) {

    }

    @Override
    public void onPublish(MqttClientImpl conn, Publish packet) {
        // One countdown per event, whichever connection raised it.
        latch.countDown();
    }

    @Override
    public void onConnAck(MqttClientImpl conn, ConnAck packet) {
        // Runs on any CONNACK, whatever its return code.
        executor.execute(new MessagePublisher(this, conn));
    }

    @Override
    public void onFailure(MqttClientImpl conn, ErrorInfo it) {

    }

}
