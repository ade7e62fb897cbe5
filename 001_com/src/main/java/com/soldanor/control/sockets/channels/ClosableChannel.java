package com.soldanor.control.sockets.channels;

import com.soldanor.control.events.SocketEventListener;
import com.soldanor.control.sockets.BufferSupport;
import com.soldanor.control.sockets.BufferedChannel;
import com.soldanor.control.sockets.ConnectionStatus;
import com.soldanor.control.sockets.buffers.FlagSet;
import com.soldanor.control.sockets.buffers.FlagState;
import com.soldanor.control.sockets.buffers.PageIndex;
import com.soldanor.net.select.ReadCounter;
import com.soldanor.runtime.StreamException;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The channel of an accepted connection: it keeps the time of its last exchange, may have its
 * close put off (see {@code SocketSession}), and tells the socket events of its close.
 */
public class ClosableChannel extends BufferedChannel {

    /** Set while a put-off close is scheduled. */
    public volatile AtomicBoolean closeScheduled;

    public final Log log = new Log();

    private final SocketEventListener events;
    private volatile long lastActivity = System.currentTimeMillis();
    private final AtomicBoolean closed = new AtomicBoolean();

    /** @param events told of the close, or <code>null</code> */
    public ClosableChannel(SocketChannel channel, SocketEventListener events) {
        super(channel, null);
        this.events = events;
    }

    public long getLastActivity() {
        return lastActivity;
    }

    public void touch() {
        lastActivity = System.currentTimeMillis();
    }

    @Override
    protected FlagState readFromChannel(BufferSupport buf, ReadCounter counter) throws IOException {
        touch();
        return super.readFromChannel(buf, counter);
    }

    @Override
    public void enableBlocking(boolean force, ConnectionStatus status) throws IOException, StreamException {
        try {
            super.enableBlocking(force, status);
        } finally {
            if (events != null && closed.compareAndSet(false, true)) {
                events.onAcceptedClosed(status == null, status);
            }
        }
    }

    /** Frees the buffers and closes the channel. */
    public PageIndex release() throws IOException {
        flushAll();
        getChannel().close();
        return FlagSet.pageIndexOf(false, false);
    }

    /** Notes the steps of the close of this channel in the socket log. */
    public final class Log {

        public void write(String step) {
            logger.debug(step + " " + getSocket());
        }
    }
}
