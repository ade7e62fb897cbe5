/*
 * Encodes and decodes the four-byte PUBACK packet, which carries only a packet identifier. parse
 * checks a received array and rebuilds a PubAck. The inherited serializer builds the outgoing
 * packet from getVariableHeader and an empty payload. equals and hashCode add the identifier to
 * the base class's fields.
 */
package com.soldanor.mqtt_client.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PubAck extends ControlPacketImpl implements PacketWithId {

    /**
     * Accepts exactly four bytes: the fixed header byte, a remaining length of 2, then the
     * identifier at offsets 2 and 3. A three- or five-byte array fails with
     * INVALID_FIX_HEADER_LENGTH before the type is looked at.
     */
    public static PubAck parse(final byte[] bytes) throws ProtocolException {
        try {
            if (bytes.length != 4) {
                throw ProtocolException.ProtocolExceptionType.INVALID_FIX_HEADER_LENGTH.newException(bytes, bytes.length);
            }
            checkPacketType(ControlPacketType.PUBACK, bytes);
            checkRemainingLength(2, bytes);
        } catch (ProtocolException ex) {
            throw ex;
        }

        int packetId = decodeShort(bytes, 2);
        return new PubAck(packetId);
    }

    public PubAck(int packetId) {
        super(ControlPacketType.PUBACK);
        this.packetId = packetId;
    }

    @Override
    protected byte[] getPayload() throws IOException {
        return new byte[0];
    }

    @Override
    protected byte[] getVariableHeader() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // writeShort emits the low 16 bits high byte first, so identifier 10 becomes 0x00 0x0A,
        // the two bytes parse reads back at offset 2.
        dos.writeShort(packetId);
        dos.close();
        return baos.toByteArray();
    }

    @Override
    public Integer getPacketId() {
        return packetId;
    }

    private int packetId;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        PubAck other = (PubAck) obj;
        if (packetId != other.packetId)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + packetId;
        return result;
    }

}
