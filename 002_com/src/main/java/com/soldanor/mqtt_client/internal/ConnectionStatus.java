package com.soldanor.mqtt_client.internal;

/**
 * The states of a client connection, in the order a connection goes through them.
 */
public enum ConnectionStatus {
    CLOSED, CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, CLOSING;

    public boolean canConnect() {
        return this == CLOSED || this == DISCONNECTED;
    }

    public boolean canDisconnect() {
        return this == CONNECTED;
    }

    public boolean canSend() {
        return this == CONNECTED || this == DISCONNECTING;
    }

    public boolean canReconnect() {
        return canConnect();
    }

    public ConnectionStatus next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
