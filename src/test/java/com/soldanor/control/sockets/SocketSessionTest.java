package com.soldanor.control.sockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.codec.bytes.ByteSource;
import com.soldanor.config.Configuration;
import com.soldanor.control.ServiceProvider;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.control.connections.Listener;
import com.soldanor.control.sockets.channels.ClosableChannel;
import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigManager;
import com.soldanor.logging.LoggerFactory;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

public class SocketSessionTest {

    /** Takes one read, then wants no more. */
    static class OneRead implements SendRequest {
        final CompletableFuture<String> read = new CompletableFuture<>();

        public boolean drive(ByteSource bytes) {
            return read.complete(new String(bytes.getBytes(), StandardCharsets.US_ASCII));
        }

        public void releaseResources() {
        }

        public void onIOError(IOException cause) {
            read.completeExceptionally(cause);
        }

        public void onFailure(Throwable cause) {
            read.completeExceptionally(cause);
        }

        public boolean isSynchronous() {
            return false;
        }

        public void notifyComplete() {
        }
    }

    /** Told the end of a write. */
    public static class Sent extends CompletableFuture<Void> implements ConnectionListener {
        public void onProgress(int total, boolean done) {
        }

        public void onCount(int unreported) {
        }

        public void onComplete() {
            complete(null);
        }

        public void onIoError(IOException cause) {
            completeExceptionally(cause);
        }

        public void onFailure(Throwable cause) {
            completeExceptionally(cause);
        }

        public void commit() {
        }

        public boolean isReady() {
            return false;
        }

        public void reportSize(int size, boolean pending) {
        }
    }

    public static String read(SocketChannel client, int length) throws IOException {
        ByteBuffer in = ByteBuffer.allocate(length);
        while (in.hasRemaining()) {
            client.read(in);
        }
        return new String(in.array(), StandardCharsets.US_ASCII);
    }

    public static final ServiceProvider provider = new ServiceProvider();

    /** Registers the service the connections share, as the start does. */
    public static void registerServices() throws Exception {
        ServiceRegistry.configure(provider, ClientListener.forPrefix("test"));
        ServiceRegistry.register(SessionMonitor.class, provider);
    }

    public static SocketSession open(SocketChannel accepted) throws Exception {
        registerServices();
        ConnectionSettings settings = new ConnectionSettings(false,
            new Configuration("http", 0, ConfigManager.getConfigSource()), LoggerFactory.getInstance(SocketSessionTest.class));
        InetSocketAddress client = (InetSocketAddress) accepted.getRemoteAddress();
        return new SocketSession(new ClosableChannel(accepted, null), new Listener(client.getAddress(), client.getPort()),
            settings, null);
    }

    @Test
    @Timeout(20)
    void bytesGoBothWaysThenTheConnectionCloses() throws Exception {
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            try (SocketChannel client = SocketChannel.open(server.getLocalAddress())) {
                SocketSession session = open(server.accept());

                OneRead request = new OneRead();
                session.sendRequest(request);
                client.write(ByteBuffer.wrap("ping".getBytes(StandardCharsets.US_ASCII)));
                assertEquals("ping", request.read.get(5, TimeUnit.SECONDS));

                byte[] pong = "pong".getBytes(StandardCharsets.US_ASCII);
                assertTrue(session.handleInput(pong, pong.length));
                assertEquals("pong", read(client, 4));

                Sent sent = new Sent();
                session.sendBuffers(pong, 2, pong, pong.length, sent);
                sent.get(5, TimeUnit.SECONDS);
                assertEquals("popong", read(client, 6));

                session.close(false, null);
                assertEquals(-1, client.read(ByteBuffer.allocate(1)));
                assertTrue(session.isFinished());
            }
        }
    }

    @Test
    @Timeout(20)
    void aPendingReadFailsWhenTheClientOrTheSessionCloses() throws Exception {
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            SocketChannel client = SocketChannel.open(server.getLocalAddress());
            OneRead byClient = new OneRead();
            open(server.accept()).sendRequest(byClient);
            client.close();
            ExecutionException closed = assertThrows(ExecutionException.class, () -> byClient.read.get(5, TimeUnit.SECONDS));
            assertTrue(closed.getCause() instanceof IOException);

            try (SocketChannel other = SocketChannel.open(server.getLocalAddress())) {
                SocketSession session = open(server.accept());
                OneRead bySession = new OneRead();
                session.sendRequest(bySession);
                session.close(false, null);
                closed = assertThrows(ExecutionException.class, () -> bySession.read.get(5, TimeUnit.SECONDS));
                assertTrue(closed.getCause() instanceof ConnectionException);
            }
        }
    }
}
