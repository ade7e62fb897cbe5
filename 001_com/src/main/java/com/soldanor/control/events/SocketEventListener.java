package com.soldanor.control.events;

import com.soldanor.control.sockets.ConnectionStatus;

/**
 * Told of the life of the server's sockets: connections made and accepted, pauses of the
 * accepting, waits, and closes with their cause.
 */
public interface SocketEventListener {

    void onConnecting();

    void onAccepting();

    void onPaused();

    void onResumed();

    void onConnected();

    void onAccepted();

    void onConnectionClosed(boolean success, ConnectionStatus status);

    void onAcceptedClosed(boolean success, ConnectionStatus status);

    void onWaiting();

    void onWaitEnded(boolean connected);
}
