package com.soldanor.control.connections;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.logging.LoggerFactory;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import org.junit.jupiter.api.Test;

class SocketHandshakeTest {

    private static final byte[] SIGNATURE = {13, 10, 13, 10, 0, 13, 10, 81, 85, 73, 84, 10};

    /** Accepts a connection whose client first sends {@code header}, and reads it as a PROXY header. */
    private static Listener read(byte[] header, long timeout) throws Exception {
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            try (SocketChannel client = SocketChannel.open(server.getLocalAddress());
                    SocketChannel accepted = server.accept()) {
                client.write(ByteBuffer.wrap(header));
                SocketHandshake handshake = new SocketHandshake(accepted, LoggerFactory.getInstance(SocketHandshakeTest.class));
                return handshake.readResponse(timeout);
            }
        }
    }

    private static byte[] v2(int versionCommand, int family, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(16 + payload.length);
        b.put(SIGNATURE).put((byte) versionCommand).put((byte) family).putShort((short) payload.length).put(payload);
        return b.array();
    }

    @Test
    void badHeadersAreRefused() {
        byte[] wrongVersion = v2(0x31, 0x11, new byte[12]);
        assertThrows(HandshakeException.class, () -> read(wrongVersion, 5000));
        byte[] shortPayload = v2(0x21, 0x11, new byte[4]);
        assertThrows(HandshakeException.class, () -> read(shortPayload, 5000));
    }

    @Test
    void incompleteHeaderTimesOut() {
        assertThrows(IOException.class, () -> read(new byte[] {13, 10, 13}, 200));
    }
}
