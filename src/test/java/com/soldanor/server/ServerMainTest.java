package com.soldanor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the program as the README does, on a copy of the shipped conf folder, and stops it with a signal. */
class ServerMainTest {

    @TempDir
    Path dir;

    @Test
    void startsOnTheShippedConfLogsIntoItsFileAndStopsOnASignal() throws Exception {
        Path conf = dir.resolve("conf");
        Files.createDirectories(conf);
        try (var files = Files.list(Paths.get("conf"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(f)) {
                    Files.copy(f, conf.resolve(f.getFileName()));
                }
            }
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            ServerMain.class.getName(), conf.toString())
            .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        Path log = conf.resolve("logs/server.log");
        String text = "";
        for (int i = 0; i < 200 && !text.contains("Server started"); i++) {
            Thread.sleep(100);
            text = Files.exists(log) ? Files.readString(log) : "";
        }
        assertTrue(text.contains("Settings read from " + conf.resolve("server.properties")), text);
        assertTrue(text.contains("Server started"), text);
        assertTrue(server.isAlive());

        server.destroy();
        assertTrue(server.waitFor(20, TimeUnit.SECONDS), "still running after SIGTERM");
        assertEquals(143, server.exitValue(), Files.readString(dir.resolve("out.txt")));
    }
}
