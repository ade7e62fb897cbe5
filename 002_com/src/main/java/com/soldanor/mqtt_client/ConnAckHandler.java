/*
 * Handles the events of one client started by ClientConnectStep. An accepted CONNACK counts down
 * the latch that the step shares with ConnectAllTask and starts a ConnectedClientThread for that
 * connection. A refused CONNACK or a connection failure is reported through the step's callback as
 * a RuntimeException. Publish and message events do nothing here.
 */
package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.internal.async.Callback;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.Publish;

class ConnAckHandler implements ClientEventHandler {

    final Callback<Void> cb;
    final ClientConnectStep parent;

    ConnAckHandler(ClientConnectStep parent, Callback<Void> cb) {
        this.parent = parent;
        this.cb = cb;
    }

    @Override
    public void onConnAck(MqttClientImpl conn, ConnAck packet) {
        // Only ACCEPTED counts down the latch; any other return code leaves its count unchanged.
        if (packet.getReturnCode().equals(ConnAck.ReturnCode.ACCEPTED)) {
            parent.latch.countDown();
            new ConnectedClientThread(this, conn).start();
            return;
        }
        // The exception message is errorPrefix followed by the return code's string form.
        cb.onFailure(new RuntimeException(errorPrefix + packet.getReturnCode()));
    }

    @Override
    public void onMessage(Publish packet) {

    }

    @Override
    public void onPublish(MqttClientImpl conn, Publish packet) {

    }

    @Override
    public void onFailure(MqttClientImpl conn, ErrorInfo it) {
        // Only the error's message text is carried into the new exception.
        cb.onFailure(new RuntimeException(it.getMessage()));
    }

    private static final String errorPrefix;

    static {
        // The literal is XOR-encoded with a 7-character rotating key
        char[] chars = "".toCharArray();
        for (int ix = 0; ix < chars.length; ix++) {
            int key;
            // The key is chosen by the character's index modulo 7, so index 9 takes the key of
            // case 2.
            switch (ix % 7) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 46;
                    break;
                case 4:
                    key = 102;
                    break;
                case 5:
                    key = 63;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[ix] = (char) (chars[ix] ^ key);
        }
        errorPrefix = new String(chars).intern();
    }
}
