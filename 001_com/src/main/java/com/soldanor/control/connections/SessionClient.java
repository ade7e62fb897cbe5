package com.soldanor.control.connections;

import com.soldanor.control.sockets.ConnectionSettings;
import com.soldanor.dispatch.buffer.Destination;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.StreamException;
import com.soldanor.scheduler.core.Protocol;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client side of the connections of a listener: the connections it opens to a listener, and
 * the sessions they carry, whose requests it takes to its destination.
 */
public class SessionClient {

    private final int maxRequestLength;
    private final Destination destination;
    private final Set<StreamSession> sessions = ConcurrentHashMap.newKeySet();

    /**
     * @param maxRequestLength the most bytes of the head of a request read, and of its body
     */
    public SessionClient(int maxRequestLength, Destination destination) {
        this.maxRequestLength = maxRequestLength;
        this.destination = destination;
    }

    public int getParserSettings() {
        return maxRequestLength;
    }

    static Destination destinationOf(SessionClient client) {
        return client.destination;
    }

    static Set<StreamSession> sessionsOf(SessionClient client) {
        return client.sessions;
    }

    /**
     * Connects {@code socket} to {@code listener}, waiting at most the listener's timeout.
     *
     * @return whether it connected
     */
    static boolean connect(Socket socket, Listener listener, ConnectionSettings settings, LoggerFactory log)
            throws StreamException {
        try {
            socket.connect(new InetSocketAddress(listener.host(), listener.port()), settings.timeoutMs);
            return true;
        } catch (IOException e) {
            log.warnWithError("Connection to " + listener.host() + ":" + listener.port() + " failed", e);
            return false;
        }
    }

    /** Gives the listener the state of the sessions opened through it, once. */
    static void bind(ConnectionSettings settings, LoggerFactory log) throws StreamException {
        if (settings.sessionState == null) {
            settings.sessionState = new SessionState();
        }
    }

    /** Whether a session of {@code client} outlives its connection. */
    static boolean canResume(SessionClient client) throws StreamException {
        for (StreamSession session : client.sessions) {
            if (session.isPersistent()) {
                return true;
            }
        }
        return false;
    }

    /** What a resume does can't be read from the code: nothing. */
    static void resume(SessionClient client) throws StreamException {
    }

    /** The protocols a listener may speak, and whether native support for them is there. */
    public static final class Protocols {

        public static final Protocol STANDARD = new Protocol() {
        };

        public static final Protocol ALTERNATE = new Protocol() {
        };

        /** Native support: this program loads no native library. */
        public static final NativeSupport nativeSupport = new NativeSupport();
    }

    public static final class NativeSupport {

        public boolean isAvailable() {
            return false;
        }
    }
}
