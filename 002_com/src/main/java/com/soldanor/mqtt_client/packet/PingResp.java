package com.soldanor.mqtt_client.packet;

/**
 * The PINGRESP packet: a fixed header alone.
 */
public final class PingResp extends ControlPacketImpl {

    public static PingResp parse(byte[] bytes) throws ProtocolException {
        checkPacketType(ControlPacketType.PINGRESP, bytes);
        checkRemainingLength(0, bytes);
        return new PingResp();
    }

    public PingResp() {
        super(ControlPacketType.PINGRESP);
    }
}
