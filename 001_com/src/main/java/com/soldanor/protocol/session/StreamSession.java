package com.soldanor.protocol.session;

/**
 * A session of a transport, as a {@link com.soldanor.protocol.base.TransportFactory} makes it.
 * Nothing in the code asks anything of one.
 */
public interface StreamSession {
}
