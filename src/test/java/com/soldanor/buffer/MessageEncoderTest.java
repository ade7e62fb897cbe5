package com.soldanor.buffer;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.control.sockets.SessionManager;
import com.soldanor.control.sockets.SocketSessionTest;
import com.soldanor.control.sockets.SocketSessionTest.Sent;
import com.soldanor.dispatch.RequestContext;
import com.soldanor.dispatch.http.HttpExchange;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.StandardSocketOptions;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class MessageEncoderTest {

    @Test
    @Timeout(20)
    void theWritersSendTheirBytesInChunksAndTellTheEndOnceTheSocketTookThem() throws Exception {
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            try (SocketChannel client = SocketChannel.open()) {
                client.setOption(StandardSocketOptions.SO_RCVBUF, 4096);
                client.connect(server.getLocalAddress());
                SocketChannel accepted = server.accept();
                accepted.setOption(StandardSocketOptions.SO_SNDBUF, 4096);
                SessionManager connection = new SessionManager(SocketSessionTest.open(accepted));

                // an answer of many chunks, more than the sockets hold, written as HttpExchange does
                StringBuilder body = new StringBuilder();
                for (int i = 0; body.length() < 8 * connection.getSettings().chunkSize; i++) {
                    body.append(i).append(',');
                }
                Sent sent = new Sent();
                HttpExchange exchange = new HttpExchange(null, new MessageEncoder(), connection, sent);
                exchange.getResponse().setStatus("HTTP/1.1", 200, "OK");
                exchange.setContentLength(body.length());
                exchange.getOutput().print(body);
                exchange.finish();
                assertThrows(TimeoutException.class, () -> sent.get(300, TimeUnit.MILLISECONDS));
                String answer = "HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\n\r\n" + body;
                assertEquals(answer, SocketSessionTest.read(client, answer.length()));
                sent.get(5, TimeUnit.SECONDS);

                // a flushing writer sends, with no head, what was written since its last flush
                FlushableWriter writer = (FlushableWriter) new MessageEncoder()
                    .createFlushingWriter(connection, new RequestContext(), null, 0);
                for (String part : new String[] {"first,", "second"}) {
                    writer.write(part.getBytes(US_ASCII), 0, part.length());
                    Sent flushed = new Sent();
                    writer.processData(true, flushed);
                    flushed.get(5, TimeUnit.SECONDS);
                }
                assertEquals("first,second", SocketSessionTest.read(client, 12));
                // and so it does with the strings table set
                ByteSlice.setStrings(new String[0]);
                try {
                    writer.write("third".getBytes(US_ASCII), 0, 5);
                    Sent third = new Sent();
                    writer.processData(true, third);
                    third.get(5, TimeUnit.SECONDS);
                } finally {
                    ByteSlice.setStrings(null);
                }
                assertEquals("third", SocketSessionTest.read(client, 5));
                Sent nothing = new Sent();
                assertFalse(writer.processData(true, nothing));
                assertTrue(nothing.isDone());
            }
        }
    }
}
