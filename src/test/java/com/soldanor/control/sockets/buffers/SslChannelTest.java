package com.soldanor.control.sockets.buffers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.CompletableFuture;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SslChannelTest {

    @TempDir
    File dir;

    private SSLContext serverContext() throws Exception {
        File store = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-alias", "server", "-dname", "CN=localhost", "-validity", "1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static SSLContext trustingClientContext() throws Exception {
        TrustManager trustAll = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {}
            public void checkServerTrusted(X509Certificate[] chain, String authType) {}
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {trustAll}, null);
        return context;
    }

    @Test
    void handshakeThenReadAndWrite() throws Exception {
        SSLContext serverContext = serverContext();
        SSLContext clientContext = trustingClientContext();
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            InetSocketAddress address = (InetSocketAddress) server.getLocalAddress();
            CompletableFuture<String> reply = CompletableFuture.supplyAsync(() -> {
                try (SSLSocket socket = (SSLSocket) clientContext.getSocketFactory()
                        .createSocket(address.getAddress(), address.getPort())) {
                    socket.getOutputStream().write("ping".getBytes(StandardCharsets.US_ASCII));
                    socket.getOutputStream().flush();
                    return new String(socket.getInputStream().readNBytes(4), StandardCharsets.US_ASCII);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            SocketChannel accepted = server.accept();
            SslChannel channel = SslChannel.create(accepted, null, 0, false, false, serverContext,
                    new BufferWindow(new BufferPool()));
            DebugFlags flags = new DebugFlags();
            long deadline = System.currentTimeMillis() + 10000;
            while (!channel.performHandshake(flags, null, false, false)) {
                assertTrue(System.currentTimeMillis() < deadline, "handshake timed out");
                Thread.sleep(5);
            }
            ByteBuffer app = ByteBuffer.allocate(32 * 1024);
            channel.setAppInBuffer(app);
            while (app.position() < 4) {
                assertTrue(System.currentTimeMillis() < deadline, "read timed out");
                channel.read(false, false, null, false);
                Thread.sleep(5);
            }
            assertEquals("ping", new String(app.array(), 0, app.position(), StandardCharsets.US_ASCII));
            assertTrue(channel.write(ByteBuffer.wrap("pong".getBytes(StandardCharsets.US_ASCII)), null, false));
            assertEquals("pong", reply.get());
            channel.shutdownOutput();
            channel.close();
        }
    }
}
