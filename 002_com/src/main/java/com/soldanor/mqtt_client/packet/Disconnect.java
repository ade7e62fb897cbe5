package com.soldanor.mqtt_client.packet;

/**
 * The DISCONNECT packet: a fixed header alone.
 */
public final class Disconnect extends ControlPacketImpl {

    public static Disconnect parse(byte[] bytes) throws ProtocolException {
        checkPacketType(ControlPacketType.DISCONNECT, bytes);
        checkRemainingLength(0, bytes);
        return new Disconnect();
    }

    public Disconnect() {
        super(ControlPacketType.DISCONNECT);
    }
}
