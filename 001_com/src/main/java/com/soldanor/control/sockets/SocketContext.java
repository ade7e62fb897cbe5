package com.soldanor.control.sockets;

/**
 * A connection as the log lines about its requests tell it: its client's address.
 */
public interface SocketContext {

    SessionSettings getSettings();
}
