package com.soldanor.control.sockets;

/**
 * An operation run on a connection in turn with its writes (see {@link SocketSession#sendControl}).
 */
public interface ControlMessage {

    void execute();
}
