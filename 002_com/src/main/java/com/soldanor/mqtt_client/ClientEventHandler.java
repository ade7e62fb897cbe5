package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.Publish;

/**
 * What a client of the sample driver does on its events: accepted or refused connection, message
 * received, own message acknowledged, failure.
 */
interface ClientEventHandler {

    void onConnAck(MqttClientImpl conn, ConnAck packet);

    void onMessage(Publish packet);

    void onPublish(MqttClientImpl conn, Publish packet);

    void onFailure(MqttClientImpl conn, ErrorInfo it);
}
