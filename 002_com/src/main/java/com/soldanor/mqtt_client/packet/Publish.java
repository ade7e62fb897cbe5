/*
 * Encodes and decodes PUBLISH packets, which carry an application Message plus a packet identifier
 * for QoS 1 and 2. parse splits the first byte into DUP, QoS and RETAIN, reads the topic and the
 * optional identifier from the variable header, and copies the rest as the payload. The encoding
 * side rebuilds the same layout through getFlags, getVariableHeader and getPayload. The identifier
 * is an Integer so that QoS 0 packets can hold null.
 */
package com.soldanor.mqtt_client.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Publish extends ControlPacketImpl implements PacketWithId {

    private final Message message;

    private final Integer packetId;

    public static ControlPacketImpl parse(final byte[] bytes) throws ProtocolException {
        try {
            if (bytes.length < 2) {
                throw ProtocolException.ProtocolExceptionType.INVALID_PACKET_LENGTH.newException(bytes, bytes.length);
            }
            checkPacketType(ControlPacketType.PUBLISH, bytes);
        } catch (ProtocolException ex) {
            throw ex;
        }
        
        // fixed header flags: bit 3 = DUP, bits 2-1 = QoS, bit 0 = RETAIN
        boolean dup = ((bytes[0] & (1 << 3)) >> 3) == 1;
        QoS qos = QoS.fromValue((bytes[0] & 0x06) >> 1);
        boolean retain = (bytes[0] & 0x01) == 1;

        // The variable header begins after the type byte and the remaining-length bytes, so with a
        // one-byte remaining length the topic starts at offset 2.
        int posT = 1 + decodeRemainingLength(bytes).byteCount;
        String topic = decodeString(bytes, posT);

        // the packet identifier is present only for QoS > 0
        int posP;
        // The two bytes at posT give the topic length, so the offset skips those two bytes and the
        // topic, plus two more for the identifier when QoS > 0. For example, topic "a/b" at posT 2
        // with QoS 1 gives posP = 2 + 3 + 2 + 2 = 9, and the identifier sits at offsets 7 and 8.
        if (qos.getValue() > 0) {
            posP = posT + decodeShort(bytes, posT) + 2 + 2;
        } else {
            posP = posT + decodeShort(bytes, posT) + 2;
        }

        Integer packetId = qos.getValue() > 0 ? decodeShort(bytes, posT + decodeShort(bytes, posT) + 2) : null;
        byte[] payload = copyPayload(bytes, posP);

        final Message message = new Message(topic, payload, qos, retain, dup);

        return new Publish(packetId, message);
    }

    /**
     * Copies everything from startPayload to the end, so a packet that ends right after its header
     * yields an empty payload. A start beyond the array makes the length negative, and that
     * exception becomes UNABLE_TO_DECODE_APPLICATION_MESSAGE.
     */
    private static byte[] copyPayload(byte[] msg, int startPayload) throws ProtocolException {
        byte[] bytes;
        try {
            bytes = new byte[msg.length - startPayload];
            System.arraycopy(msg, startPayload, bytes, 0, bytes.length);
        } catch (Exception ex) {
            throw ProtocolException.ProtocolExceptionType.UNABLE_TO_DECODE_APPLICATION_MESSAGE.newException(msg);
        }
        return bytes;
    }

    public Publish(Integer packetId, Message message) {
        super(ControlPacketType.PUBLISH);
        this.packetId = packetId;
        this.message = message;
        // Records the payload size in the inherited payloadLength field when the packet is built.
        payloadLength = message.getPayload().length;
    }

    /**
     * Leaves the identifier null. getVariableHeader writes an identifier only when QoS is above 0.
     */
    public Publish(Message message) {
        this(null, message);
    }

    @Override
    protected byte[] getPayload() throws IOException {
        return message.getPayload();
    }

    @Override
    protected byte[] getVariableHeader() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            writeString(dos, message.getDestinationName());
            if (message.getQos().getValue() > 0) {
                dos.writeShort(packetId);
            }
        } catch (IOException ex) {
            throw ex;
        }
        dos.close();
        return baos.toByteArray();
    }

    @Override
    protected byte getFlags() {
        // Mirrors the bit layout parse reads. A duplicate, QoS 2, non-retained message gives 0x08
        // | 0x04 = 0x0C.
        byte b = 0;
        if (message.isDuplicate()) {
            b |= (1 << 3);
        }
        b |= ((message.getQos().getValue() << 1) & 0x06);
        if (message.isRetained()) {
            b |= 1;
        }
        return b;
    }

    @Override
    public Integer getPacketId() {
        return packetId;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((packetId == null) ? 0 : packetId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        Publish other = (Publish) obj;
        if (message == null) {
            if (other.message != null)
                return false;
        } else if (!message.equals(other.message))
            return false;
        if (packetId == null) {
            if (other.packetId != null)
                return false;
        } else if (!packetId.equals(other.packetId))
            return false;
        return true;
    }

}
