package com.soldanor.dispatch;

import com.soldanor.codec.bytes.CharSink;
import com.soldanor.codec.bytes.ExposedByteStream;
import com.soldanor.control.sockets.SocketRequest;
import com.soldanor.control.sockets.SocketConnection;
import com.soldanor.logging.api.StatusSource;
import com.soldanor.logging.api.StreamStatus;
import com.soldanor.m.session.InitException;
import com.soldanor.m.session.StreamHandler;
import com.soldanor.transport.protocol.HeaderSet;
import com.soldanor.transport.protocol.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Buffered stream content together with its publishing state.
 */
public abstract class StreamBuffer {
    
    public static StreamListener handler;
    
    static {
        if (StreamBuffer.getSharedIds() != null) {
            StreamBuffer.setSharedIds(new int[1]);
        }
    }

    /**
     * Tells whether the stream has advanced past its initial state.
     * 
     * @return true if the state is positive, false otherwise.
     */
    public boolean isStarted() {
        if (this.state == 0) {
            return false;
        }
        else {
            return this.state > 0;
        }
    }
    
    /**
     * Tells whether the stream has been marked as done.
     *
     * @return true if the stream has been marked as done, false otherwise.
     */
    public boolean isDone() {
        return state == -3;
    }
    
    /**
     * Tells whether the stream has been marked as cancelled or as failed
     * ({@link #isFailed()}).
     *
     * @return true if the stream has been cancelled or has failed,
     *         false otherwise.
     */
    public boolean isFinished() {
        return state == -2 || state == -1;
    }
    
    /**
     * Tells whether the data flow has been marked as failed.
     * <p>
     * A failed flow is declared through an explicit
     * {@link #discardBuffer()} call. 
     *
     * @return true if the stream has been marked as
     *         failed, false otherwise.
     */
    public boolean isFailed() {
        return state == -1;
    }
    
    public abstract long getDuration();
    
    /**
     * Preallocates the buffer for the given byte length, when no buffer
     * exists yet and the length exceeds 32 bytes.
     * 
     * @param length the dimension which the buffer is expected to adapt to.
     */
    public void ensureCapacity(int length) {
        if (this.buffer == null && length > 32) {
            this.buffer = new ExposedByteStream(length);
        }
    }
    
    public abstract boolean isReady();
    
    /**
     * Tells whether {@link #close()} has been called on this StreamBuffer.
     * @return true if the stream has been closed, false otherwise.
     */
    public boolean isClosed() {
        return this.closed;
    }
    
    public abstract void reset();

    /**
     * Tells whether write functions can be performed on this StreamBuffer.
     */
    public abstract boolean canWrite();

    /**
     * Tells whether read functions can be performed on this StreamBuffer.
     */
    public abstract boolean canRead();
    
    /**
     * Drops the buffer content and marks the stream as failed.
     */
    public void discardBuffer() {
        if (closed) {
            throw new IllegalStateException();
        }
        this.buffer = null;
        this.discarded = true;
        markFailed();
    }

    /**
     * Closes the buffer object: it cannot be anymore modified afterwards and
     * the internal buffer is detached.
     */
    public void close() {
        if (closed) {
            throw new IllegalStateException();
        }
        this.buffer = null;
        this.closed = true;
    }
    
    /**
     * Creates a new Reader starting from the current underlying buffer. 
     * @return a new encoding reader 
     */
    protected CharSink newReader(Charset encoding) {
        return new CharSink(getBuffer(), encoding);
    }
    
    /**
     * Gives access to the inner buffer of this StreamBuffer, creating it
     * if needed.
     * @return the ByteArrayOutputStream that the StreamBuffer is owning. 
     */
    public ByteArrayOutputStream getBuffer() {
        if (closed) {
            throw new IllegalStateException();
        }
        if (buffer == null) {
            buffer = new ExposedByteStream();
        }
        return buffer;
    }
    
    /**
     * Obtains a Reader starting from the current underlying buffer, using
     * US-ASCII as the encoding.
     * @return the current Reader 
     */
    public CharSink getReader() {
        return newReader(StandardCharsets.US_ASCII);
    }
    
    /**
     * Detaches the internal buffer from the streamer and returns it.
     */
    protected ExposedByteStream detachBuffer() {
        if (closed) {
            throw new IllegalStateException();
        }
        if (buffer == null) {
            // null means nothing yet.
            return new ExposedByteStream();
        }
        ExposedByteStream temp = buffer;
        buffer = null;
        return temp;
    }

    /**
     * Sets the internal buffer, which must not be set already.
     */
    protected void setBuffer(ExposedByteStream buffer) {
        assert(this.buffer==null);
        this.buffer = buffer;
    }
    
    /**
     * Provides a complete byte[] copy for this StreamBuffer.
     */
    public byte[] toByteArray() {
        assert(!closed);
        if (buffer==null) {
            return new byte[0];
        }
        byte[] byteArray = new byte[buffer.size()];
        System.arraycopy(buffer.rawBytes(), 0, byteArray, 0, buffer.size());
        return byteArray;
    }

    /**
     * Tells whether the content has been dropped through {@link #discardBuffer()}.
     */
    public boolean isDiscarded() {
        return discarded;
    }

    /**
     * Sets the status of the answer.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Sets the status line of the answer: its protocol, status and reason.
     */
    public void setStatus(String protocol, int status, String reason) {
        this.protocol = protocol;
        this.status = status;
        this.reason = reason;
    }

    /**
     * Sets a header of the answer, in place of one of the same name.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Drops the status and the headers set.
     */
    public void clearHeaders() {
        headers.clear();
    }

    /**
     * The head of the answer: its status line and headers.
     *
     * @param chunked whether the content goes in chunks of their own length
     * @param close whether the connection closes after the answer
     */
    protected HeaderSet createHeaders(boolean chunked, boolean close, RequestOptions options) {
        HeaderSet head = new HeaderSet(protocol + " " + status + " " + reason);
        headers.forEach(head::add);
        if (chunked) {
            head.add("Transfer-Encoding", "chunked");
        }
        if (close) {
            head.add("Connection", "close");
        }
        return head;
    }

    public abstract byte[] getBytes();

    public abstract void writeTo(RequestContext context, SocketRequest request, RequestOptions options);
    
    public abstract StreamHandler createFlushingWriter(SocketConnection connection, RequestContext context, RequestOptions options, long timeout);

    public abstract StreamHandler createAsyncWriter(SocketConnection connection, RequestContext context, RequestOptions options, long timeout);
    
    public abstract void flushTo(StreamHandler handler, RequestContext context, boolean flag, RequestOptions options) throws InitException;

    /**
     * Creates a status view over the given source.
     */
    public static StreamStatus newStatus(boolean readable, boolean writable, StatusSource source) {
        return new StatusView(readable, writable, source);
    }

    static public void setSharedIds(int[] ids) {
        sharedIds = ids;
    }

    static public int[] getSharedIds() {
        return sharedIds;
    }
    
    /**
     * Notifies the change of content of this StreamBuffer.
     */
    public void commit() {
        checkState();
        StreamBuffer.handler.notifyChange();
    }

    /**
     * Publishes a new state update of this StreamBuffer.
     */
    public synchronized void publish() {
        checkState();
        assert(!active);
        int status;
        if (isFinished()) {
            status = -1;
        }
        else if (isDone()) {
            status = -3;
        }
        else {
            status = this.state;
        }
        StreamBuffer.handler.notifyPublish(this.index, this.limit, status);
    }
    
    /**
     * Sets a new index of content for this StreamBuffer.
     */
    public void setIndex(int index) {
        checkState();
        assert(!active);
        this.index = index;
        StreamBuffer.handler.notifyIndex(index);
        checkState();
    }
    
    /**
     * Gets the index of content for this StreamBuffer.
     */
    public int getIndex() {
        return index;
    }
    
    /**
     * Sets a new limit of content for this StreamBuffer, and activates it.
     */
    public synchronized void setLimit(int limit) {
        checkState();
        assert(!active);
        assert(state!=-2);
        this.limit = limit;
        StreamBuffer.handler.notifyLimit(this.index, this.limit);
        this.state = 0;
        this.active = true;
        checkState();
    }

    /**
     * Deactivates this StreamBuffer.
     */
    public synchronized void deactivate() {
        checkState();
        assert(active);
        this.active = false;
        checkState();
    }
    
    /**
     * Advances to the next state of this StreamBuffer.
     */
    public synchronized void advance() {
        int[] ids = StreamBuffer.getSharedIds();
        checkState();
        if (active) {
            this.state++;
        }
        if (!active || ids != null) {
            if (state == -3) {
                assert false;
            } else if (state != -2) {
                if (state == -1) {
                    this.state = 1;
                }
                assert(state==1);
            }
        }
        checkState();
    }

    /**
     * Marks this StreamBuffer as done.
     */
    public synchronized void markDone() {
        checkState();
        assert(!active);
        this.state = -3;
        checkState();
    }

    /**
     * Marks this StreamBuffer as cancelled, unless it is active.
     */
    public synchronized void markCancelled() {
        if (active) { return; }
        checkState();
        this.state = -2;
        checkState();
    }
    
    /**
     * Marks this StreamBuffer as failed.
     */
    private synchronized void markFailed() {
        checkState();
        assert(!active);
        this.state = -1;
        checkState();
    }

    private ExposedByteStream buffer;
    private boolean closed = false;
    private boolean discarded = false;

    private String protocol = "";
    private int status = 200;
    private String reason = "";
    private final Map<String, String> headers = new LinkedHashMap<>();

    private int index = 0;
    private int state = -1;
    private boolean active = false;
    private int limit = 0;

    private static int[] sharedIds;        
    
    // Verifies that state and limit are consistent with the activation flag.
    private void checkState() {
        if (active) {
            assert(limit>0);
            assert(state>=0 && state<=limit);
        }
        else if (limit > 0) {
            assert(   (state==-2)
                   || (state==-1)
                   || (state>=0 && state<=limit));
        }
        else {
            assert(   (state==-3)
                   || (state==-2)
                   || (state==-1)
                   || (state==1));
        }
    }
}
