/*
 * Subscribes its client to the given topic and QoS once a CONNACK arrives. It prints each received
 * message to standard output after logPrefix. Unlike SubscribeCountHandler, it keeps no count and
 * signals no latch. Publish events and failures are ignored.
 */
package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.QoS;
import com.soldanor.mqtt_client.packet.Subscription;

class SubscribeHandler implements ClientEventHandler {

    final Flags parent;
    final String topic;
    final QoS qos;

    SubscribeHandler(Flags sample, String topic, QoS qos) {
        this.parent = sample;
        this.topic = topic;
        this.qos = qos;
    }

    @Override
    public void onMessage(Publish packet) {
        // The packet is printed through its toString.
        System.out.println(logPrefix + packet);
    }

    @Override
    public void onPublish(MqttClientImpl conn, Publish packet) {
    }

    @Override
    public void onConnAck(MqttClientImpl conn, ConnAck packet) {
        // Any CONNACK return code leads to the subscribe call.
        conn.subscribe(new Subscription(topic, qos));
    }

    @Override
    public void onFailure(MqttClientImpl conn, ErrorInfo it) {

    }

    private static final String logPrefix;

    static {
        // The literal is XOR-encoded with a 7-character rotating key
        char[] chars = "".toCharArray();
        for (int ix = 0; ix < chars.length; ix++) {
            int key;
            // The key is chosen by the character's index modulo 7, so index 10 takes the key of
            // case 3.
            switch (ix % 7) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 76;
                    break;
                case 4:
                    key = 29;
                    break;
                case 5:
                    key = 74;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[ix] = (char) (chars[ix] ^ key);
        }
        logPrefix = new String(chars).intern();
    }
}
