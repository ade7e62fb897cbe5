package com.soldanor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.common.CommandFailedException;
import com.soldanor.common.Parameters;
import com.soldanor.control.ServiceProvider;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.control.sockets.RequestInfo;
import com.soldanor.dispatch.ConfigContext;
import com.soldanor.dispatch.ItemList;
import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.dispatch.session.Request;
import com.soldanor.dispatch.session.data.SessionOwner;
import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigManager;
import com.soldanor.interfaces.data.DataProvider;
import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.interfaces.data.SubscriptionException;
import com.soldanor.item.ItemSession;
import com.soldanor.item.MetadataProviderBridgeTest;
import com.soldanor.item.Namespace;
import com.soldanor.item.QualifiedName;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.m.session.Session;
import com.soldanor.m.session.SessionBinder;
import com.soldanor.m.session.SessionContext;
import com.soldanor.m.session.StreamHandler;
import com.soldanor.metrics.JmxBeans;
import com.soldanor.protocol.CreateParams;
import com.soldanor.protocol.CreateRequest;
import com.soldanor.protocol.ErrorCode;
import com.soldanor.runtime.Response;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.subscription3.RequestContext;
import com.soldanor.subscription3.RequestFailure;
import com.soldanor.subscription3.SubscribeCommand;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.management.ObjectName;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sessions subscribe items of the sets the start loads through the subscribe command, and get
 * their updates; run in a JVM of its own (see pom.xml), as the start is made once.
 */
class ItemsServeTest {

    /** The Data adapter of the test's set: it records what it is asked, and refuses the item "unknown". */
    public static class Feed implements DataProvider {
        static final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        static volatile ItemEventListener listener;
        public void init(Map params, File configFile) { }
        public void setListener(ItemEventListener listener) { Feed.listener = listener; }
        public void subscribe(String itemName, boolean needsIterator) throws SubscriptionException {
            if (itemName.equals("unknown")) throw new SubscriptionException("no item " + itemName);
            calls.add("subscribe " + itemName);
        }
        public void unsubscribe(String itemName) { calls.add("unsubscribe " + itemName); }
        public boolean isSnapshotAvailable(String itemName) { return true; }
    }

    /** The items of a request, from one Data adapter: the cursor is the item it stands at. */
    static final class Items implements ItemList {
        final String adapter;
        final String[] names;
        int at;
        Items(String adapter, String... names) { this.adapter = adapter; this.names = names; }
        public ItemList first() { return this; }
        public ItemList head() { at = 0; return this; }
        public ItemList next() { return ++at < names.length ? this : null; }
        // The command reads the item's name under a parameter name that is blank here.
        public Parameters getParameters() { return new Parameters(Map.of("", names[at])); }
        public boolean isUnkeyed() { return false; }
        public boolean isReady() { return true; }
        public boolean hasNamespace() { return false; }
        public Descriptor getDescriptor() { return () -> QualifiedName.of(adapter); }
    }

    private static final LoggerFactory LOG = LoggerFactory.getInstance(ItemsServeTest.class);

    private static final StreamHandler STREAM = new StreamHandler() {
        public boolean processData(boolean flag, ConnectionListener listener) { return false; }
        public void flush() { }
        public boolean isClosing() { return false; }
        public boolean allowsDuplicates() { return true; }
    };

    @TempDir
    static Path conf;

    private static com.soldanor.control.ServerControl control;

    @BeforeAll
    static void serve() throws Exception {
        Files.writeString(conf.resolve("server.properties"),
            Files.readString(Paths.get("conf/server.properties")).replace("http.port=8080", "http.port=0"));
        Path set = Files.createDirectories(conf.resolve("adapters").resolve("test"));
        Files.writeString(set.resolve("adapters.xml"), "<adapter-set name='TEST'>"
            + "<metadata class='" + MetadataProviderBridgeTest.TestProvider.class.getName() + "'/>"
            + "<data name='FEED' class='" + Feed.class.getName() + "'/></adapter-set>");
        ConfigManager.load(conf.resolve("server.properties").toFile());
        ServiceProvider services = new ServiceProvider();
        ServiceRegistry.configure(services, ClientListener.forPrefix("server"));
        control = ServerMain.serve(ConfigManager.getConfigSource(), services);
    }

    @AfterAll
    static void stop() {
        control.stop();
    }

    /** A request of a client on a listener, as the request dispatcher hands it on. */
    static com.soldanor.server.RequestContext context() {
        RequestInfo.Endpoint endpoint = new RequestInfo.Endpoint("127.0.0.1", 40000, Response.of("127.0.0.1"), Response.of("127.0.0.1"));
        return new com.soldanor.server.RequestContext(new RequestInfo(endpoint, new RequestInfo.Source("default")),
            new ProtocolState(new ProtocolSettings("1.0", "1", null)), new RequestTracker(), new ClientConnection(endpoint), LOG);
    }

    static Session session(String set, String user) throws Exception {
        CreateParams params = new CreateParams("client", new SubscriptionRequest(user,
            ItemSession.getInstance().getAdapterSets().get(set).getMetadataAdapter().getProvider(), Namespace.of(set)),
            "pwd", Collections.emptyMap());
        return new SessionBinder().createSession(new CreateRequest(params, null), context(), STREAM);
    }

    /** The session subscribes the items through a subscribe request, as the request dispatcher would hand it on. */
    static void subscribe(Session session, Items items) throws Exception {
        ClientSession request = new ClientSession(new SessionOwner(Response.of("POST"), Response.of("/"), null, "HTTP/1.1",
            Map.of(), new Request(Map.of()), null), LOG);
        request.setSession(session);
        RequestContext.Options options = new RequestContext.Options() {
            public String getKey() { return null; }
            public ConfigContext getRequest() { return request; }
        };
        new SubscribeCommand().getSubscriber().subscribe(new RequestContext(items, options, null, null, null, null, false, true), null, null);
    }

    private static List<String> received(Session session, int count) throws Exception {
        List<String> updates = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ItemSource update = session.getPage().getSender().poll(5, TimeUnit.SECONDS);
            updates.add(update.getName() + (update.isSnapshot() ? " snapshot " : " ") + update.lookup("f").describe());
        }
        return updates;
    }

    private static List<String> of(List<String> updates, String item) {
        List<String> ofItem = new ArrayList<>();
        for (String update : updates) if (update.startsWith(item + " ")) ofItem.add(update);
        return ofItem;
    }

    private static Map<String, String> f(String value) {
        Map<String, String> event = new HashMap<>();
        event.put("f", value);
        return event;
    }

    private static Object bean(String type, String attribute) throws Exception {
        return ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName("com.soldanor:type=" + type), attribute);
    }

    @Test
    @Timeout(30)
    void updatesOfTheItemsReachEverySessionSubscribedUntilTheLastLetsGo() throws Exception {
        int items = (Integer) bean("Resource", "CurrentItemSubscriptions");
        long sent = (Long) bean("Stream", "CumulItemUpdates");
        Session first = session("TEST", "alice");
        subscribe(first, new Items("FEED", "a", "b"));
        assertEquals("subscribe a", Feed.calls.poll(5, TimeUnit.SECONDS));
        assertEquals("subscribe b", Feed.calls.poll(5, TimeUnit.SECONDS));
        assertEquals(items + 2, bean("Resource", "CurrentItemSubscriptions"));

        Feed.listener.update("a", f("1"), true);
        Feed.listener.update("b", f("2"), true);
        Feed.listener.update("a", f("3"), false);
        List<String> updates = received(first, 3);
        assertEquals(List.of("a snapshot 1", "a 3"), of(updates, "a"));
        assertEquals(List.of("b snapshot 2"), of(updates, "b"));

        Session second = session("TEST", "bob");
        subscribe(second, new Items("FEED", "a"));
        assertEquals(List.of("a snapshot 3"), received(second, 1));
        Feed.listener.update("a", f("4"), false);
        assertEquals(List.of("a 4"), received(first, 1));
        assertEquals(List.of("a 4"), received(second, 1));
        assertNull(Feed.calls.poll(100, TimeUnit.MILLISECONDS));
        assertEquals(sent + 5, bean("Stream", "CumulItemUpdates"));

        SessionContext sessions = ServiceRegistry.get(SessionContext.class);
        sessions.sessionManager.close(first.getId(), ErrorCode.TERMINATED.toCause());
        assertEquals("unsubscribe b", Feed.calls.poll(5, TimeUnit.SECONDS));
        sessions.sessionManager.close(second.getId(), ErrorCode.TERMINATED.toCause());
        assertEquals("unsubscribe a", Feed.calls.poll(5, TimeUnit.SECONDS));
        assertNull(Feed.calls.poll(100, TimeUnit.MILLISECONDS));
        assertEquals(items, bean("Resource", "CurrentItemSubscriptions"));
    }

    @Test
    @Timeout(30)
    void anUnknownItemOrADataAdapterTheSetHasNotAreRefused() throws Exception {
        Session session = session("TEST", "carol");
        RequestFailure unknown = assertThrows(RequestFailure.class, () -> subscribe(session, new Items("FEED", "unknown")));
        assertInstanceOf(CommandFailedException.class, unknown.getCause());
        assertTrue(unknown.getCause().getMessage().endsWith("no item unknown"), unknown.getCause().getMessage());
        RequestFailure other = assertThrows(RequestFailure.class, () -> subscribe(session, new Items("OTHER", "a")));
        assertInstanceOf(com.soldanor.subscription2.errors.SubscriptionException.class, other.getCause());
        assertNull(Feed.calls.poll(100, TimeUnit.MILLISECONDS));
    }

    @Test
    @Timeout(30)
    void theDiagnosticsSetsItemGetsItsUpdates() throws Exception {
        // The diagnostics set, its Data adapter and its items are named by blank strings.
        Session session = session("", "monitor");
        subscribe(session, new Items("", ""));
        JmxBeans.takeSample();
        ItemSource update = session.getPage().getSender().poll(5, TimeUnit.SECONDS);
        assertEquals("", update.getName());
    }
}
