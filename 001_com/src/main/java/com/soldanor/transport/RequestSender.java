package com.soldanor.transport;

import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request to the licence server named by the {@value #SERVER} setting and returns its
 * reply, or <code>null</code> when no reply came.
 */
public class RequestSender {

    /** Setting: the URL of the licence server. */
    public static final String SERVER = "licence.server";

    /**
     * @param request the text to send
     * @param timeoutSeconds how long to wait for the connection and for the reply
     * @param listener told of the attempt (as info if {@code verbose}, else as debug) and of failures
     * @param settings where the licence server is set
     * @param verbose whether the attempt is logged as info
     * @param quick whether a single attempt is wanted: failures are then logged as debug only
     */
    public String send(String request, int timeoutSeconds, ClientListener listener, ConfigSource settings,
            boolean verbose, boolean quick) {
        String server = settings.getString(SERVER);
        if (server == null) {
            listener.warn("No licence server set: " + SERVER);
            return null;
        }
        if (verbose) {
            listener.info("Contacting the licence server " + server);
        } else {
            listener.debug("Contacting the licence server " + server);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            if (quick) {
                listener.debug("No reply from the licence server: " + e);
            } else {
                listener.warn("No reply from the licence server: " + e);
            }
            return null;
        }
    }
}
