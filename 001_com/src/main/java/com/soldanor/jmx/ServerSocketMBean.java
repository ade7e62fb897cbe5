package com.soldanor.jmx;

import java.util.Map;

/**
 * Management view of one listening server socket. Current* values are live counts, Max* values are
 * configured limits, Cumul* values grow over the socket's lifetime and New* values cover only the
 * interval since the previous monitoring sample.
 */
public interface ServerSocketMBean {

    /**
     * Returns the server's name.
     */
    public abstract String getServerName();

    /**
     * Returns the local address of the server socket.
     */
    public abstract String getLocalInterface();

    /**
     * Returns the local port of the server socket.
     */
    public abstract Integer getLocalPort();

    /**
     * Tells whether the socket supports encryption.
     */
    public abstract Boolean getIsSSL();

    /**
     * Returns the number of currently opened connections.
     */
    public abstract Integer getCurrentSockets();

    /**
     * Returns the number of currently opened HTTP connections.
     */
    public abstract Integer getCurrentHTTPSockets();

    /**
     * Returns the number of currently opened HTTPS connections.
     */
    public abstract Integer getCurrentHTTPSSockets();

    /**
     * Returns the number of currently opened WS connections.
     */
    public abstract Integer getCurrentWSSockets();

    /**
     * Returns the number of currently opened WSS connections.
     */
    public abstract Integer getCurrentWSSSockets();

    /**
     * Returns the number of currently idle connections.
     */
    public abstract Integer getCurrentIdleSockets();

    /**
     * Returns the number of connections currently handshaking.
     */
    public abstract Integer getCurrentHandshakingSockets();

    /**
     * Returns the maximum number of connections.
     */
    public abstract Integer getMaxSockets();

    /**
     * Returns the maximum number of HTTP connections.
     */
    public abstract Integer getMaxHTTPSockets();

    /**
     * Returns the maximum number of HTTPS connections.
     */
    public abstract Integer getMaxHTTPSSockets();

    /**
     * Returns the maximum number of WS connections.
     */
    public abstract Integer getMaxWSSockets();

    /**
     * Returns the maximum number of WSS connections.
     */
    public abstract Integer getMaxWSSSockets();

    /**
     * Returns the maximum number of idle connections.
     */
    public abstract Integer getMaxIdleSockets();

    /**
     * Returns the maximum number of handshaking connections.
     */
    public abstract Integer getMaxHandshakingSockets();

    /**
     * Returns the total number of accepted TCP connections.
     */
    public abstract Long getCumulConnections();

    /**
     * Returns the total number of accepted plain HTTP connections.
     */
    public abstract Long getCumulHTTPConnections();

    /**
     * Returns the total number of accepted HTTPS connections.
     */
    public abstract Long getCumulHTTPSConnections();

    /**
     * Returns the total number of WS upgrades.
     */
    public abstract Long getCumulWSUpgrades();

    /**
     * Returns the total number of WSS upgrades.
     */
    public abstract Long getCumulWSSUpgrades();

    /**
     * Returns the total number of closed connections.
     */
    public abstract Long getCumulDisconnections();

    /**
     * Returns the total number of closed connections by close cause.
     */
    public abstract Map<String, Long> getCumulConnecionCloseCauses(String closeCause);

    /**
     * Returns the total number of handshake failures.
     */
    public abstract Long getCumulHandshakesFailed();

    /**
     * Returns the number of connections accepted since last monitoring, as the interval
     * counterpart of getCumulConnections.
     */
    public abstract Integer getNewConnections();

    /**
     * Returns the number of connections closed since last monitoring, as the interval counterpart
     * of getCumulDisconnections.
     */
    public abstract Integer getNewDisconnections();

    /**
     * Returns the closed connections since last monitoring, grouped by close cause and keyed by
     * cause name, as the interval counterpart of getCumulConnecionCloseCauses.
     */
    public abstract Map<String, Long> getNewConnecionCloseCauses(String closeCause);

    /**
     * Returns the number of handshake failures since last monitoring.
     */
    public abstract Integer getNewHandshakesFailed();

    /**
     * Returns the total time spent pausing connection acceptance, in milliseconds.
     */
    public abstract Long getCumulAcceptPauseMillis();

    /**
     * Returns the time spent pausing connection acceptance since last monitoring, in milliseconds.
     */
    public abstract Long getNewAcceptPauseMillis();

}
