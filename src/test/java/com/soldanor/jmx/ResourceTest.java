package com.soldanor.jmx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.item.ItemSessionTest;
import com.soldanor.subscription3.SubscriptionConfig;
import com.soldanor.j.cache.PageWindowHandle;
import com.soldanor.j.cache.StateVisitor;
import com.soldanor.session.transport.Endpoint;
import com.soldanor.subscription2.Specification;
import java.lang.reflect.Proxy;
import org.junit.jupiter.api.Test;

class ResourceTest {

    private static Endpoint endpoint(boolean encrypted) {
        return (Endpoint) Proxy.newProxyInstance(Endpoint.class.getClassLoader(), new Class<?>[] {Endpoint.class},
            (proxy, method, args) -> method.getName().equals("isEncrypted") ? encrypted : null);
    }

    @Test
    void sessionsAreCountedByTheirTransports() throws Exception {
        ServiceRegistry.register(SubscriptionConfig.class, ItemSessionTest.registered());
        PageWindowHandle polling = new PageWindowHandle(new Specification(false, true, 0, null, null, false), 0, 1, 1, -1, false);
        PageWindowHandle streaming = new PageWindowHandle(new Specification(false, false, 0, null, null, false), 0, 1, 1, -1, true);
        Resource resource = Resource.create();
        StateVisitor sessions = resource.getSessionListener();

        sessions.onCreated();
        sessions.onTransportChanged(endpoint(false), null, polling, null);
        assertEquals(1, resource.getCurrentSessions());
        assertEquals(1, resource.getCurrentPollingSessions());
        sessions.onTransportChanged(endpoint(true), endpoint(false), streaming, polling);
        assertEquals(0, resource.getCurrentPollingSessions());
        assertEquals(1, resource.getCurrentStreamingSessions());
        sessions.onClosed(endpoint(true), streaming);
        assertEquals(0, resource.getCurrentSessions());
        assertEquals(0, resource.getCurrentStreamingSessions());
    }
}
