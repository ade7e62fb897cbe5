/*
 * Tracks one connection's lifecycle as a ConnectionStatus value that starts at CLOSED, and answers
 * the can-do questions by delegating to that value. Every transition goes through setStatus,
 * either directly or through advanceState, which asks the current status for its successor. It
 * also remembers whether CONNECTED was ever set, so that a later CONNECTING phase counts as a
 * reconnection.
 */
package com.soldanor.mqtt_client.internal;

public final class ConnectionState {

    private ConnectionStatus state = ConnectionStatus.CLOSED;
    /**
     * This static field is shared by every instance and is read by KeepAliveTask at the start of
     * each check. Nothing in this class writes it, so it keeps Java's default of 0 unless other
     * code sets it.
     */
    public static int syncToken;
    /**
     * Once this flag is true it stays true, because setStatus only ORs into it.
     */
    private boolean connectedBefore;

    public ConnectionStatus getStatus() {
        return state;
    }

    // methods checking if a connection can do something
    public boolean canConnect() {
        return state.canConnect();
    }

    public boolean canDisconnect() {
        return state.canDisconnect();
    }

    public boolean canSend() {
        return state.canSend();
    }

    public boolean canReconnect() {
        return state.canReconnect();
    }

    public boolean isDisconnected() {
        return ConnectionStatus.DISCONNECTED.equals(state);
    }

    public boolean isClosed() {
        return ConnectionStatus.CLOSED.equals(state);
    }

    public boolean isConnected() {
        return ConnectionStatus.CONNECTED.equals(state);
    }

    public boolean isDisconnecting() {
        return ConnectionStatus.DISCONNECTING.equals(state);
    }

    public boolean isConnecting() {
        return ConnectionStatus.CONNECTING.equals(state);
    }

    /**
     * Connecting again after an earlier connection was accepted.
     */
    public boolean isReconnecting() {
        return isConnecting() && connectedBefore;
    }

    public boolean canSetConnected() {
        return isConnecting();
    }

    public boolean canClose() {
        // Both CLOSED and CLOSING return false, so a second close is refused while a close is
        // already under way.
        return !isClosed() && !ConnectionStatus.CLOSING.equals(state);
    }

    // methods used to advance the state of a connection
    public void advanceState() {
        setStatus(this.state.next());
    }

    public void setStatus(ConnectionStatus status) {
        // Because of the OR, the flag survives leaving CONNECTED. For example, CONNECTED, then
        // DISCONNECTED, then CONNECTING makes isReconnecting true.
        this.connectedBefore |= ConnectionStatus.CONNECTED.equals(status);
        this.state = status;
    }

    @Override
    public String toString() {
        return this.state.toString();
    }
}
