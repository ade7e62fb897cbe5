package com.soldanor.mqtt_client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A mosquitto broker of the test on a loopback port, configured by a file in the test's directory;
 * the extra lines go to its listener (TLS).
 */
public final class Mosquitto implements AutoCloseable {

    final int port;
    final Process process;

    private Mosquitto(int port, Process process) {
        this.port = port;
        this.process = process;
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    public static Mosquitto start(Path dir, int port, String... extraLines) throws Exception {
        // run as root, mosquitto keeps its user: it reads the TLS files of the test's directory
        List<String> conf = new ArrayList<>(Arrays.asList("user root", "listener " + port + " 127.0.0.1",
                "allow_anonymous true"));
        conf.addAll(Arrays.asList(extraLines));
        Path file = Files.write(dir.resolve("mosquitto-" + port + ".conf"), conf);
        String command = Files.exists(Paths.get("/usr/sbin/mosquitto")) ? "/usr/sbin/mosquitto" : "mosquitto";
        Process process = new ProcessBuilder(command, "-c", file.toString()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("mosquitto-" + port + ".log").toFile()).start();
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return new Mosquitto(port, process);
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        process.destroyForcibly();
        throw new IllegalStateException(new String(Files.readAllBytes(dir.resolve("mosquitto-" + port + ".log"))));
    }

    public URI uri(String scheme) {
        return URI.create(scheme + "://127.0.0.1:" + port);
    }

    @Override
    public void close() throws InterruptedException {
        process.destroyForcibly().waitFor();
    }
}
