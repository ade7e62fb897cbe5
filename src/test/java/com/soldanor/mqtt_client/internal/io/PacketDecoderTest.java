package com.soldanor.mqtt_client.internal.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;
import com.soldanor.mqtt_client.packet.ConnAck;
import com.soldanor.mqtt_client.packet.ControlPacket;
import com.soldanor.mqtt_client.packet.Message;
import com.soldanor.mqtt_client.packet.PingResp;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.packet.QoS;
import com.soldanor.mqtt_client.packet.SubAck;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PacketDecoderTest {

    @Test
    void decodesAStreamCutAtEveryByte() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (ControlPacket packet : new ControlPacket[] { new ConnAck(false, ConnAck.ReturnCode.ACCEPTED),
                new Publish(9, new Message("t", new byte[300], QoS.AT_LEAST_ONCE, false)), new PingResp(),
                new SubAck(3, SubAck.ReturnCode.SUCCESS_01) }) {
            stream.write(packet.toBytes());
        }
        byte[] bytes = stream.toByteArray();
        for (int cut = 0; cut <= bytes.length; cut++) {
            PacketDecoder decoder = new PacketDecoder();
            ByteArrayOutputStream decoded = new ByteArrayOutputStream();
            read(decoder, Arrays.copyOfRange(bytes, 0, cut), decoded);
            read(decoder, Arrays.copyOfRange(bytes, cut, bytes.length), decoded);
            assertArrayEquals(bytes, decoded.toByteArray(), "cut at " + cut);
        }

        // a Remaining Length of more than four bytes
        ReadResult malformed = new PacketDecoder().read(buffer(new byte[] { 0x30, -1, -1, -1, -1, 1 }));
        assertEquals(IoState.ERROR, malformed.getState());
    }

    private static void read(PacketDecoder decoder, byte[] chunk, ByteArrayOutputStream decoded) throws Exception {
        ManagedBuffer buffer = buffer(chunk);
        for (ReadResult result = decoder.read(buffer); result.getState() == IoState.COMPLETED; result = decoder.read(buffer)) {
            decoded.write(result.getPacket().toBytes());
        }
    }

    private static ManagedBuffer buffer(byte[] bytes) {
        return new ManagedBuffer(null, ByteBuffer.wrap(bytes), 0);
    }
}
