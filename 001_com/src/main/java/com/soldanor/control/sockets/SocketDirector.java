package com.soldanor.control.sockets;

/**
 * The connection a request came in on, as the settings lookups of dispatch see it.
 */
public interface SocketDirector {
}
