package com.soldanor.control.sockets.channels;

import com.soldanor.control.sockets.BufferSupport;
import com.soldanor.control.sockets.BufferedChannel;
import com.soldanor.control.sockets.buffers.FlagSet;
import com.soldanor.control.sockets.buffers.FlagState;
import com.soldanor.control.sockets.buffers.PageIndex;
import com.soldanor.net.select.ReadCounter;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The channel of an accepted connection: it keeps the time of its last exchange and may have its
 * close put off (see {@code SocketSession}).
 */
public class ClosableChannel extends BufferedChannel {

    /** Set while a put-off close is scheduled. */
    public volatile AtomicBoolean closeScheduled;

    public final Log log = new Log();

    private volatile long lastActivity = System.currentTimeMillis();

    /** @param readBuffer the bytes already read from {@code channel}, or <code>null</code> */
    public ClosableChannel(SocketChannel channel, BufferSupport readBuffer) {
        super(channel, readBuffer);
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
