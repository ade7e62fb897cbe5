package com.soldanor.mqtt_client.packet;

/**
 * The PINGREQ packet: a fixed header alone.
 */
public final class PingReq extends ControlPacketImpl {

    public static PingReq parse(byte[] bytes) throws ProtocolException {
        checkPacketType(ControlPacketType.PINGREQ, bytes);
        checkRemainingLength(0, bytes);
        return new PingReq();
    }

    public PingReq() {
        super(ControlPacketType.PINGREQ);
    }
}
