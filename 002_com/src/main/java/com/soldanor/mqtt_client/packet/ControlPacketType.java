package com.soldanor.mqtt_client.packet;

import com.soldanor.mqtt_client.packet.ProtocolException.ProtocolExceptionType;

/**
 * The MQTT control packet types, valued 1 to 14 as in the high nibble of the fixed header.
 */
public enum ControlPacketType {
    CONNECT, CONNACK, PUBLISH, PUBACK, PUBREC, PUBREL, PUBCOMP, SUBCRIBE, SUBACK, UNSUBSCRIBE, UNSUBACK, PINGREQ, PINGRESP,
    DISCONNECT;

    public int getValue() {
        return ordinal() + 1;
    }

    /**
     * Reads the type from the first byte of a fixed header.
     */
    public static ControlPacketType fromByte(byte b) throws ProtocolException {
        int value = (b & 0xF0) >> 4;
        if (value < 1 || value > values().length) {
            throw ProtocolExceptionType.INVALID_PACKET_TYPE.newException(new byte[] { b }, value);
        }
        return values()[value - 1];
    }

    /**
     * Parses a whole packet of this type, fixed header included.
     */
    public ControlPacket decode(byte[] data) throws ProtocolException {
        switch (this) {
        case CONNECT:
            return Connect.parse(data);
        case CONNACK:
            return ConnAck.parse(data);
        case PUBLISH:
            return Publish.parse(data);
        case PUBACK:
            return PubAck.parse(data);
        case PUBREC:
            return PubRec.parse(data);
        case PUBREL:
            return PubRel.parse(data);
        case PUBCOMP:
            return PubComp.parse(data);
        case SUBCRIBE:
            return Subscribe.parse(data);
        case SUBACK:
            return SubAck.parse(data);
        case UNSUBSCRIBE:
            return Unsubscribe.parse(data);
        case UNSUBACK:
            return UnsubAck.parse(data);
        case PINGREQ:
            return PingReq.parse(data);
        case PINGRESP:
            return PingResp.parse(data);
        default:
            return Disconnect.parse(data);
        }
    }
}
