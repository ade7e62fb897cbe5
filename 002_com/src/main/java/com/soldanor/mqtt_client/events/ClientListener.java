package com.soldanor.mqtt_client.events;

import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.SubAck;
import com.soldanor.mqtt_client.packet.Subscription;
import com.soldanor.mqtt_client.packet.UnsubAck;

/**
 * 
 * Listens for events coming from a client.
 *
 */
public interface ClientListener {

    /**
     * 
     * Notifies the arrival of a <code>CONNACK</code> response.
     * 
     * @param connAck the <code>CONNACK</code> packet
     */
    void onConnAck(ConnAck connAck);

    /**
     * 
     * Notifies the arrival of a <code>SUBACK</code> response.
     * 
     * @param subAck the <code>SUBACK</code> response
     * @param ref the topics related to the request identified by the packet id
     */
    void onSubAck(SubAck subAck, Subscription... ref);

    /**
     * 
     * Notifies the arrival of a <code>UNSUBACK</code> response.
     * 
     * @param unsubAck the <code>UNSUBACK</code> response
     * @param ref the topics related to the request identified by the packet id
     */
    void onUnsubAck(UnsubAck unsubAck, String... ref);

    /**
     * 
     * Notifies runtime errors.
     * 
     * @param error the occurred error
     */
    void onError(ErrorInfo error);

    /**
     * 
     * Notifies connection failures.
     * 
     * @param error the information about the failure
     */
    void onFailure(ErrorInfo error);

    /**
     * 
     * Notifies the arrival of a <code>PUBLISH</code> message.
     * 
     * @param publish the received message
     */
    void onPublish(Publish publish);

    /**
     * 
     * Notifies the failure of a <code>PUBLISH</code> message.
     * 
     * @param originalPublish the message that failed
     */
    void onPublishFailed(Publish originalPublish);

    /**
     * 
     * Notifies that this client is now in a disconnected state.
     * 
     */
    void onDisconnect();

    /**
     * 
     * Notifies that this client is now in a reconnected state.
     * 
     */
    void onReconnect();
}
