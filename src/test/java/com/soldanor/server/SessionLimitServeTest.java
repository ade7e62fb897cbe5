package com.soldanor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.control.ServerControl;
import com.soldanor.control.ServiceProvider;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigManager;
import com.soldanor.m.session.Session;
import com.soldanor.m.session.SessionBinder;
import com.soldanor.m.session.SessionBinderTest;
import com.soldanor.protocol.ErrorCode;
import com.soldanor.protocol.errors.RequestException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The session limit behind the licence check, as the Resource bean counts the sessions; run in a
 * JVM of its own (see pom.xml), as the start is done once.
 */
class SessionLimitServeTest {

    @TempDir
    Path conf;

    @Test
    @Timeout(30)
    void aCreateOverTheLimitIsRefusedUntilASessionCloses() throws Exception {
        Files.writeString(conf.resolve("server.properties"), "listeners=\nsessions.max_sessions=1\n");
        ConfigManager.load(conf.resolve("server.properties").toFile());
        ServiceProvider services = new ServiceProvider();
        ServiceRegistry.configure(services, ClientListener.forPrefix("server"));
        ServerControl control = ServerMain.serve(ConfigManager.getConfigSource(), services);
        try {
            MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
            ObjectName resource = new ObjectName("com.soldanor:type=Resource");
            Session alice = SessionBinderTest.create("alice");
            assertEquals(1, beans.getAttribute(resource, "CurrentSessions"));
            RequestException refused = assertThrows(RequestException.class, () -> SessionBinderTest.create("bob"));
            assertSame(ErrorCode.LIMIT, refused.getErrorCode().getCode());

            SessionBinder.pushUpdates(alice, false, null, false, false);
            assertEquals(0, beans.getAttribute(resource, "CurrentSessions"));
            SessionBinderTest.create("bob");
            assertEquals(1, beans.getAttribute(resource, "CurrentSessions"));
        } finally {
            control.stop();
        }
    }
}
