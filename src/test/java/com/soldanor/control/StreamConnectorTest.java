package com.soldanor.control;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigSource;
import com.soldanor.init.FileConfigSource;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence check against the always-refusing stand-in of stubs/. */
class StreamConnectorTest {

    @TempDir
    File dir;

    private Process stub;
    private ConfigSource settings;
    private final ClientListener listener = ClientListener.forPrefix("licence");

    @BeforeEach
    void startStub() throws Exception {
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LicenceServerStub.java", "0").start();
        String port = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        File file = new File(dir, "server.properties");
        Files.writeString(file.toPath(), "licence.server=http://127.0.0.1:" + port + "/\n");
        settings = FileConfigSource.read(file);
    }

    @AfterEach
    void stopStub() {
        stub.destroy();
    }

    @Test
    void aRefusalWithoutGraceMarksTheConnectorFailed() throws Exception {
        ServiceProvider provider = new ServiceProvider();
        Properties noGrace = new Properties();
        noGrace.setProperty(ServiceProvider.RETRY_DELAY, "-1");
        provider.applyProperties(noGrace);
        StreamConnector connector = new StreamConnector("user", "password", "", settings);
        connector.bind("session", "server", 1, listener, provider);
        stub.destroy();
        stub.waitFor();
        // failed: no further request, where an unanswered one would be retried forever
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> connector.bind("session", "server", 1, listener, provider));
    }
}
