package com.soldanor.m.session;

import com.soldanor.cache3.ThrottledPump;
import com.soldanor.control.sockets.ConnectionStatus;
import com.soldanor.control.sockets.RequestInfo;
import com.soldanor.core.ProtocolException;
import com.soldanor.core.SessionDestroyReason;
import com.soldanor.core.cache.Page;
import com.soldanor.dispatch.ConfigContext;
import com.soldanor.dispatch.ProtocolInfo;
import com.soldanor.dispatch.ProtocolType;
import com.soldanor.j.cache.SessionConfig;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.protocol.ErrorCode;
import com.soldanor.protocol.errors.RequestException;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.Version;
import com.soldanor.server.ProtocolState;

/**
 * A session as one request sees it, created or bound: its page, the request and stream it runs on,
 * when it started, its stream's inactivity timeout, and whether it is bound to the stream.
 */
public class Session implements com.soldanor.dispatch.Session {

    /**
     * What the session's stream has done.
     */
    public static final class Statistics {

        public final Stream stream;

        Statistics(StreamHandler handler) {
            stream = new Stream(handler);
        }
    }

    /**
     * The bytes sent on the session's stream, and whether its content length
     * ({@code sessions.content_length}, 0 for none) is reached: its pump ends it then; a stream
     * that sends its answer at once counts none.
     */
    public static final class Stream {

        private final StreamHandler handler;

        Stream(StreamHandler handler) {
            this.handler = handler;
        }

        public long getLength() {
            return handler instanceof CountingStreamHandler ? ((CountingStreamHandler) handler).getSentBytes() : 0L;
        }

        public boolean isExhausted() {
            long limit = SessionConfig.limits.defaultWindowSize;
            return limit > 0 && getLength() >= limit;
        }
    }

    private final Page page;
    private final ProtocolState protocol;
    private final RequestInfo.Source source;
    private final Object request;
    private final boolean creating;
    private final StreamHandler stream;
    private final long startNanos;
    private final long inactivityTimeout;
    private final Response remoteAddress;
    private final Statistics statistics;
    private volatile boolean bound;

    Session(Page page, ProtocolState protocol, RequestInfo.Source source, Object request, boolean creating,
            StreamHandler stream, long startNanos, long inactivityTimeout, Response remoteAddress) {
        this.page = page;
        this.protocol = protocol;
        this.source = source;
        this.request = request;
        this.creating = creating;
        this.stream = stream;
        this.startNanos = startNanos;
        this.inactivityTimeout = inactivityTimeout;
        this.remoteAddress = remoteAddress;
        this.statistics = new Statistics(stream);
    }

    public String getId() {
        return page.getSessionId();
    }

    /** @return the server's record of the session */
    public Page getPage() {
        return page;
    }

    @Override
    public ProtocolInfo getProtocol() {
        return new ProtocolInfo(ProtocolType.TLCP, new Version(protocol.getSettings().clientVersion));
    }

    /** @return null: the request the session's stream runs on is not held as a config context here */
    @Override
    public ConfigContext getConfig() {
        return null;
    }

    /** @return the log of the request that created the session */
    @Override
    public LoggerFactory getLoggerFactory() {
        return page.getInfo().log;
    }

    /** @return whether this request created the session */
    public boolean isCreating() {
        return creating;
    }

    /**
     * Binds the session to this request's stream.
     *
     * @throws ProtocolException if the session has ended
     */
    public void activate(Long timeToLive, boolean ignoreReservation) throws RequestException, ProtocolException {
        page.touch();
        if (page.isEnded()) {
            throw new ProtocolException("Session " + getId() + " has ended", ErrorCode.TERMINATED.toCause(),
                page.getChannel());
        }
        bound = true;
    }

    /**
     * Starts the pump of the session's updates on this request's stream, if the stream sends as it
     * goes; the one of the stream before stops.
     */
    void startPump() {
        if (stream instanceof CountingStreamHandler) {
            page.setPump(new ThrottledPump(page.getSender(), (CountingStreamHandler) stream, statistics.stream));
        }
    }

    /** @return how long the session may go without activity, in milliseconds, 0 for no limit */
    public long getInactivityTimeout() {
        return inactivityTimeout;
    }

    /** @return how long the session may still go without activity, 0 or less once it has been idle too long */
    long getIdleTimeLeft() {
        return page.getLastUsed() + inactivityTimeout - System.currentTimeMillis();
    }

    public boolean isBound() {
        return bound;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    /** @return why the stream ended on its own; none is known here */
    public SessionDestroyReason getCloseReason() {
        return null;
    }

    /** @return how the stream's connection ended; none is known here */
    public ConnectionStatus getStatus() {
        return null;
    }

    /**
     * Unbinds the session from this request's stream.
     */
    public void close(boolean keepCookie) {
        bound = false;
    }
}
