package com.soldanor.control.sockets;

/**
 * Told how the data sent on a stream of a connection goes.
 */
public interface StreamCallback {
}
