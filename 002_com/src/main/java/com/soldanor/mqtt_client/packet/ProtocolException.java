/*
 * Checked exception for malformed packet bytes. Decoders raise it through
 * ProtocolExceptionType.newException, which puts the fault name and the offending values in the
 * message and the whole byte array, as text, in detail. The public constructor leaves detail null.
 */
package com.soldanor.mqtt_client.packet;

import java.util.Arrays;

public class ProtocolException extends Exception {
    private static final long serialVersionUID = 9083114665513829518L;

    public ProtocolException(String msg) {
        super(msg);
    }

    ProtocolException(String msg, String detail) {
        super(msg);
        this.detail = detail;
    }
    
    public String getDetail() {
        return detail;
    }
    
    private String detail;

    public static boolean flipped;

    /**
     * The faults a packet decoder reports; each builds its exception from the offending bytes.
     */
    public enum ProtocolExceptionType {
        INVALID_PACKET_TYPE,
        INVALID_PACKET_LENGTH,
        INVALID_FIX_HEADER_LENGTH,
        INVALID_RESERVED_FLAGS,
        INVALID_RETURN_CODE,
        UNABLE_TO_DECODE_APPLICATION_MESSAGE;

        /**
         * The message joins the constant name and the listed values, so
         * INVALID_PACKET_LENGTH.newException(data, 1) reads "INVALID_PACKET_LENGTH[1]".
         * Arrays.toString renders the bytes as signed decimals.
         */
        public ProtocolException newException(byte[] data, Object... values) {
            return new ProtocolException(name() + Arrays.toString(values), Arrays.toString(data));
        }
    }
}
