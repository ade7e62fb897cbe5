/*
 * Continues an SslSocketWriter flush after each asynchronous write. While owner.outboundBuffer
 * still has bytes, the same flush is scheduled again with the same channel, handshake status and
 * callback. Once the buffer is empty, owner.onFlushed finishes the step. A failed write goes
 * straight to the callback.
 */
package com.soldanor.mqtt_client.internal.io.ssl;

import com.soldanor.mqtt_client.internal.async.Callback;

import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;

import javax.net.ssl.SSLEngineResult;

/**
 * Reacts to completed/failed on a write operation in flush(),
 * attempts to flush an existing outbound packet, eventually performing the completion
 * callback.
 */
class SslFlushHandler implements CompletionHandler<Integer, Void>
{
    final Callback callback;
    final AsynchronousSocketChannel channel;
    final SSLEngineResult.HandshakeStatus handshakeStatus;
    final SslSocketWriter owner;

    SslFlushHandler(SslSocketWriter owner, AsynchronousSocketChannel channel, SSLEngineResult.HandshakeStatus status, Callback callback)
    {
        this.owner = owner;
        this.channel = channel;
        this.handshakeStatus = status;
        this.callback = callback;
    }

    @Override
    public void completed(Integer result, Void attachment)
    {
        // The written count is ignored, and only the bytes left in the owner's buffer decide
        // whether a partial write needs another round.
        if (owner.outboundBuffer.hasRemaining())
        {
            owner.flush(channel, handshakeStatus, callback);
        }
        else
        {
            owner.onFlushed(channel, handshakeStatus, callback);
        }
    }

    @Override
    public void failed(Throwable error, Void attachment)
    {
        callback.onFailure(error);
    }

}
