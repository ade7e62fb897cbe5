package com.soldanor.dispatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.client.errors.StaticFileSettings;
import com.soldanor.control.ServerControl;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.control.sockets.SocketSessionTest;
import com.soldanor.dispatch.session.ClientContext;
import com.soldanor.dispatch.session.DispatchContext;
import com.soldanor.dispatch.session.Request;
import com.soldanor.init.ConfigManager;
import com.soldanor.runtime.Response;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class RequestDispatcherTest {

    /** One folder for the tests: the static files' folder is read once. */
    @TempDir
    static Path dir;

    /** The parameters x and y of each request read. */
    private static final BlockingQueue<String> read = new LinkedBlockingQueue<>();

    /** Sends {@code request} and reads the answers until {@code count} bodies of their length came, or the end. */
    private static String exchange(Socket socket, String request, int count) throws Exception {
        OutputStream out = socket.getOutputStream();
        out.write(request.getBytes(StandardCharsets.US_ASCII));
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        for (int n = 0, b; n < count && (b = in.read()) >= 0;) {
            read.write(b);
            String text = read.toString(StandardCharsets.ISO_8859_1);
            int head = text.lastIndexOf("\r\n\r\n");
            int length = text.lastIndexOf("Content-Length: ");
            if (head > length && length >= 0) {
                int size = Integer.parseInt(text.substring(length + 16, text.indexOf("\r\n", length)));
                if (text.length() == head + 4 + size) {
                    n++;
                }
            }
        }
        return read.toString(StandardCharsets.ISO_8859_1);
    }

    /** A listener serving {@code pages/docs/hello.txt}. */
    private static ServerControl start() throws Exception {
        Files.createDirectories(dir.resolve("pages/docs"));
        Files.writeString(dir.resolve("pages/docs/hello.txt"), "hello, world");
        Files.writeString(dir.resolve("server.properties"), "listeners = http\nhttp.port = 0\nstatic_files.folder = pages\n");
        ConfigManager.load(dir.resolve("server.properties").toFile());
        SocketSessionTest.registerServices();
        ServiceRegistry.register(StaticFileSettings.class, SocketSessionTest.provider);

        read.clear();
        ServerControl server = new ServerControl(SocketSessionTest.provider, new RequestDispatcher() {
            @Override
            void handle(DispatchContext context, ClientContext client) {
                Request request = client.getSession().getHandler();
                read.add(Response.toText(request.getParameter("x")) + "&" + Response.toText(request.getParameter("y")));
                super.handle(context, client);
            }
        });
        server.start();
        return server;
    }

    private static Socket connect(ServerControl server) throws Exception {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getAcceptors().get(0).getLocalPort());
        socket.setSoTimeout(5000);
        return socket;
    }

    @Test
    @Timeout(20)
    void aListenerServesTheStaticFilesAndTheNotFoundPage() throws Exception {
        ServerControl server = start();
        try (Socket socket = connect(server)) {
            String answers = exchange(socket, "GET /docs/hello.txt?x=1 HTTP/1.1\r\nHost: test\r\n\r\n"
                + "GET /docs/missing.txt HTTP/1.1\r\nHost: test\r\n\r\n", 2);
            String[] two = answers.split("(?=HTTP/1.1 )");
            assertTrue(two[0].startsWith("HTTP/1.1 200 \r\n"), two[0]);
            assertTrue(two[0].contains("Content-Type: text/plain\r\n"), two[0]);
            assertTrue(two[0].endsWith("\r\n\r\nhello, world"), two[0]);
            assertTrue(two[1].startsWith("HTTP/1.1 404 \r\n"), two[1]);
            assertEquals(532, two[1].length() - two[1].indexOf("\r\n\r\n") - 4);
        } finally {
            server.stop();
        }
    }

    @Test
    @Timeout(60)
    void requestsSentOneAfterAnotherOnAConnectionAreAllAnswered() throws Exception {
        ServerControl server = start();
        try {
            for (int c = 0; c < 10; c++) {
                try (Socket socket = connect(server)) {
                    for (int i = 0; i < 20; i++) {
                        String answer = exchange(socket, "GET /docs/hello.txt HTTP/1.1\r\nHost: test\r\n\r\n", 1);
                        assertTrue(answer.endsWith("hello, world"), c + "#" + i + ": " + answer);
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    @Test
    @Timeout(20)
    void aChunkedBodyIsReadWholeBeforeTheNextRequestAndABadChunkSizeRefused() throws Exception {
        ServerControl server = start();
        try {
            try (Socket socket = connect(server)) {
                String answers = exchange(socket, "POST /docs/hello.txt HTTP/1.1\r\nHost: test\r\nTransfer-Encoding: chunked\r\n\r\n"
                    + "3\r\nx=1\r\n4;ext\r\n&y=2\r\n0\r\n\r\nGET /docs/hello.txt HTTP/1.1\r\nHost: test\r\n\r\n", 2);
                String[] two = answers.split("(?=HTTP/1.1 )");
                assertEquals(2, two.length, answers);
                assertTrue(two[0].startsWith("HTTP/1.1 200 \r\n") && two[1].startsWith("HTTP/1.1 200 \r\n"), answers);
                assertTrue(two[1].endsWith("\r\n\r\nhello, world"), answers);
                assertEquals("1&2", read.poll());
            }
            try (Socket socket = connect(server)) {
                socket.getOutputStream().write(("POST /docs/hello.txt HTTP/1.1\r\nHost: test\r\nTransfer-Encoding: chunked\r\n\r\n"
                    + "x3\r\nx=1\r\n0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                assertEquals(-1, socket.getInputStream().read());
            }
        } finally {
            server.stop();
        }
    }
}
