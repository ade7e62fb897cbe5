package com.soldanor.control.sockets;

/**
 * The listener a request came in on, as the pages served to it see it.
 */
public interface ServerContext {

    /** The settings of the listener. */
    ConnectionSettings getOptions();
}
