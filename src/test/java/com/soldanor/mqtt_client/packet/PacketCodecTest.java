package com.soldanor.mqtt_client.packet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.mqtt_client.packet.ProtocolException.ProtocolExceptionType;

import org.junit.jupiter.api.Test;

class PacketCodecTest {

    @Test
    void encodesAndParsesEveryPacket() throws Exception {
        ControlPacket[] packets = {
                new Connect("c", true, 30, new Message("will", new byte[] { 1, 2 }, QoS.AT_LEAST_ONCE, true), "user", "pass"),
                new Connect("c", false, 0, null, null, null),
                new ConnAck(true, ConnAck.ReturnCode.NOT_AUTHORIZED),
                new Publish(new Message("a/b", "x".getBytes(), QoS.AT_MOST_ONCE, true)),
                new Publish(7, new Message("a/b", new byte[200], QoS.EXACTLY_ONCE, false, true)),
                new Publish(8, new Message("\u00e9t\u00e9/b", "x".getBytes(), QoS.AT_LEAST_ONCE, false)),
                new PubAck(1), new PubRec(2), new PubRel(3), new PubComp(65535),
                new Subscribe(4, new Subscription("a/#", QoS.AT_LEAST_ONCE), new Subscription("\u00e9/b", QoS.EXACTLY_ONCE)),
                new SubAck(4, SubAck.ReturnCode.SUCCESS_01, SubAck.ReturnCode.FAILURE),
                new Unsubscribe(5, new String[] { "\u00e9/#", "b" }), new UnsubAck(5),
                new PingReq(), new PingResp(), new Disconnect() };
        for (ControlPacket packet : packets) {
            byte[] bytes = packet.toBytes();
            ControlPacket parsed = ControlPacketType.fromByte(bytes[0]).decode(bytes);
            assertEquals(packet, parsed, packet.getType().name());
            assertArrayEquals(bytes, parsed.toBytes(), packet.getType().name());
        }
        // the CONNECT of MQTT 3.1.1, byte for byte
        assertArrayEquals(new byte[] { 0x10, 13, 0, 4, 'M', 'Q', 'T', 'T', 4, 0x02, 0, 30, 0, 1, 'c' },
                new Connect("c", true, 30, null, null, null).toBytes());
    }

    @Test
    void rejectsMalformedPackets() {
        assertRejected(ProtocolExceptionType.INVALID_PACKET_TYPE, 0x00, 0);
        assertRejected(ProtocolExceptionType.INVALID_FIX_HEADER_LENGTH, 0x40, 2, 0);
        assertRejected(ProtocolExceptionType.INVALID_RESERVED_FLAGS, 0x60, 2, 0, 1);
        assertRejected(ProtocolExceptionType.INVALID_RETURN_CODE, 0x20, 2, 0, 6);
        assertRejected(ProtocolExceptionType.INVALID_RETURN_CODE, 0x90, 3, 0, 1, 3);
        assertRejected(ProtocolExceptionType.INVALID_PACKET_LENGTH, 0xD0, 1, 0);
    }

    private static void assertRejected(ProtocolExceptionType type, int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        ProtocolException e = assertThrows(ProtocolException.class, () -> ControlPacketType.fromByte(bytes[0]).decode(bytes));
        assertTrue(e.getMessage().startsWith(type.name()), e.getMessage());
    }
}
