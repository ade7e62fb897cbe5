package com.soldanor.control.sockets;

import com.soldanor.config.Configuration;
import com.soldanor.config.parsing.ConfigurationException;
import com.soldanor.config.parsing.ConfigurationValueException;
import com.soldanor.control.connections.ConnectionsController;
import com.soldanor.control.connections.Listener;
import com.soldanor.control.connections.SocketHandshake;
import com.soldanor.control.events.SocketEventListener;
import com.soldanor.control.sockets.channels.ClosableChannel;
import com.soldanor.dispatch.AllocationListener;
import com.soldanor.init.ConfigManager;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.StreamException;
import com.soldanor.runtime.state.ActivationListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * The acceptor of a listener: accepts the connections on its port, reads their PROXY header if
 * the listener is behind a proxy (setting {@code <name>.proxy_protocol}), and makes a session of
 * each connection whose client is not refused; what a session reads goes to the handler that
 * {@code reader} gives for it. The listener's port is the setting {@code <name>.port}. Its
 * listeners are told of the connections accepted and closed, and of the sockets and connections
 * they take and free.
 */
public class SocketAcceptor implements Runnable {

    private static final LoggerFactory log = LoggerFactory.getInstance(SocketAcceptor.class);

    /** Runs the headers of the accepted connections, off the accepting threads. */
    private static final ExecutorService handshakes = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Handshake");
        t.setDaemon(true);
        return t;
    });

    /** The resource types that an {@link AllocationListener} is told of. */
    private static final int CONNECTION = 1, SOCKET = 2;

    private final ConnectionSettings settings;
    private final int port;
    private final boolean proxyHeader;
    private final ConnectionsController controller;
    private final Function<SocketSession, SendRequest> reader;
    private final List<ActivationListener> listeners = new CopyOnWriteArrayList<>();
    private final List<SocketEventListener> socketListeners = new CopyOnWriteArrayList<>();
    private final List<AllocationListener> allocationListeners = new CopyOnWriteArrayList<>();
    private final Set<SocketSession> sessions = ConcurrentHashMap.newKeySet();
    private volatile ServerSocketChannel server;
    private boolean paused;

    public SocketAcceptor(String name, ConnectionsController controller, Function<SocketSession, SendRequest> reader)
            throws ConfigurationException, ConfigurationValueException {
        int port = ConfigManager.getInt(name + ".port", -1);
        if (port < 0) {
            throw new ConfigurationException("Missing setting: " + name + ".port");
        }
        this.settings = new ConnectionSettings(false, new Configuration(name, port, ConfigManager.getConfigSource()), log);
        this.port = settings.port;
        this.proxyHeader = ConfigManager.getBoolean(name + ".proxy_protocol");
        this.controller = controller;
        this.reader = reader;
    }

    /** Told when accepting pauses (activated) and goes on (deactivated). */
    public void addListener(ActivationListener listener) {
        listeners.add(listener);
    }

    /** Told of the connections accepted and closed. */
    public void addListener(SocketEventListener listener) {
        socketListeners.add(listener);
    }

    /** Told of the socket and the connection that each connection accepted takes and frees. */
    public void addListener(AllocationListener listener) {
        allocationListeners.add(listener);
    }

    /** The port it accepts on, once started. */
    public int getLocalPort() {
        ServerSocketChannel s = server;
        return s != null ? s.socket().getLocalPort() : port;
    }

    /** Opens the port and accepts on a thread of its own. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        ServerSocketChannel s = ServerSocketChannel.open();
        try {
            s.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            s.close();
            throw e;
        }
        server = s;
        Thread t = new Thread(this, "Acceptor " + settings.adapterName);
        t.setDaemon(true);
        t.start();
        log.info("Listening on " + settings.adapterName + " port " + getLocalPort());
    }

    /** Closes the port and the connections still open. */
    public synchronized void stop() {
        ServerSocketChannel s = server;
        server = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                log.warnWithError("Close of port " + port, e);
            }
        }
        close(100);
    }

    /** Pauses accepting, or goes on. */
    public void setPaused(boolean paused) {
        synchronized (listeners) {
            if (this.paused == paused) {
                return;
            }
            this.paused = paused;
            listeners.notifyAll();
        }
        for (ActivationListener l : listeners) {
            if (paused) {
                l.activated();
            } else {
                l.deactivated();
            }
        }
    }

    /** Closes up to {@code percentage} percent of the connections open. */
    public void close(double percentage) {
        sessions.removeIf(SocketSession::isFinished);
        int count = (int) Math.ceil(sessions.size() * percentage / 100);
        for (SocketSession session : sessions) {
            if (count-- <= 0) {
                break;
            }
            try {
                session.close(true, null);
            } catch (Exception e) {
                log.debugWithError("Close of " + session.getSocket(), e);
            }
        }
    }

    @Override
    public void run() {
        ServerSocketChannel s = server;
        while (s != null && s.isOpen()) {
            try {
                SocketChannel channel = s.accept();
                socketListeners.forEach(SocketEventListener::onWaiting);
                allocated(SOCKET);
                synchronized (listeners) {
                    while (paused) {
                        listeners.wait();
                    }
                }
                handshakes.execute(() -> open(channel));
            } catch (IOException e) {
                if (s.isOpen()) {
                    log.errorWithThrowable("Accept on port " + port, e);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Makes a session of an accepted connection, after its PROXY header and its client's check. Its
     * wait ends as it goes on to be accepted, or as a failed handshake if either fails.
     */
    private void open(SocketChannel channel) {
        SocketSession session = null;
        boolean waiting = true;
        try {
            InetSocketAddress peer = (InetSocketAddress) channel.getRemoteAddress();
            Listener client = new Listener(peer.getAddress(), peer.getPort());
            BufferSupport pending = null;
            if (proxyHeader) {
                SocketHandshake handshake = new SocketHandshake(channel, log);
                try {
                    Listener told = handshake.readResponse(settings.timeoutMs);
                    client = told != null ? told : client;
                    pending = handshake.takePendingBuffer();
                } finally {
                    handshake.release();
                }
            }
            if (!controller.isAllowed(client.host())) {
                log.info("Refused connection from " + client.host());
                channel.close();
                ended(false, null);
                return;
            }
            socketListeners.forEach(SocketEventListener::onAccepting);
            waiting = false;
            session = new SocketSession(new ClosableChannel(channel, pending), client, settings, null) {
                @Override
                public void close(boolean force, ConnectionStatus error) throws IOException, StreamException {
                    ConnectionStatus status = error != null ? error : getCurrentState(this);
                    boolean open;
                    synchronized (this) {
                        open = !closed;
                        closed = true;
                    }
                    try {
                        super.close(force, error);
                    } finally {
                        if (open) {
                            ended(true, status != null ? status : ConnectionStatus.CLOSED);
                        }
                    }
                }
            };
            socketListeners.forEach(SocketEventListener::onAccepted);
            allocated(CONNECTION);
            sessions.removeIf(SocketSession::isFinished);
            sessions.add(session);
            session.sendRequest(reader.apply(session));
        } catch (Exception e) {
            log.infoWithError("Connection not opened: " + channel.socket(), e);
            try {
                channel.close();
            } catch (IOException ignore) {
                // already failed
            }
            if (session == null) {
                ended(false, waiting ? null : e instanceof IOException ? ConnectionException.statusOf((IOException) e) : ConnectionStatus.FAILED);
            }
        }
    }

    private void allocated(int type) {
        for (AllocationListener l : allocationListeners) {
            l.onAllocating();
            l.onAllocated(type);
        }
    }

    /**
     * A connection ends, {@code accepted} or not yet, or, with no {@code status}, in its wait (a
     * failed handshake): it frees its connection and its socket.
     */
    private void ended(boolean accepted, ConnectionStatus status) {
        for (SocketEventListener l : socketListeners) {
            if (status == null) {
                l.onWaitEnded(false);
            } else {
                l.onAcceptedClosed(accepted, status);
            }
        }
        for (AllocationListener l : allocationListeners) {
            if (accepted) {
                l.onReleased(CONNECTION, 0, 0);
            }
            l.onReleased(SOCKET, 0, 0);
        }
    }
}
