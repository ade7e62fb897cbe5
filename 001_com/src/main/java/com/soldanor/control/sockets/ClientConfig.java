package com.soldanor.control.sockets;

/**
 * The state of a connection that its request exchange checks.
 */
public interface ClientConfig {

    /** Whether the connection is shut down. */
    boolean isShutdown();
}
