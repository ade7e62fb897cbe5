package com.soldanor.control.sockets;

/**
 * The connection a request came in on, as the authorization rules see it.
 */
public interface ControlSocket {
}
