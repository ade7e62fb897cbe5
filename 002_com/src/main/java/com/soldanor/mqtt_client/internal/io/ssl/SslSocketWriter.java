package com.soldanor.mqtt_client.internal.io.ssl;

import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;
import com.soldanor.mqtt_client.internal.async.Callback;

import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousSocketChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLException;

/**
 * Drives an {@link SSLEngine} handshake over a channel: writes what the engine wraps, reads what it
 * needs to unwrap, runs its tasks, and calls back once the handshake is over.
 */
public final class SslSocketWriter implements SocketHandshaker
{
    private static final ByteBuffer EMPTY = ByteBuffer.allocate(0);

    private final SSLEngine engine;
    private final ManagedBuffer inboundBuffer;
    final ManagedBuffer outboundBuffer;
    private final ManagedBuffer session;

    /**
     * The inbound buffer is kept ready for reads into it, so that records received after the
     * handshake stay there.
     */
    public SslSocketWriter(SSLEngine engine, ManagedBuffer inboundBuffer, ManagedBuffer outboundBuffer,
            ManagedBuffer session)
    {
        this.engine = engine;
        this.inboundBuffer = inboundBuffer;
        this.outboundBuffer = outboundBuffer;
        this.session = session;
    }

    @Override
    public void handshake(AsynchronousSocketChannel channel, Callback<Void> callback)
    {
        try
        {
            engine.beginHandshake();
        }
        catch (SSLException e)
        {
            callback.onFailure(e);
            return;
        }
        continueHandshake(channel, callback);
    }

    void continueHandshake(AsynchronousSocketChannel channel, Callback<Void> callback)
    {
        try
        {
            while (true)
            {
                switch (engine.getHandshakeStatus())
                {
                    case NEED_TASK:
                        Runnable task;
                        while ((task = engine.getDelegatedTask()) != null)
                        {
                            task.run();
                        }
                        break;
                    case NEED_WRAP:
                        outboundBuffer.clear();
                        SSLEngineResult wrapped = engine.wrap(EMPTY, outboundBuffer.getBuffer());
                        outboundBuffer.flip();
                        flush(channel, wrapped.getHandshakeStatus(), callback);
                        return;
                    case NEED_UNWRAP:
                        inboundBuffer.flip();
                        SSLEngineResult unwrapped = engine.unwrap(inboundBuffer.getBuffer(), session.getBuffer());
                        inboundBuffer.compact();
                        session.clear();
                        if (unwrapped.getStatus() == SSLEngineResult.Status.CLOSED)
                        {
                            throw new SSLException(unwrapped.toString());
                        }
                        if (unwrapped.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW)
                        {
                            channel.read(inboundBuffer.getBuffer(), null, new SslHandshakeHandler(this, channel, callback));
                            return;
                        }
                        break;
                    default:
                        callback.onSuccess(null);
                        return;
                }
            }
        }
        catch (SSLException | RuntimeException e)
        {
            callback.onFailure(e);
        }
    }

    void flush(AsynchronousSocketChannel channel, HandshakeStatus status, Callback<Void> callback)
    {
        channel.write(outboundBuffer.getBuffer(), null, new SslFlushHandler(this, channel, status, callback));
    }

    void onFlushed(AsynchronousSocketChannel channel, HandshakeStatus status, Callback<Void> callback)
    {
        if (status == HandshakeStatus.FINISHED)
        {
            callback.onSuccess(null);
        }
        else
        {
            continueHandshake(channel, callback);
        }
    }
}
