package com.soldanor.dispatch.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.dispatch.session.data.SessionOwner;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.Response;
import java.util.Date;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ClientSessionTest {

    @Test
    void requestGivesItsLineParametersAndDate() {
        // the header names the session reads are blanked strings, so the date header stands under ""
        SessionOwner owner = new SessionOwner(Response.of("GET"), Response.of("/page"), Response.of("a=1"), "HTTP/1.1",
                Map.of("", Response.of("Sun, 06 Nov 1994 08:49:37 GMT")), new Request(Map.of("user", Response.of("ann"))), null);
        ClientSession session = new ClientSession(owner, LoggerFactory.getInstance(ClientSessionTest.class));
        assertEquals("GET", session.getMethod().toString());
        assertEquals("/page", session.getUri().toString());
        assertEquals("ann", session.getHandlerItem("user").toString());
        assertTrue(session.hasParameter("user"));
        assertNull(session.getHandlerItem("other"));
        assertEquals(new Date(784111777000L), session.getIfModifiedSince());
    }
}
