/*
 * Publishes one batch of messages on a single connection, started by PublishCountHandler once that
 * client's CONNACK arrives. Each payload is the next value of the counter shared through the
 * handler, written as decimal text and right-padded to payloadSize. It is sent to the topic held
 * by the handler's Flags with the handler's QoS.
 */
package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.packet.Message;

import org.apache.commons.lang.StringUtils;

class MessagePublisher implements Runnable {

    final MqttClientImpl connection;
    final PublishCountHandler parent;

    MessagePublisher(PublishCountHandler parent, MqttClientImpl connection) {
        this.parent = parent;
        this.connection = connection;
    }

    @Override
    public void run() {
        // Sends count messages per connection; a count of zero or less sends nothing.
        for (int ix = 0; ix < parent.count; ix++) {
            // getAndIncrement on the shared counter gives every message across all publishers a
            // distinct number.
            String payloadStr = String.valueOf(parent.counter.getAndIncrement());
            // rightPad fills with spaces up to payloadSize, so 42 with size 5 becomes "42   ",
            // while a longer number such as 12345 with size 3 stays five characters.
            String payloadStrPadded = StringUtils.rightPad(payloadStr, parent.payloadSize);
            // getBytes uses the platform default charset.
            byte[] payload = payloadStrPadded.getBytes();
            Message msg = new Message(parent.parent.topic, payload, parent.qos, false);
            connection.send(msg);
        }
    }

    private static final String topic;

    static {
        // The literal is XOR-encoded with a 7-character rotating key
        char[] chars = "".toCharArray();
        for (int ix = 0; ix < chars.length; ix++) {
            int key;
            // The key is chosen by the character's index modulo 7, so index 8 takes the key of
            // case 1.
            switch (ix % 7) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 89;
                    break;
                case 4:
                    key = 89;
                    break;
                case 5:
                    key = 10;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[ix] = (char) (chars[ix] ^ key);
        }
        topic = new String(chars).intern();
    }
}
