package com.soldanor.mqtt_client.packet;

import com.soldanor.mqtt_client.packet.ProtocolException.ProtocolExceptionType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Base of the control packets: the fixed header (type, flags and remaining length) around the
 * variable header and payload of each packet, and the codec helpers the packets share.
 */
public abstract class ControlPacketImpl implements ControlPacket {

    public static int debugCount;
    public static int flagCount;
    public static int flag;
    public static int debugCounter;
    public static int counter;

    private final ControlPacketType type;
    protected int packetLength;
    protected int payloadLength;
    protected byte flags;

    protected ControlPacketImpl(ControlPacketType type) {
        this.type = type;
    }

    @Override
    public ControlPacketType getType() {
        return type;
    }

    protected byte[] getVariableHeader() throws IOException {
        return new byte[0];
    }

    protected byte[] getPayload() throws IOException {
        return new byte[0];
    }

    protected byte getFlags() {
        return flags;
    }

    @Override
    public byte[] toBytes() {
        try {
            byte[] header = getVariableHeader();
            byte[] payload = getPayload();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write((type.getValue() << 4) | (getFlags() & 0x0F));
            out.write(encodeLength(header.length + payload.length));
            out.write(header);
            out.write(payload);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ControlPacketImpl && ((ControlPacketImpl) obj).type == type;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, new ShortNameStyle());
    }

    /**
     * A decoded Remaining Length: its value and the count of bytes it took.
     */
    protected static final class RemainingLength {
        final long value;
        final int byteCount;

        RemainingLength(long value, int byteCount) {
            this.value = value;
            this.byteCount = byteCount;
        }
    }

    protected static void checkPacketType(ControlPacketType expected, byte[] data) throws ProtocolException {
        ControlPacketType actual = ControlPacketType.fromByte(data[0]);
        if (actual != expected) {
            throw ProtocolExceptionType.INVALID_PACKET_TYPE.newException(data, actual);
        }
    }

    protected static void checkRemainingLength(long expected, byte[] data) throws ProtocolException {
        long actual = decodeRemainingLength(data).value;
        if (actual != expected) {
            throw ProtocolExceptionType.INVALID_PACKET_LENGTH.newException(data, actual);
        }
    }

    /**
     * Reads the Remaining Length that follows the first byte: seven bits a byte, least significant
     * group first, in at most four bytes.
     */
    protected static RemainingLength decodeRemainingLength(byte[] data) throws ProtocolException {
        long value = 0L;
        int multiplier = 1;
        int count = 0;
        byte b;
        do {
            if (count == 4 || count + 1 >= data.length) {
                throw ProtocolExceptionType.INVALID_FIX_HEADER_LENGTH.newException(data, count);
            }
            b = data[++count];
            value += (b & 127) * multiplier;
            multiplier *= 128;
        } while ((b & 128) != 0);
        return new RemainingLength(value, count);
    }

    public static byte[] encodeLength(long length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        do {
            int digit = (int) (length % 128);
            length /= 128;
            out.write(length > 0 ? digit | 128 : digit);
        } while (length > 0);
        return out.toByteArray();
    }

    protected static int decodeShort(byte[] data, int pos) {
        return ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
    }

    protected static String decodeString(byte[] data, int pos) {
        return new String(data, pos + 2, decodeShort(data, pos), StandardCharsets.UTF_8);
    }

    protected static void writeString(DataOutputStream out, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }
}
