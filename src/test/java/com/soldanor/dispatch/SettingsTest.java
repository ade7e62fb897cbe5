package com.soldanor.dispatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.dispatch.session.Request;
import com.soldanor.dispatch.session.data.SessionOwner;
import com.soldanor.init.ConfigManager;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.logging.api.ApiRequest;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.Version;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.jupiter.api.Test;

class SettingsTest {

    private static final LoggerFactory LOG = LoggerFactory.getInstance(SettingsTest.class);

    private static ClientSession request(Map<String, Response> parameters) {
        return new ClientSession(new SessionOwner(Response.of("GET"), Response.of("/"), null, "HTTP/1.1", Map.of(),
                new Request(parameters), null), LOG);
    }

    private static ApiRequest user(String name, String version) {
        return () -> new ApiRequest.Auth(name, new Version(version));
    }

    @Test
    void requestParameterOverridesTheConfiguredValue() throws Exception {
        File file = File.createTempFile("settings", ".properties");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "limit=20\nname=conf\n");
        ConfigManager.load(file);
        Bootstrap.initAll(new com.soldanor.init.InitContext());
        IntegerSetting limit = new BoundedIntegerSetting("limit", "", false, "");
        assertEquals(20, limit.getValue(5, request(Map.of()), null, null, null, LOG));
        assertEquals(7, limit.getValue(5, request(Map.of("limit", Response.of("7"))), null, null, null, LOG));
        // a parameter that is not a number leaves the configured value
        assertEquals(20, limit.getValue(5, request(Map.of("limit", Response.of("x"))), null, null, null, LOG));
        assertEquals(5, new IntegerSetting("other", "", false, "").getValue(5, null, null, null, null, LOG));
        assertEquals("conf", new StringSetting("name", "", false, "").getValue("hint", null, null, null, null, LOG));
    }

    @Test
    void userRuleMatchesItsUserWithinItsVersions() {
        // versions of one number: the blanked delimiter leaves a version a single token
        AuthorizationMatcher rule = new AuthorizationMatcher("ann", "2", null, null);
        assertTrue(rule.matches(request(Map.of()), null, null, user("ann", "3"), LOG));
        assertFalse(rule.matches(request(Map.of()), null, null, user("ann", "1"), LOG));
        assertFalse(rule.matches(request(Map.of()), null, null, user("bob", "3"), LOG));
        // a session rule needs a session that speaks the protocol
        assertFalse(new AuthorizationMatcher(1, null, null, null).matches(request(Map.of()), null, null, user("ann", "3"), LOG));
        assertTrue(new AcceptingChecker().accept(request(Map.of()), null, null, null, LOG));
    }
}
