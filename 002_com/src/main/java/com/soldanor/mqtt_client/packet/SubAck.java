/*
 * Encodes and decodes SUBACK packets: a packet identifier followed by one return-code byte per
 * requested subscription. parse walks the bytes after the identifier and maps each one through
 * ReturnCode.fromValue. The encoding side writes the identifier as the variable header and the
 * codes' values as the payload. main builds a packet, prints it and checks that parsing its own
 * bytes yields an equal object.
 */
package com.soldanor.mqtt_client.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SubAck extends ControlPacketImpl implements PacketWithId {

    public static ControlPacketImpl parse(final byte[] bytes) throws ProtocolException {
        try {
            // Only an empty array is rejected up front. Every byte after the identifier, up to the
            // end of the array, is read as a return code.
            if (bytes.length == 0) {
                throw ProtocolException.ProtocolExceptionType.INVALID_FIX_HEADER_LENGTH.newException(bytes, bytes.length);
            }
            checkPacketType(ControlPacketType.SUBACK, bytes);
        } catch (ProtocolException ex) {
            throw ex;
        }
        final int pos1 = 1 + decodeRemainingLength(bytes).byteCount;
        final Integer packetId = decodeShort(bytes, pos1);
        final List<SubAck.ReturnCode> list = new ArrayList<SubAck.ReturnCode>();
        int pos = pos1 + 2;
        while (pos < bytes.length) {
            // Masking with 0xFF reads the byte unsigned, so 0x80 becomes 128 and matches FAILURE
            // instead of -128. A value such as 0x03 matches no code and throws
            // INVALID_RETURN_CODE.
            final int rc = 0xFF & bytes[pos];
            final SubAck.ReturnCode returnCode = SubAck.ReturnCode.fromValue(rc);
            try {
                if (returnCode == null) {
                    throw ProtocolException.ProtocolExceptionType.INVALID_RETURN_CODE.newException(bytes, rc);
                }
            } catch (ProtocolException ex) {
                throw ex;
            }
            list.add(returnCode);
            pos++;
        }
        // An identifier with nothing after it produces an empty code array.
        return new SubAck(packetId, list.toArray(new SubAck.ReturnCode[0]));
    }

    public SubAck(int packetId, SubAck.ReturnCode... returnCodes) {
        super(ControlPacketType.SUBACK);
        this.packetId = packetId;
        this.returnCodes = returnCodes;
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
    protected byte[] getPayload() throws IOException {
        final byte[] payload = new byte[returnCodes.length];
        for (int i = 0; i < payload.length; i++) {
            // The cast keeps the low eight bits, so FAILURE's 0x80 is written as the byte 0x80,
            // which parse masks back to 128.
            payload[i] = (byte) returnCodes[i].getValue();
        }
        return payload;
    }

    /**
     * Builds a new int array on every call, for example {0, 128} for SUCCESS_00 and FAILURE.
     */
    public int[] getReturnCodeValues() {
        final int[] values = new int[returnCodes.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = returnCodes[i].getValue();
        }
        return values;
    }

    @Override
    public Integer getPacketId() {
        return packetId;
    }

    public SubAck.ReturnCode[] getReturnCodes() {
        return returnCodes;
    }

    private int packetId;

    private final SubAck.ReturnCode[] returnCodes;

    public static void main(String[] args) throws Exception {
        ControlPacketImpl packet = new SubAck(10, SubAck.ReturnCode.SUCCESS_00,
                                              SubAck.ReturnCode.FAILURE);
        System.out.println(packet);
        byte[] bytes = packet.toBytes();
        // Prints true when toBytes and parse round-trip both the identifier and the return codes.
        System.out.println(SubAck.parse(bytes).equals(packet));
    }

    /**
     * The SUBACK return codes: the granted QoS, or a refusal.
     */
    public enum ReturnCode {
        SUCCESS_00(0x00), SUCCESS_01(0x01), SUCCESS_02(0x02), FAILURE(0x80);

        private final int value;

        ReturnCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Searches the four codes in order and returns null for any other value, which parse turns
         * into an exception.
         */
        public static ReturnCode fromValue(int value) {
            for (ReturnCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return null;
        }
    }
}
