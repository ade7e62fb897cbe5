package com.soldanor.control.sockets;

import com.soldanor.codec.bytes.ExposedByteStream;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.Options;

import java.util.concurrent.ForkJoinPool;

/**
 * The writes of the answers on a connection: each answer goes out in one write with its last frame,
 * its head and the frames before written into {@link #getStream()}; the end of the write is told to
 * the listener of the answer.
 */
public class SessionManager extends SocketConnection implements ServerContext, SocketContext {

    private static final LoggerFactory log = LoggerFactory.getInstance(SessionManager.class);
    private static final ThreadLocal<CallState> callStates = ThreadLocal.withInitial(CallState::new);

    private final AbstractSession session;
    private final TaskQueue queue = new TaskQueue(ForkJoinPool.commonPool());
    private volatile boolean inMultipart;

    public SessionManager(AbstractSession session) {
        super(session);
        this.session = session;
    }

    static ThreadLocal<CallState> callStates() {
        return callStates;
    }

    /** The session whose writes {@code owner} makes. */
    static SessionManager resolveOwner(SessionManager owner) {
        return owner;
    }

    /** The last write of an answer on {@code session} ended. */
    static void finishCall(SessionManager session, boolean closing) {
        session.inMultipart = false;
        if (closing) {
            session.close(null);
        }
    }

    /** A write on {@code session} failed with {@code error}: the connection closes. */
    static void failCall(SessionManager session, boolean closing, boolean retry, Throwable error) {
        session.inMultipart = false;
        log.debugWithError("Write failed on " + session.getSession().getSocket(), error);
        session.close(error);
    }

    public AbstractSession getSession() {
        return session;
    }

    @Override
    public ConnectionSettings getOptions() {
        return getSettings().connection();
    }

    /** Whether an answer may go out in several frames. */
    public boolean supportsMultipart() {
        return true;
    }

    /** Whether an answer of several frames is going out. */
    public boolean isInMultipart() {
        return inMultipart;
    }

    /**
     * Adds a frame of an answer that more frames follow to the head of the next write: the socket
     * takes one write at a time, so the frames go out with the last, which flushes them.
     */
    public void sendFrame(byte[] frame, int frameLength, byte[] data, int dataLength, boolean flush, boolean urgent) {
        inMultipart = true;
        ExposedByteStream head = getStream();
        synchronized (head) {
            head.write(frame, 0, frameLength);
            head.write(data, 0, dataLength);
        }
    }

    /**
     * Writes the last frame of an answer.
     *
     * @return true if the write goes on, and {@code listener} is told when it ends
     */
    public boolean sendLastFrame(byte[] frame, int frameLength, byte[] data, int dataLength,
            ConnectionListener listener, boolean multiPart, boolean flush) {
        CallbackTask callback = new CallbackTask(this, Options.DEFAULT.get(), listener, true, queue);
        send(frame, frameLength, data, dataLength, callback);
        if (callback.shouldProceed()) {
            finishCall(this, false);
            return false;
        }
        return true;
    }

    private void send(byte[] frame, int frameLength, byte[] data, int dataLength, ConnectionListener callback) {
        ExposedByteStream head = getStream();
        byte[] first;
        int firstLength;
        synchronized (head) {
            if (head.size() > 0) {
                head.write(frame, 0, frameLength);
                first = head.toByteArray();
                firstLength = first.length;
                head.reset();
            } else {
                first = frame;
                firstLength = frameLength;
            }
        }
        session.sendBuffers(first, firstLength, data, dataLength, callback);
    }

    /** Closes the connection. */
    public void close(Throwable cause) {
        try {
            session.close(cause != null, cause != null ? ConnectionStatus.FAILED : null);
        } catch (Exception e) {
            log.debugWithError("Close of " + session.getSocket(), e);
        }
    }
}
