package com.soldanor.control.sockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldanor.config.Configuration;
import com.soldanor.control.connections.SessionClient;
import com.soldanor.init.ConfigManager;
import com.soldanor.logging.LoggerFactory;
import org.junit.jupiter.api.Test;

class ConnectionSettingsTest {

    @Test
    void listenerSettingsAreBuiltFromItsNameAndPort() throws Exception {
        Configuration config = new Configuration("http", 8080, ConfigManager.getConfigSource());
        ConnectionSettings settings = new ConnectionSettings(false, config, LoggerFactory.getInstance(ConnectionSettingsTest.class));
        assertEquals("http", settings.adapterName);
        assertEquals(8080, settings.retryCount);
        assertSame(SessionClient.Protocols.STANDARD, settings.selectProtocol());
    }
}
