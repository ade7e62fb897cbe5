package com.soldanor.control.sockets;

import com.soldanor.control.connections.Listener;
import com.soldanor.init.Notifier;
import com.soldanor.runtime.StreamException;

import java.io.IOException;
import java.net.Socket;

/**
 * A connection of a client: the reads and writes made on it, and its close.
 */
public abstract class AbstractSession {

    private static final Notifier notifier = Notifier.of("sockets", "session", "");

    private final SendState state;
    private final SessionSettings info;
    private volatile Reason reason;

    /**
     * @param client the client's address
     * @param settings those of the listener that accepted it
     */
    public AbstractSession(SendState state, Listener client, ConnectionSettings settings) {
        this.state = state;
        this.info = new SessionSettings(client, settings, state.getBufferLimit());
    }

    public SendState getState() {
        return state;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public SessionSettings getSessionInfo() {
        return info;
    }

    /** Why it closed, or <code>null</code> while open. */
    public Reason getReason() {
        return reason;
    }

    /** Whether it is closed, nothing more going in or out. */
    public boolean isDrained() {
        return reason != null;
    }

    public void close(boolean force, ConnectionStatus error) throws IOException, StreamException {
        state.setClosing();
        reason = new Reason(error == null ? "closed" : error.toString());
    }

    public boolean isFinished() {
        return isDrained();
    }

    public abstract Socket getSocket();

    /** Reads the bytes waiting on the socket; @return whether it could. */
    public abstract boolean drain() throws IOException;

    /** Reads the bytes waiting on the socket, then tells {@code notice}. */
    public abstract boolean notifyListener(ReceiveListener notice);

    /** Reads what comes in and hands it to {@code request}, until it wants no more. */
    public abstract boolean sendRequest(SendRequest request);

    public abstract void resetQueue();

    /** Writes {@code length} bytes of {@code data}; @return whether they are all written. */
    public abstract boolean handleInput(byte[] data, int length);

    public abstract boolean handleInputPair(byte[] data1, int length1, byte[] data2, int length2);

    public abstract boolean handleBytesWithCallback(byte[] output, int length, ConnectionListener notice);

    /** Writes a head and a body, telling {@code notice} how it goes. */
    public abstract boolean sendBuffers(byte[] openPage, int openLength, byte[] closePage, int closeLength,
            ConnectionListener notice);

    public abstract boolean sendControl(ControlMessage control);

    /** Puts {@code data} back, to be read first. */
    public abstract void onData(byte[] data) throws IOException;

    /** Whether bytes read are waiting to be taken. */
    public abstract boolean hasPendingData();

    /** Why a session closed. */
    public static final class Reason {

        public final String reason;

        Reason(String reason) {
            this.reason = reason;
        }
    }
}
