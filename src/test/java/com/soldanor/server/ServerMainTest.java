package com.soldanor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the program as the README does, on a copy of the shipped conf folder. */
class ServerMainTest {

    @TempDir
    Path dir;

    private static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();

    /** Copies the shipped conf folder, with the licence server set to the given port. */
    private Path conf(String port) throws Exception {
        Path conf = Files.createDirectories(dir.resolve("conf"));
        Files.copy(Paths.get("conf/logback.xml"), conf.resolve("logback.xml"));
        Files.writeString(conf.resolve("server.properties"), Files.readString(Paths.get("conf/server.properties"))
            .replace("127.0.0.1:8765", "127.0.0.1:" + port));
        return conf;
    }

    private Process start(Path conf) throws Exception {
        return new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"),
            ServerMain.class.getName(), conf.toString())
            .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
    }

    private static String awaitLog(Path conf, String text) throws Exception {
        Path log = conf.resolve("logs/server.log");
        String lines = "";
        for (int i = 0; i < 300 && !lines.contains(text); i++) {
            Thread.sleep(100);
            lines = Files.exists(log) ? Files.readString(log) : "";
        }
        return lines;
    }

    @Test
    void readsItsSettingsLogsIntoTheConfiguredFileAndStopsWhenTheLicenceIsRefused() throws Exception {
        Process stub = new ProcessBuilder(JAVA, "stubs/LicenceServerStub.java", "0").start();
        try {
            String port = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
            Path conf = conf(port);
            Process server = start(conf);
            assertTrue(server.waitFor(60, TimeUnit.SECONDS), "still running after the refusal");
            assertEquals(1, server.exitValue());
            String log = awaitLog(conf, "Licence check failed");
            assertTrue(log.contains("Settings read from " + conf.resolve("server.properties")), log);
            assertTrue(log.contains("Licence check failed"), log);
            assertTrue(!log.contains("Server started"), log);
        } finally {
            stub.destroy();
        }
    }

    @Test
    void stopsOnASignalWhileTheLicenceServerDoesNotAnswer() throws Exception {
        Path conf = conf("1");
        Process server = start(conf);
        String log = awaitLog(conf, "No reply from the licence server");
        assertTrue(log.contains("No reply from the licence server"), log);
        assertTrue(server.isAlive());
        server.destroy();
        assertTrue(server.waitFor(20, TimeUnit.SECONDS), "still running after SIGTERM");
        assertEquals(143, server.exitValue(), Files.readString(dir.resolve("out.txt")));
    }
}
