package com.soldanor.control.sockets;

/**
 * Something that holds a connection's resource until it is released, once.
 */
public interface Guarded {

    void release();

    boolean isReleased();
}
