package com.soldanor.control.connections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.codec.bytes.ByteSource;
import com.soldanor.config.Configuration;
import com.soldanor.control.sockets.ConnectionSettings;
import com.soldanor.control.sockets.SocketTransport;
import com.soldanor.init.ConfigManager;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.Options;
import com.soldanor.runtime.Response;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** An outbound connection is made, and the requests it carries go to its client's destination. */
class ConnectTaskTest {

    private static final LoggerFactory log = LoggerFactory.getInstance(ConnectTaskTest.class);

    /** A transport over one socket, telling whether it was restarted or closed. */
    static class TestTransport extends SocketTransport {
        final Socket socket = new Socket();
        final List<String> events = new CopyOnWriteArrayList<>();

        TestTransport(ConnectionSettings settings) {
            super(settings, Options.DEFAULT.get());
        }

        public Socket createSocket() {
            return socket;
        }

        public void closeConnection() {
            events.add("closed");
        }

        public void run() {
            events.add("restarted");
        }

        public void onMessage(Response message) {
        }

        public void onIOError(IOException cause) {
        }

        public void onFailure(Throwable cause) {
        }
    }

    static ConnectionSettings settings() throws Exception {
        return new ConnectionSettings(false, new Configuration("http", 8080, ConfigManager.getConfigSource()), log);
    }

    @Test
    @Timeout(20)
    void requestsReadOnTheConnectionMadeGoToTheDestination() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ConnectionSettings settings = settings();
            TestTransport transport = new TestTransport(settings);
            new ConnectTask(Options.DEFAULT.get(), "connect", transport,
                new Listener(server.getInetAddress(), server.getLocalPort()), log).run();
            assertEquals(List.of("restarted"), transport.events);
            assertNotNull(settings.sessionState);

            List<String> delivered = new CopyOnWriteArrayList<>();
            SessionClient client = new SessionClient(1024,
                (message, clientName) -> delivered.add(clientName + " " + message.getRequest().getUri().asString()));
            new StartTask(client, Options.DEFAULT.get(), "start", null, "hub").run();
            StreamSession session = SessionClient.sessionsOf(client).iterator().next();
            assertFalse(SessionClient.canResume(client));
            try (Socket accepted = server.accept()) {
                accepted.getOutputStream().write(
                    "GET /a HTTP/1.1\r\n\r\nPOST /b HTTP/1.1\r\nContent-Length: 3\r\n\r\nx=1".getBytes(StandardCharsets.US_ASCII));
                InputStream in = transport.socket.getInputStream();
                byte[] buffer = new byte[256];
                while (delivered.size() < 2) {
                    int n = in.read(buffer);
                    assertTrue(n > 0);
                    assertFalse(session.drive(new ByteSource(ByteBuffer.wrap(buffer, 0, n))));
                }
            }
            assertEquals(List.of("hub /a", "hub /b"), delivered);
        }
    }

    @Test
    @Timeout(20)
    void aSessionEndedAfterABadRequestLeavesItsLockFree() throws Exception {
        SessionClient client = new SessionClient(1024, (message, clientName) -> { });
        new StartTask(client, Options.DEFAULT.get(), "start", null, "hub").run();
        StreamSession session = SessionClient.sessionsOf(client).iterator().next();
        assertTrue(session.drive(new ByteSource(ByteBuffer.wrap("BAD\r\n\r\n".getBytes(StandardCharsets.US_ASCII)))));
        session.onIOError(new IOException("closed"));
        ByteSource more = new ByteSource(ByteBuffer.wrap("GET /a HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.US_ASCII)));
        assertFalse(CompletableFuture.supplyAsync(() -> session.drive(more)).get(5, TimeUnit.SECONDS));
    }

    @Test
    @Timeout(20)
    void aConnectionRefusedClosesTheTransport() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        TestTransport transport = new TestTransport(settings());
        new ConnectTask(Options.DEFAULT.get(), "connect", transport,
            new Listener(InetAddress.getLoopbackAddress(), port), log).run();
        assertEquals(List.of("closed"), transport.events);
    }
}
