package com.soldanor.control.sockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.control.ServerControl;
import com.soldanor.control.ServiceProvider;
import com.soldanor.init.ConfigManager;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class SocketAcceptorTest {

    private static final byte[] PROXY_V2 = {13, 10, 13, 10, 0, 13, 10, 81, 85, 73, 84, 10, 0x21, 0x11, 0, 12,
        (byte) 192, 0, 2, 7, 10, 0, 0, 1, (byte) 0xd4, 0x31, 0x1f, (byte) 0x90};

    @Test
    @Timeout(20)
    void connectionsAreAcceptedAfterTheirProxyHeaderHandedToTheirReaderAndClosed(@TempDir Path dir) throws Exception {
        SocketSessionTest.registerServices();
        File settings = dir.resolve("server.properties").toFile();
        Files.write(settings.toPath(), "listeners = test\ntest.port = 0\ntest.proxy_protocol = true\n".getBytes());
        ConfigManager.load(settings);

        CompletableFuture<SocketSession> handed = new CompletableFuture<>();
        SocketSessionTest.OneRead reader = new SocketSessionTest.OneRead();
        ServerControl server = new ServerControl(new ServiceProvider(), session -> {
            handed.complete(session);
            return reader;
        });
        server.start();
        int port = server.getAcceptors().get(0).getLocalPort();
        try (SocketChannel client = SocketChannel.open(new InetSocketAddress(InetAddress.getLoopbackAddress(), port))) {
            client.write(ByteBuffer.wrap(PROXY_V2));
            client.write(ByteBuffer.wrap("ping".getBytes(StandardCharsets.US_ASCII)));
            SocketSession session = handed.get(5, TimeUnit.SECONDS);
            assertEquals("192.0.2.7", session.getSessionInfo().host());
            assertEquals("ping", reader.read.get(5, TimeUnit.SECONDS));

            server.stop();
            assertEquals(-1, client.read(ByteBuffer.allocate(1)));
        }
        server.getConnectionsController().disableIP("192.0.2.7");
        // an IPv6 address is refused however it is written
        server.getConnectionsController().disableIP("2001:db8::7");
        assertFalse(server.getConnectionsController().isAllowed(InetAddress.getByName("2001:db8:0:0:0:0:0:7")));
        server.start();
        port = server.getAcceptors().get(0).getLocalPort();
        try (SocketChannel client = SocketChannel.open(new InetSocketAddress(InetAddress.getLoopbackAddress(), port))) {
            client.write(ByteBuffer.wrap(PROXY_V2));
            assertEquals(-1, client.read(ByteBuffer.allocate(1)));
        } finally {
            server.stop();
        }
    }

    @Test
    @Timeout(20)
    void aBlockedServerHandsNoConnectionOnUntilUnblocked(@TempDir Path dir) throws Exception {
        SocketSessionTest.registerServices();
        File settings = dir.resolve("server.properties").toFile();
        Files.write(settings.toPath(), "listeners = test\ntest.port = 0\n".getBytes());
        ConfigManager.load(settings);

        CompletableFuture<SocketSession> handed = new CompletableFuture<>();
        ServerControl server = new ServerControl(new ServiceProvider(), session -> {
            handed.complete(session);
            return new SocketSessionTest.OneRead();
        });
        server.start();
        server.block(true);
        try (SocketChannel client = SocketChannel.open(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getAcceptors().get(0).getLocalPort()))) {
            assertThrows(TimeoutException.class, () -> handed.get(300, TimeUnit.MILLISECONDS));
            server.block(false);
            handed.get(5, TimeUnit.SECONDS);
        } finally {
            server.stop();
        }
    }

    @Test
    @Timeout(20)
    void aListenerWhosePortWasTakenListensWhenStartedAgain(@TempDir Path dir) throws Exception {
        SocketSessionTest.registerServices();
        File settings = dir.resolve("server.properties").toFile();
        ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = taken.getLocalPort();
        Files.write(settings.toPath(), ("listeners = test\ntest.port = " + port + "\n").getBytes());
        ConfigManager.load(settings);

        CompletableFuture<SocketSession> handed = new CompletableFuture<>();
        ServerControl server = new ServerControl(new ServiceProvider(), session -> {
            handed.complete(session);
            return new SocketSessionTest.OneRead();
        });
        assertThrows(IllegalStateException.class, server::start);
        taken.close();
        server.start();
        try (SocketChannel client = SocketChannel.open(new InetSocketAddress(InetAddress.getLoopbackAddress(), port))) {
            handed.get(5, TimeUnit.SECONDS);
        } finally {
            server.stop();
        }
    }
}
