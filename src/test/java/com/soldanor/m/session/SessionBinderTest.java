package com.soldanor.m.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.control.sockets.RequestInfo;
import com.soldanor.core.ProtocolException;
import com.soldanor.core.RefusedException;
import com.soldanor.interfaces.metadata.AccessException;
import com.soldanor.interfaces.metadata.ConflictingSessionException;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ConfigManager;
import com.soldanor.item.ItemSessionTest;
import com.soldanor.item.MetadataProviderBridge;
import com.soldanor.item.MetadataProviderBridgeTest;
import com.soldanor.item.Namespace;
import com.soldanor.logging.Logger;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.protocol.BindRequest;
import com.soldanor.protocol.CreateParams;
import com.soldanor.protocol.CreateRequest;
import com.soldanor.runtime.Response;
import com.soldanor.server.ClientConnection;
import com.soldanor.server.ProtocolSettings;
import com.soldanor.server.ProtocolState;
import com.soldanor.server.RequestContext;
import com.soldanor.server.RequestTracker;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.subscription2.ItemRequest;
import com.soldanor.subscription2.ItemRequestParams;
import com.soldanor.subscription2.items.ItemSubscriptionException;
import com.soldanor.subscription3.SubscriptionConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SessionBinderTest {

    static final List<String> calls = new CopyOnWriteArrayList<>();
    static volatile String conflicting;
    static final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

    public static class Recorder extends MetadataProviderBridgeTest.TestProvider {
        @Override
        public void notifyNewSession(String user, String sessionID, Map clientContext) {
            if (user.equals("poor")) throw Recorder.<RuntimeException>refuse(new CreditsException(7, "no credits"));
            String other = conflicting;
            conflicting = null;
            if (user.equals("bob") && other != null) throw Recorder.<RuntimeException>refuse(new ConflictingSessionException(1, "one only", other));
            calls.add("new " + user + " " + sessionID);
        }

        // The provider this extends declares none of the refusals its interface allows.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> T refuse(Throwable refusal) throws T {
            throw (T) refusal;
        }

        @Override
        public void notifyUserMessage(String user, String sessionID, String message) {
            messages.add(user + " " + message);
        }

        @Override
        public void notifySessionClose(String sessionID) {
            calls.add("close " + sessionID);
        }
    }

    private static final MetadataProviderBridge metadata = new MetadataProviderBridge(new Recorder(), "SET", false, false);

    private static final StreamHandler stream = new StreamHandler() {
        public boolean processData(boolean flag, ConnectionListener listener) { return false; }
        public void flush() { }
        public boolean isClosing() { return false; }
        public boolean allowsDuplicates() { return true; }
    };

    private static RequestContext context() {
        RequestInfo.Endpoint endpoint = new RequestInfo.Endpoint("127.0.0.1", 40000, Response.of("127.0.0.1"), Response.of("127.0.0.1"));
        return new RequestContext(new RequestInfo(endpoint, new RequestInfo.Source("default")),
            new ProtocolState(new ProtocolSettings("1.0", "1", null)), new RequestTracker(), new ClientConnection(endpoint),
            LoggerFactory.getInstance(SessionBinderTest.class));
    }

    /** A session of {@code user} created as the create request's handler does, under the Metadata adapter SET's recorder. */
    public static Session create(String user) throws Exception {
        CreateParams params = new CreateParams("client", new SubscriptionRequest(user, metadata, Namespace.of("SET")),
            "pwd", Collections.emptyMap());
        return new SessionBinder().createSession(new CreateRequest(params, null), context(), stream);
    }

    @BeforeAll
    static void register() throws Exception {
        ServiceRegistry.register(SessionContext.class, ItemSessionTest.registered());
        ServiceRegistry.register(SubscriptionConfig.class, ItemSessionTest.registered());
    }

    @Test
    void sessionsAreCreatedBoundAndClosedThroughTheMetadataAdapter() throws Exception {
        Session alice = create("alice");
        assertEquals("new alice " + alice.getId(), calls.get(calls.size() - 1));
        assertTrue(alice.isBound());
        assertEquals(alice.getId(), new SessionBinder().connect(alice.getId(), new BindRequest(() -> { }), context(), stream).getId());

        conflicting = alice.getId();
        Session bob = create("bob");
        assertTrue(calls.contains("close " + alice.getId()));
        assertEquals("new bob " + bob.getId(), calls.get(calls.size() - 1));
        assertThrows(ProtocolException.class,
            () -> new SessionBinder().connect(alice.getId(), new BindRequest(() -> { }), context(), stream));

        SessionBinder.pushUpdates(bob, false, null, false, false);
        assertEquals("close " + bob.getId(), calls.get(calls.size() - 1));
    }

    @Test
    void aSessionIdleForItsInactivityTimeoutIsClosed(@TempDir Path conf) throws Exception {
        Path settings = Files.writeString(conf.resolve("server.properties"), "sessions.inactivity_timeout=1000\n");
        ConfigManager.load(settings.toFile());
        try {
            Session idle = create("idle");
            Session busy = create("busy");
            for (int i = 0; i < 10; i++) {
                Thread.sleep(200);
                new SessionBinder().connect(busy.getId(), new BindRequest(() -> { }), context(), stream);
            }
            assertTrue(calls.contains("close " + idle.getId()));
            assertFalse(calls.contains("close " + busy.getId()));
        } finally {
            ConfigManager.load(Files.writeString(settings, "").toFile());
        }
    }

    @Test
    void aSessionsMessagesReachTheMetadataAdapterInTheirOrder() throws Exception {
        Session carol = create("carol");
        for (int sequence : new int[] {2, 1, 3}) {
            SessionBinder.sendMessage(carol.getId(), new ItemRequest(null, "", false, sequence, false,
                new ItemRequestParams("message " + sequence), Logger.getLogger("test")), context());
        }
        for (int sequence = 1; sequence <= 3; sequence++) {
            assertEquals("carol message " + sequence, messages.poll(5, TimeUnit.SECONDS));
        }
        assertThrows(ItemSubscriptionException.class, () -> SessionBinder.sendMessage(carol.getId(),
            new ItemRequest(null, "", false, 2, false, new ItemRequestParams("again"), Logger.getLogger("test")), context()));
    }

    @Test
    void usersTheMetadataAdapterRefusesGetNoSession() throws Exception {
        assertThrows(AccessException.class, () -> create("nobody"));
        RefusedException refused = assertThrows(RefusedException.class, () -> create("poor"));
        assertEquals(7, refused.clientCode);
    }
}
