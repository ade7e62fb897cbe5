/*
 * Declares the operations of an MQTT client: setting listener and error handlers, connecting,
 * disconnecting, reconnecting, querying connection state, and sending publishes, subscriptions,
 * unsubscriptions and raw control packets. Each of send, subscribe and unsubscribe has four
 * variants that add an IdProvider, an Acknowledger typed to the matching packet, or both.
 */
package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.Acknowledger;
import com.soldanor.mqtt_client.events.ClientListener;
import com.soldanor.mqtt_client.events.IdProvider;
import com.soldanor.mqtt_client.events.PacketHandler;
import com.soldanor.mqtt_client.packet.ControlPacket;
import com.soldanor.mqtt_client.packet.Message;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.Subscribe;
import com.soldanor.mqtt_client.packet.Subscription;
import com.soldanor.mqtt_client.packet.Unsubscribe;

public interface MqttClient {

    void setConnectionHandler(ClientListener handler);

    void setErrorHandler(PacketHandler handler);

    void sendDisconnect();

    void send(Message params);

    /**
     * The publish variants take the Message first, while the subscribe and unsubscribe variants
     * put the IdProvider and Acknowledger before the subscription or topics.
     */
    void sendWithCallback(Message params, Acknowledger<Publish> acknowledger);

    void sendWithListener(Message params, IdProvider idProvider);

    void sendWithListenerAndCallback(Message params, IdProvider idProvider, Acknowledger<Publish> acknowledger);

    void subscribe(Subscription subscription);

    void subscribeWithListener(IdProvider idProvider, Subscription subscription);

    void subscribeWithCallback(Acknowledger<Subscribe> acknowledger, Subscription subscription);

    void subscribeWithListenerAndCallback(IdProvider idProvider, Acknowledger<Subscribe> acknowledger, Subscription subscription);

    /**
     * Topics are varargs, so one call can name several topics or none.
     */
    void unsubscribe(String... topics);

    void unsubscribeWithListener(IdProvider idProvider, String... topics);

    void unsubscribeWithCallback(Acknowledger<Unsubscribe> acknowledger, String... topics);

    void unsubscribeWithListenerAndCallback(IdProvider idProvider, Acknowledger<Unsubscribe> acknowledger, String... topics);

    void sendControlPacket(ControlPacket data);

    void connect(ConnectParams params);

    void disconnect();

    boolean isConnected();

    boolean isReconnecting();

    boolean isConnecting();

    void reconnect();
}
