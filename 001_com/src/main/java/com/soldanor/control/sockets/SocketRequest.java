package com.soldanor.control.sockets;

/**
 * The connection a request came in on, as the checkers and encoders of a request see it.
 */
public interface SocketRequest {
}
