package com.soldanor.control;

import com.soldanor.config.parsing.ConfigurationException;
import com.soldanor.config.parsing.ConfigurationValueException;
import com.soldanor.control.connections.ConnectionsController;
import com.soldanor.control.sockets.SendRequest;
import com.soldanor.control.sockets.SocketAcceptor;
import com.soldanor.control.sockets.SocketSession;
import com.soldanor.init.ConfigManager;
import com.soldanor.init.ConfigSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The control of the running server, as monitoring sees it: its start, version, licence and
 * status; its listeners (those the setting {@code listeners} names, comma-separated) started,
 * stopped or blocked; the most sessions it takes.
 */
public class ServerControl {

    private final long startTime = System.currentTimeMillis();
    private final ServiceProvider provider;
    private final ConnectionsController connectionsController = new ConnectionsController();
    private final List<SocketAcceptor> acceptors = new ArrayList<>();
    private volatile int maxSessions;
    private volatile boolean stopped = true;
    private volatile boolean blocked;

    /** @param reader gives the handler of what each session reads */
    public ServerControl(ServiceProvider provider, Function<SocketSession, SendRequest> reader)
            throws ConfigurationException, ConfigurationValueException {
        this.provider = provider;
        String names = ConfigManager.getConfigSource().getString("listeners");
        for (String name : names == null ? new String[0] : names.split(",")) {
            if (!name.trim().isEmpty()) {
                acceptors.add(new SocketAcceptor(name.trim(), connectionsController, reader));
            }
        }
    }

    public List<SocketAcceptor> getAcceptors() {
        return acceptors;
    }

    public ConnectionsController getConnectionsController() {
        return connectionsController;
    }

    public long getStartTime() {
        return startTime;
    }

    /** The version of the program, as its package tells it. */
    public Object getVersion() {
        return ServerControl.class.getPackage().getImplementationVersion();
    }

    public String getEdition() {
        return provider.getGranted(ServiceProvider.EDITION);
    }

    public String getLicenseType() {
        return provider.getGranted(ServiceProvider.LICENSE_TYPE);
    }

    public String getClientId() {
        return provider.getGranted(ServiceProvider.CLIENT_ID);
    }

    public String getStatus() {
        return stopped ? "STOPPED" : blocked ? "BLOCKED" : "RUNNING";
    }

    public ConfigSource getConfig() {
        return ConfigManager.getConfigSource();
    }

    /** Opens the ports of the listeners. */
    public synchronized void start() {
        for (SocketAcceptor acceptor : acceptors) {
            try {
                acceptor.start();
            } catch (IOException e) {
                throw new IllegalStateException("Listener not started on port " + acceptor.getLocalPort(), e);
            }
        }
        stopped = false;
    }

    /** Closes the ports of the listeners and their connections. */
    public synchronized void stop() {
        for (SocketAcceptor acceptor : acceptors) {
            acceptor.stop();
        }
        stopped = true;
    }

    /** Pauses accepting connections, or goes on. */
    public void block(boolean block) {
        blocked = block;
        for (SocketAcceptor acceptor : acceptors) {
            acceptor.setPaused(block);
        }
    }

    /** Closes up to {@code maxPercentage} percent of the connections open. */
    public void drain(double maxPercentage) {
        for (SocketAcceptor acceptor : acceptors) {
            acceptor.close(maxPercentage);
        }
    }

    /** The most sessions at once; 0, no limit. */
    public int getMaxSessions() {
        return maxSessions;
    }

    public void setMaxSessions(int maxSessions) {
        this.maxSessions = maxSessions;
    }
}
