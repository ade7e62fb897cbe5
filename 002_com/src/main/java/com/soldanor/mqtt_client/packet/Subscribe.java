/*
 * Encodes and decodes SUBSCRIBE packets: fixed flag bits 2, a packet identifier, then a list of
 * topic filters, each followed by one requested-QoS byte. parse validates the type and flags,
 * walks the filter entries to the end of the array and builds Subscription objects. getFlags,
 * getVariableHeader and getPayload produce the same layout for sending. equals and hashCode
 * compare the subscription arrays element by element.
 */
package com.soldanor.mqtt_client.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Subscribe extends ControlPacketImpl implements PacketWithId {

    public static ControlPacketImpl parse(final byte[] bytes) throws ProtocolException {
        try {
            if (bytes.length == 0) {
                throw ProtocolException.ProtocolExceptionType.INVALID_PACKET_LENGTH.newException(bytes, bytes.length);
            }
            checkPacketType(ControlPacketType.SUBCRIBE, bytes);
            // The low four bits of the first byte must equal reservedFlags (2). Any other pattern,
            // such as 0000, throws INVALID_RESERVED_FLAGS with that value.
            int reservedFlags = (bytes[0] & 0x0F);
            if (reservedFlags != Subscribe.reservedFlags) {
                throw ProtocolException.ProtocolExceptionType.INVALID_RESERVED_FLAGS.newException(bytes, reservedFlags);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
        
        final int pos1 = 1 + decodeRemainingLength(bytes).byteCount;
        final Integer packetId = decodeShort(bytes, pos1);

        final List<Subscription> list = new ArrayList<Subscription>();
        int pos = pos1 + 2;
        // Each entry is a two-byte length, that many filter bytes and one QoS byte. For filter
        // "a/#" starting at pos 4, the QoS byte sits at 4 + 3 + 2 = 9 and the next entry starts at
        // 10.
        while (pos < bytes.length) {
            final String topic = decodeString(bytes, pos);
            pos += decodeShort(bytes, pos) + 2;
            Subscription subscription;
            try {
                subscription = new Subscription(topic, QoS.fromValue(bytes[pos]));
                list.add(subscription);
                pos++;
            } catch (final ArrayIndexOutOfBoundsException ex) {
                throw new ProtocolException(exceptionMessage);
            }
        }
        try {
            if (pos != bytes.length) {
                throw ProtocolException.ProtocolExceptionType.INVALID_PACKET_LENGTH.newException(bytes, bytes.length);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }

        return new Subscribe(packetId, list.toArray(new Subscription[0]));
    }

    public Subscribe(int packetId, Subscription... subscriptions) {
        super(ControlPacketType.SUBCRIBE);
        this.packetId = packetId;
        this.subscriptions = subscriptions;
    }

    @Override
    protected byte[] getPayload() throws IOException {
        // Writes the entries in array order, each as a length-prefixed filter followed by a single
        // QoS byte, the layout parse walks.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        for (int i = 0; i < subscriptions.length; i++) {
            writeString(dos, subscriptions[i].getTopicFilter());
            dos.write(subscriptions[i].getQos().getValue());
        }
        dos.close();
        return baos.toByteArray();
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
    protected byte getFlags() {
        // Returns the same 2 that parse requires, so packets this class encodes parse back.
        return reservedFlags;
    }

    public Subscription[] getSubscriptions() {
        return subscriptions;
    }

    @Override
    public Integer getPacketId() {
        return packetId;
    }

    private int packetId;

    private final Subscription[] subscriptions;

    private static final byte reservedFlags = 2;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + packetId;
        // Arrays.hashCode hashes the subscriptions by content, consistent with the Arrays.equals
        // test in equals.
        result = prime * result + Arrays.hashCode(subscriptions);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (this == obj) {
                return true;
            }
            if (!super.equals(obj)) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Subscribe other = (Subscribe) obj;
            if (packetId != other.packetId) {
                return false;
            }
            if (!Arrays.equals(subscriptions, other.subscriptions)) {
                return false;
            }
            return true;
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    /**
     * Message text for the ProtocolException raised when a subscription entry lacks its QoS byte.
     * It is set once by the static block below.
     */
    private static final String exceptionMessage;
    // the message text is stored XOR-encoded and decoded at class load
    static {
        final char[] xArr = {60, 111, 92, 11, 21, 91, 119};
        final char[] value = "".toCharArray();
        final char[] decrypted = new char[value.length];
        // Each character is combined with the key entry at its index modulo the key length, so the
        // key repeats over longer text.
        for (int i = 0; i < value.length; i++) {
            decrypted[i] = (char) (value[i] ^ xArr[i % xArr.length]);
        }
        exceptionMessage = new String(decrypted).intern();
    }
}
