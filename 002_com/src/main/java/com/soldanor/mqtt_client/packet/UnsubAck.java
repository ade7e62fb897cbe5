package com.soldanor.mqtt_client.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The UNSUBACK packet: the packet id of the UNSUBSCRIBE it answers.
 */
public final class UnsubAck extends ControlPacketImpl implements PacketWithId {

    public static UnsubAck parse(final byte[] bytes) throws ProtocolException {
        if (bytes.length != 4) {
            throw ProtocolException.ProtocolExceptionType.INVALID_FIX_HEADER_LENGTH.newException(bytes, bytes.length);
        }
        checkPacketType(ControlPacketType.UNSUBACK, bytes);
        checkRemainingLength(2, bytes);
        return new UnsubAck(decodeShort(bytes, 2));
    }

    private final int packetId;

    public UnsubAck(int packetId) {
        super(ControlPacketType.UNSUBACK);
        this.packetId = packetId;
    }

    @Override
    protected byte[] getVariableHeader() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeShort(packetId);
        dos.close();
        return baos.toByteArray();
    }

    @Override
    public Integer getPacketId() {
        return packetId;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && packetId == ((UnsubAck) obj).packetId;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + packetId;
    }
}
