package com.soldanor.control.sockets;

/**
 * The connection a request came in on, as a stream buffer opens its sinks on it.
 */
public interface SocketSpec {
}
