package com.soldanor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.buffer.MessageEncoder;
import com.soldanor.config.Configuration;
import com.soldanor.control.ServiceProvider;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.control.connections.Listener;
import com.soldanor.control.sockets.ConnectionSettings;
import com.soldanor.control.sockets.SessionManager;
import com.soldanor.control.sockets.SocketSession;
import com.soldanor.control.sockets.channels.ClosableChannel;
import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigManager;
import com.soldanor.item.MetadataProviderBridgeTest;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.m.session.Session;
import com.soldanor.m.session.SessionBinder;
import com.soldanor.m.session.SessionContext;
import com.soldanor.protocol.BindRequest;
import com.soldanor.protocol.ErrorCode;
import com.soldanor.transport.protocol.RequestOptions;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import javax.management.ObjectName;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A session bound on a connection gets its items' updates written there; run in a JVM of its own
 * (see pom.xml), as the start is made once.
 */
class StreamServeTest {

    /** The Metadata adapter of the test's set: every schema is the field "f". */
    public static class Fields extends MetadataProviderBridgeTest.TestProvider {
        @Override
        public String[] getSchema(String user, String sessionID, String group, String schema) {
            return new String[] {"f"};
        }
    }

    @TempDir
    static Path conf;

    private static com.soldanor.control.ServerControl control;

    private static ServerSocketChannel server;

    /** Serves with a content length of 40 bytes, five lines, for each stream. */
    @BeforeAll
    static void serve() throws Exception {
        Files.writeString(conf.resolve("server.properties"),
            Files.readString(Paths.get("conf/server.properties")).replace("http.port=8080", "http.port=0") + "\nsessions.content_length=40\n");
        Path set = Files.createDirectories(conf.resolve("adapters").resolve("test"));
        Files.writeString(set.resolve("adapters.xml"), "<adapter-set name='TEST'><metadata class='" + Fields.class.getName()
            + "'/><data name='FEED' class='" + ItemsServeTest.Feed.class.getName() + "'/></adapter-set>");
        ConfigManager.load(conf.resolve("server.properties").toFile());
        ServiceProvider services = new ServiceProvider();
        ServiceRegistry.configure(services, ClientListener.forPrefix("server"));
        control = ServerMain.serve(ConfigManager.getConfigSource(), services);
        server = ServerSocketChannel.open();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
        control.stop();
    }

    /** Binds the session on the client's loopback connection, answered on the stream a bind request gets. */
    private static Session bind(Session session, ServerSocketChannel server, Socket client) throws Exception {
        InetSocketAddress address = (InetSocketAddress) client.getLocalSocketAddress();
        SocketSession socket = new SocketSession(new ClosableChannel(server.accept(), null),
            new Listener(address.getAddress(), address.getPort()), new ConnectionSettings(false,
                new Configuration("http", 0, ConfigManager.getConfigSource()), LoggerFactory.getInstance(StreamServeTest.class)), null);
        return new SessionBinder().connect(session.getId(), new BindRequest(() -> { }), ItemsServeTest.context(),
            new MessageEncoder().createFlushingWriter(new SessionManager(socket), new com.soldanor.dispatch.RequestContext(),
                new RequestOptions(StandardCharsets.UTF_8, StandardCharsets.US_ASCII), 0));
    }

    /** A client's connection, whose reads fail after 10 s rather than wait for lines that never come. */
    private static Socket client(ServerSocketChannel server) throws Exception {
        Socket client = new Socket(InetAddress.getLoopbackAddress(), server.socket().getLocalPort());
        client.setSoTimeout(10000);
        return client;
    }

    /** The next {@code count} lines of the stream, each of 8 bytes. */
    private static List<String> read(InputStream in, int count) throws Exception {
        return List.of(new String(in.readNBytes(8 * count), StandardCharsets.US_ASCII).split("\r\n"));
    }

    private static Object pushed() throws Exception {
        return ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName("com.soldanor:type=Stream"), "CumulOutboundBytes");
    }

    @Test
    @Timeout(30)
    void aBoundSessionReadsItsItemsUpdatesOnItsConnectionUntilItEnds() throws Exception {
        long before = (Long) pushed();
        Session first = ItemsServeTest.session("TEST", "dave");
        ItemsServeTest.subscribe(first, new ItemsServeTest.Items("FEED", "a", "b"));
        Socket client = client(server);
        Session bound = bind(first, server, client);
        InputStream in = client.getInputStream();
        ItemsServeTest.Feed.listener.update("a", Map.of("f", "1"), true);
        ItemsServeTest.Feed.listener.update("b", Map.of("f", "2"), true);
        ItemsServeTest.Feed.listener.update("a", Map.of("f", "3"), false);
        // each line: its table, the session's first or second, its item in the table, the field's
        // value; the items' updates are told apart by their table, each item's in order
        List<String> lines = read(in, 3);
        assertEquals(List.of(",1,1,1", ",1,1,3"), lines.stream().filter(line -> line.startsWith(",1,")).toList());
        assertTrue(lines.contains(",2,1,2"), lines.toString());

        // a session that comes later gets the item's state, then the updates after it, none counted lost
        Session second = ItemsServeTest.session("TEST", "erin");
        ItemsServeTest.subscribe(second, new ItemsServeTest.Items("FEED", "a"));
        Socket other = client(server);
        bind(second, server, other);
        InputStream later = other.getInputStream();
        assertEquals(List.of(",1,1,3"), read(later, 1));
        ItemsServeTest.Feed.listener.update("a", Map.of("f", "4"), false);
        assertEquals(List.of(",1,1,4"), read(later, 1));
        assertEquals(List.of(",1,1,4"), read(in, 1));

        ServiceRegistry.get(SessionContext.class).sessionManager.close(first.getId(), ErrorCode.TERMINATED.toCause());
        assertEquals(-1, in.read());
        assertEquals(32L, bound.getStatistics().stream.getLength());
        assertEquals(before + 48, pushed());
    }

    @Test
    @Timeout(30)
    void anItemInTwoTablesOfASessionReadsOnEach() throws Exception {
        Session session = ItemsServeTest.session("TEST", "fay");
        ItemsServeTest.subscribe(session, new ItemsServeTest.Items("FEED", "c"));
        Socket client = client(server);
        bind(session, server, client);
        InputStream in = client.getInputStream();
        ItemsServeTest.Feed.listener.update("c", Map.of("f", "1"), true);
        assertEquals(List.of(",1,1,1"), read(in, 1));
        // the table subscribed later gets the item's state alone, then each table every update
        ItemsServeTest.subscribe(session, new ItemsServeTest.Items("FEED", "c"));
        assertEquals(List.of(",2,1,1"), read(in, 1));
        ItemsServeTest.Feed.listener.update("c", Map.of("f", "2"), false);
        assertEquals(List.of(",1,1,2", ",2,1,2"), read(in, 2));
        ServiceRegistry.get(SessionContext.class).sessionManager.close(session.getId(), ErrorCode.TERMINATED.toCause());
    }

    @Test
    @Timeout(30)
    void anExhaustedStreamEndsAndTheNextBindGoesOn() throws Exception {
        Session session = ItemsServeTest.session("TEST", "gus");
        ItemsServeTest.subscribe(session, new ItemsServeTest.Items("FEED", "d"));
        Socket client = client(server);
        Session bound = bind(session, server, client);
        InputStream in = client.getInputStream();
        for (int i = 1; i <= 6; i++) {
            ItemsServeTest.Feed.listener.update("d", Map.of("f", String.valueOf(i)), i == 1);
        }
        // written to its 40 bytes or past them, the stream ends; the session's next stream goes on from there
        String written = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        assertTrue(bound.getStatistics().stream.isExhausted(), written);
        ItemsServeTest.Feed.listener.update("d", Map.of("f", "7"), false);
        Socket next = client(server);
        bind(session, server, next);
        written += new String(next.getInputStream().readNBytes(56 - written.length()), StandardCharsets.US_ASCII);
        assertEquals(",1,1,1\r\n,1,1,2\r\n,1,1,3\r\n,1,1,4\r\n,1,1,5\r\n,1,1,6\r\n,1,1,7\r\n", written);
        ServiceRegistry.get(SessionContext.class).sessionManager.close(session.getId(), ErrorCode.TERMINATED.toCause());
    }
}
