package com.soldanor.control.sockets;

/**
 * What a client session's connection goes over (see {@link SocketTransport}).
 */
public interface Transport {
}
