package com.soldanor.j.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.session.Batch;
import com.soldanor.session.transport.TransportConnection;
import com.soldanor.subscription2.ServerUpdate;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SessionTest {

    private final List<Object> sent = new ArrayList<>();
    private int lost;

    private TransportConnection connection() {
        return (TransportConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TransportConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("send")) {
                        sent.add(args[0]);
                    }
                    return method.getName().equals("isOpen") ? Boolean.TRUE : null;
                });
    }

    @Test
    void timeoutDropsOnlyTheConnectionItWasSetFor() {
        Session session = new Session("s", null, new SessionConfig(0, 0, false), () -> lost++);
        TransportConnection first = connection();
        TransportConnection second = connection();
        session.bind(first);
        session.bind(second);
        session.watch(first, 1000, (task, delay) -> task.run());
        assertTrue(Session.getConnectionSlot(session).holds(second));
        assertEquals(0, lost);
        session.watch(second, 1000, (task, delay) -> task.run());
        assertTrue(Session.getConnectionSlot(session).holds(null));
        assertEquals(1, lost);
    }

    @Test
    void queuedMessagesGoOutWhileConnectedAtTheBoundedRate() {
        Session session = new Session("s", null, new SessionConfig(50, 0, false), () -> lost++);
        Batch message = new Batch();
        assertFalse(session.activate(message));
        session.bind(connection());
        assertTrue(session.setMaxRate(80.5));
        assertEquals(List.of(message), sent);
        assertEquals(50f, SessionManager.getPipeline(session).getMeter().maxRate);
        session.onUpdate(new ServerUpdate(7L, true));
        assertTrue(session.isActive());
        session.closeConnection(null, false);
        assertFalse(session.isActive());
        assertFalse(session.activate(message));
        assertEquals(1, sent.size());
    }
}
