package com.soldanor.mqtt_client;

/**
 * Started for each client that the sample driver got connected: disconnects it again.
 */
class ConnectedClientThread extends Thread {

    final ConnAckHandler handler;
    final MqttClientImpl client;

    ConnectedClientThread(ConnAckHandler handler, MqttClientImpl client) {
        this.handler = handler;
        this.client = client;
    }

    @Override
    public void run() {
        client.sendDisconnect();
    }
}
