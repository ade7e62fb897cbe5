package com.soldanor.mqtt_client.internal.io.ssl;

import com.soldanor.mqtt_client.internal.async.Callback;

import java.nio.channels.AsynchronousSocketChannel;

/**
 * Injection point for all socket handshaker classes which
 * conditionally schedule some extra work on a newly created {@link AsynchronousSocketChannel}.
 */
public interface SocketHandshaker
{
    /**
     * Performs the conditional handshake with the given
     * {@link AsynchronousSocketChannel}.
     *
     * @param channel the channel to operate with
     * @param callback the callback for completion/failure
     */
    void handshake(AsynchronousSocketChannel channel, Callback<Void> callback);
}
