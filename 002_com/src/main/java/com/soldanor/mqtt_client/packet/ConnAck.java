package com.soldanor.mqtt_client.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A CONNACK packet information container class.<br>
 * You should never have to instantiated directly, but you are free to use them
 * for this purpose.
 */
public final class ConnAck extends ControlPacketImpl
{
    /**
     * Factory method used to parse a CONNACK packet.
     * 
     * @param data
     *            the packet to parse
     * @return a newly instantiated CONNACK packet
     * @throws ProtocolException
     *             if {@code data} does not represent a valid packet
     */
    public static ControlPacketImpl parse(byte[] data)
            throws ProtocolException
    {
        // check base packet type
        if (data.length != 4)
            throw ProtocolException.ProtocolExceptionType.INVALID_PACKET_LENGTH.newException(data,
                    data.length);
        checkPacketType(ControlPacketType.CONNACK, data);
        // check connect flags
        checkRemainingLength(2, data);
        boolean sessionPresent = data[2] == 1;

        byte code = data[3];
        ReturnCode returnCode = ReturnCode.fromValue(code);
        if (returnCode == null)
        {
            throw ProtocolException.ProtocolExceptionType.INVALID_RETURN_CODE.newException(data,
                    Integer.valueOf(code));
        }
        return new ConnAck(sessionPresent, returnCode);
    }

    // the return code
    private ReturnCode returnCode;

    // the session present flag
    private boolean sessionPresent;
    
    /**
     * Creates a new CONNACK ControlPacket with acknowledgement and return code flag.
     * 
     * @param sp
     *            sessionPresent flag
     * @param rc
     *            return code
     */
    public ConnAck(boolean sp, ReturnCode rc)
    {
        super(ControlPacketType.CONNACK);
        this.sessionPresent = sp;
        this.returnCode = rc;
        packetLength = 4;
        flags = 0;
    }

    /**
     * Returns the return code.
     * 
     * @return return code
     */
    public ReturnCode getReturnCode()
    {
        return returnCode;
    }

    /**
     * Returns the return code value.
     * 
     * @return the result code integer value
     */
    public int getReturnCodeValue()
    {
        return returnCode.getValue();
    }

    /**
     * Return the sessionPresent flag.
     * 
     * @return sessionPresent flag
     */
    public boolean getSessionPresent()
    {
        return sessionPresent;
    }

    @Override
    protected byte[] getVariableHeader() throws IOException
    {
        return new byte[0];
    }

    @Override
    protected byte[] getPayload() throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(out);
        dout.writeBoolean(this.sessionPresent);
        dout.writeByte(this.returnCode.getValue());
        dout.close();
        return out.toByteArray();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((returnCode == null) ? 0 : returnCode.hashCode());
        result = prime * result + (sessionPresent ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        ConnAck other = (ConnAck) obj;
        if (returnCode != other.returnCode)
            return false;
        if (sessionPresent != other.sessionPresent)
            return false;
        return true;
    }

    /**
     * The CONNACK return codes of MQTT 3.1.1, valued by their position.
     */
    public enum ReturnCode
    {
        ACCEPTED,
        UNACCEPTABLE_PROTOCOL_VERSION,
        IDENTIFIER_REJECTED,
        SERVER_UNAVAILABLE,
        BAD_USERNAME_OR_PASSWORD,
        NOT_AUTHORIZED;

        public int getValue()
        {
            return ordinal();
        }

        public static ReturnCode fromValue(int value)
        {
            return value >= 0 && value < values().length ? values()[value] : null;
        }
    }
}
