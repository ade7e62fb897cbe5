package com.soldanor.mqtt_client.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

/**
 * The CONNECT packet of MQTT 3.1.1: client id, clean session, keep-alive, will and credentials.
 */
public final class Connect extends ControlPacketImpl {

    private static final String PROTOCOL_NAME = "MQTT";
    private static final int PROTOCOL_LEVEL = 4;

    public static Connect parse(final byte[] bytes) throws ProtocolException {
        checkPacketType(ControlPacketType.CONNECT, bytes);
        int pos = 1 + decodeRemainingLength(bytes).byteCount;
        pos += 2 + decodeShort(bytes, pos) + 1;
        int connectFlags = bytes[pos] & 0xFF;
        int keepAlive = decodeShort(bytes, pos + 1);
        pos += 3;
        String clientId = decodeString(bytes, pos);
        pos += 2 + decodeShort(bytes, pos);
        Message will = null;
        if ((connectFlags & 0x04) != 0) {
            String topic = decodeString(bytes, pos);
            pos += 2 + decodeShort(bytes, pos);
            byte[] payload = Arrays.copyOfRange(bytes, pos + 2, pos + 2 + decodeShort(bytes, pos));
            pos += 2 + payload.length;
            will = new Message(topic, payload, QoS.fromValue((connectFlags & 0x18) >> 3), (connectFlags & 0x20) != 0);
        }
        String username = null;
        if ((connectFlags & 0x80) != 0) {
            username = decodeString(bytes, pos);
            pos += 2 + decodeShort(bytes, pos);
        }
        String password = (connectFlags & 0x40) != 0 ? decodeString(bytes, pos) : null;
        return new Connect(clientId, (connectFlags & 0x02) != 0, keepAlive, will, username, password);
    }

    private final String clientId;
    private final boolean cleanSession;
    private final int keepAlive;
    private final Message will;
    private final String username;
    private final String password;

    public Connect(String clientId, boolean cleanSession, int keepAlive, Message will, String username,
            String password) {
        super(ControlPacketType.CONNECT);
        this.clientId = clientId;
        this.cleanSession = cleanSession;
        this.keepAlive = keepAlive;
        this.will = will;
        this.username = username;
        this.password = password;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    @Override
    protected byte[] getVariableHeader() throws IOException {
        int connectFlags = cleanSession ? 0x02 : 0;
        if (will != null) {
            connectFlags |= 0x04 | (will.getQos().getValue() << 3) | (will.isRetained() ? 0x20 : 0);
        }
        connectFlags |= (password != null ? 0x40 : 0) | (username != null ? 0x80 : 0);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        writeString(dos, PROTOCOL_NAME);
        dos.write(PROTOCOL_LEVEL);
        dos.write(connectFlags);
        dos.writeShort(keepAlive);
        dos.close();
        return baos.toByteArray();
    }

    @Override
    protected byte[] getPayload() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        writeString(dos, clientId);
        if (will != null) {
            writeString(dos, will.getDestinationName());
            dos.writeShort(will.getPayload().length);
            dos.write(will.getPayload());
        }
        if (username != null) {
            writeString(dos, username);
        }
        if (password != null) {
            writeString(dos, password);
        }
        dos.close();
        return baos.toByteArray();
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hash(clientId, cleanSession, keepAlive, will, username, password);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        Connect other = (Connect) obj;
        return Objects.equals(clientId, other.clientId) && cleanSession == other.cleanSession
                && keepAlive == other.keepAlive && Objects.equals(will, other.will)
                && Objects.equals(username, other.username) && Objects.equals(password, other.password);
    }
}
