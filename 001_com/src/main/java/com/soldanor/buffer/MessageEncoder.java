/*
 * Buffers a message body, wraps it in a frame header and sends it through a SessionManager split
 * into frames. newReader hands out a sink for the body until markFinished is called and marks the
 * encoder pending until its buffer is discarded or it is closed; getBytes frames the buffered
 * bytes in one array. The two writer factories record a send time and return either a
 * FlushingWriter, which reports byte counts, or a PlainWriter after writing headers; both route
 * their output back into writeChunks, which splits the data into frames for the session manager.
 */
package com.soldanor.buffer;

import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.control.sockets.SessionManager;
import com.soldanor.control.sockets.SocketConnection;
import com.soldanor.control.sockets.SocketRequest;
import com.soldanor.dispatch.HeaderWriter;
import com.soldanor.dispatch.RequestClock;
import com.soldanor.dispatch.RequestContext;
import com.soldanor.dispatch.StreamBuffer;
import com.soldanor.codec.bytes.CharSink;
import com.soldanor.codec.bytes.ExposedByteStream;
import com.soldanor.transport.protocol.HeaderSet;
import com.soldanor.transport.protocol.RequestOptions;
import com.soldanor.m.session.InitException;
import com.soldanor.m.session.StreamHandler;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class MessageEncoder extends StreamBuffer {
    /**
     * Set when a body sink is handed out and cleared by discardBuffer and close; isReady returns
     * its inverse.
     */
    private boolean pending = false;
    private boolean finished = false;
    private int encodedLength;
    /**
     * Stays -1 until one of the writer factories records a time; getDuration returns it as is.
     */
    private long sentTime = -1L;
    /**
     * Shared by all encoders, so text written after markFinished goes to this static stream
     * instead of any message buffer.
     */
    private static final CharSink emptyResult = new CharSink(new ByteArrayOutputStream(), StandardCharsets.US_ASCII);
    private static final String warnMessage;

    @Override
    public boolean isReady() {
        return !this.pending;
    }

    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public long getDuration() {
        return this.sentTime;
    }

    @Override
    public void discardBuffer() {
        this.pending = false;
        super.discardBuffer();
    }

    @Override
    public void close() {
        this.pending = false;
        super.close();
    }

    public void markFinished() {
        this.finished = true;
    }

    public boolean isMarkedFinished() {
        return this.finished;
    }

    @Override
    public CharSink newReader(Charset cs) {
        if (!this.finished) {
            this.pending = true;
            return super.newReader(cs);
        } else {
            return emptyResult;
        }
    }

    public CharSink encodeUtf8() {
        return this.newReader(StandardCharsets.UTF_8);
    }

    @Override
    public void writeTo(RequestContext context, SocketRequest request, RequestOptions options) {
        Charset charset = options.getOutputCharset();
        assert charset != null && charset == StandardCharsets.US_ASCII;
        // Only records the status; nothing is written to the request.
        this.setStatus(100);
    }

    @Override
    public byte[] getBytes() {
        assert !this.isClosed();

        assert !this.canRead();

        ExposedByteStream buffer = this.detachBuffer();
        if (buffer.size() != 0) {
            // For a 10-byte body the array is headerLength(10) plus 10 long, the header fills the
            // front and the body is copied right after it; encodedLength keeps the header size for
            // getLength.
            this.encodedLength = FrameUtils.headerLength(buffer.size());
            byte[] frame = new byte[this.encodedLength + buffer.size()];
            FrameUtils.writeHeader(frame, buffer.size(), true, true, true);
            System.arraycopy(buffer.rawBytes(), 0, frame, this.encodedLength, buffer.size());
            return frame;
        } else {
            // An empty body yields null, not an empty frame, and leaves encodedLength unchanged.
            return null;
        }
    }

    public int getLength() {
        return this.encodedLength;
    }

    @Override
    public StreamHandler createFlushingWriter(SocketConnection connection, RequestContext context, RequestOptions options, long timeout) {
        assert !this.isClosed();

        // This writer takes its time from the request clock without writing headers, unlike
        // createAsyncWriter.
        this.sentTime = RequestClock.startTime(context);
        return new FlushingWriter(this, connection, true, timeout);
    }

    @Override
    public StreamHandler createAsyncWriter(SocketConnection connection, RequestContext context, RequestOptions options, long timeout) {
        assert !this.isClosed();

        HeaderSet headers = this.createHeaders(false, false, options);
        // Headers go out on the connection stream first, and the value HeaderWriter returns
        // becomes the send time.
        this.sentTime = HeaderWriter.write(context, connection.getStream(), this, headers);
        return new PlainWriter(this, connection, true, timeout);
    }

    @Override
    public void flushTo(StreamHandler handler, RequestContext context, boolean flag, RequestOptions options) throws InitException {
        Charset charset = options.getInputCharset();
        assert charset == StandardCharsets.US_ASCII || charset == StandardCharsets.UTF_8;
    }

    private boolean writeChunks(byte[] data, int length, int sizeHint, SessionManager sessionManager, ConnectionListener listener, IntCallback cb) {
        String[] strings = ByteSlice.getStrings();
        FrameSplitter chunks = new FrameSplitter(data, length, true, sizeHint);
        int chunkCount = chunks.frameCount();
        // More than one frame requires multipart support, which the assertion checks.
        boolean multiPart = chunkCount > 1;
        if (multiPart) {
            boolean multipartCapable = sessionManager.supportsMultipart();

            assert multipartCapable;
        }

        if (!multiPart || strings != null) {
            assert !sessionManager.isInMultipart();
        }

        // Frame indices start at 1 and run up to frameCount.
        int i = 1;
        while (true) {
            byte[] frame = chunks.frameAt(i);
            byte[] frameData = chunks.dataAt(i);
            int frameDataLength = chunks.dataLengthAt(i);
            if (cb != null) {
                // The callback counts the header and payload bytes of each frame before that frame
                // is sent.
                cb.accept(frame.length + frameDataLength);
            }

            FrameTracer.trace(warnMessage, frame, frameData, frameDataLength);
            // With no string table set, frames before the last are sent as non-final and the loop
            // moves on; for 3 frames, frames 1 and 2 go through sendFrame and frame 3 through
            // sendLastFrame, whose result is returned.
            if (i < chunkCount) {
                sessionManager.sendFrame(frame, frame.length, frameData, frameDataLength, false, false);
                if (strings == null) {
                    ++i;
                    continue;
                }
            }

            return sessionManager.sendLastFrame(frame, frame.length, frameData, frameDataLength, listener, multiPart, true);
        }
    }

    static boolean dispatchWrite(MessageEncoder owner, byte[] data, int length, int size, SessionManager sessionManager, ConnectionListener listener, IntCallback cb) {
        return owner.writeChunks(data, length, size, sessionManager, listener, cb);
    }

    private static InitException unwrap(InitException e) {
        return e;
    }

    static {
        // character-wise XOR decoding of the constant
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0)
        do {
            int mod = index % 7;
            chars[index] = (char) (chars[index] ^ 116 ^ (mod != 0 ?
                    mod != 1 ?
                    mod != 2 ?
                    mod != 3 ?
                    mod != 4 ?
                    mod != 5 ? 68 : 10 : 111 : 36 : 125 : 80 : 27));
            index++;
        } while (index < chars.length);
        warnMessage = new String(chars).intern();
    }
}
