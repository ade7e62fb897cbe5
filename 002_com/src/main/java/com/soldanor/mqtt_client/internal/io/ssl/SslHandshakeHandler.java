package com.soldanor.mqtt_client.internal.io.ssl;

import com.soldanor.mqtt_client.internal.async.Callback;

import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;

/**
 * Reacts to completed/failed on an I/O operation of the handshake,
 * continuing the handshake processing, eventually performing the
 * completion callback.
 */
class SslHandshakeHandler implements CompletionHandler<Integer, Void>
{
    final AsynchronousSocketChannel channel;
    final Callback callback;
    final SslSocketWriter owner;

    SslHandshakeHandler(SslSocketWriter owner, AsynchronousSocketChannel channel, Callback callback)
    {
        this.owner = owner;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void completed(Integer result, Void attachment)
    {
        // then we continue with the handshake process
        owner.continueHandshake(this.channel, this.callback);
    }

    @Override
    public void failed(Throwable error, Void attachment)
    {
        // notify the failure immediately
        this.callback.onFailure(error);
    }

}
