package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.events.buffer.CompletionListener;
import com.soldanor.mqtt_client.internal.KeepAlive;
import com.soldanor.mqtt_client.packet.Connect;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Follows the opening of a client's transport: once the channel is up it prepares the keep-alive
 * and sends the CONNECT; a failure closes the client with its reason.
 */
final class ConnectCallback implements CompletionListener {

    final MqttClientImpl client;
    final Connect connect;
    final ScheduledExecutorService scheduler;

    ConnectCallback(MqttClientImpl client, Connect connect, ScheduledExecutorService scheduler) {
        this.client = client;
        this.connect = connect;
        this.scheduler = scheduler;
    }

    @Override
    public void onComplete() {
        client.keepAlive = new KeepAlive(client.packetSink, connect.getKeepAlive(), scheduler);
        client.sendControlPacket(connect);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        client.closeWithReason(errorInfo);
    }
}
