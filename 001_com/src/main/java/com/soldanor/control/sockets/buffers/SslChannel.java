/*
 * Runs the server side of a TLS session over a non-blocking SocketChannel by moving records
 * between an SSLEngine and three buffers: inBuffer collects encrypted bytes read from the socket,
 * appInBuffer receives decrypted bytes from unwrap, and outBuffer queues encrypted bytes not yet
 * written. Instances come from create, after which the caller invokes performHandshake on each
 * readiness event until it returns true, passing a DebugFlags object whose flag and count carry
 * state between calls. Only then may read be used, since it throws IllegalStateException until
 * handshakeDone is set. Both write and shutdownOutput drain earlier bytes in outBuffer before
 * wrapping new ones. Once shutdownOutput has set closing, write throws, and close only closes the
 * socket.
 */
package com.soldanor.control.sockets.buffers;

import static javax.net.ssl.SSLEngineResult.HandshakeStatus.FINISHED;
import static javax.net.ssl.SSLEngineResult.HandshakeStatus.NEED_TASK;
import static javax.net.ssl.SSLEngineResult.HandshakeStatus.NEED_UNWRAP;
import static javax.net.ssl.SSLEngineResult.HandshakeStatus.NEED_WRAP;
import static javax.net.ssl.SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import com.soldanor.net.select.ReadCounter;
import com.soldanor.init.LogLevel;
import com.soldanor.init.Notifier;
import com.soldanor.logging.Logger;
import com.soldanor.logging.LoggerFactory;

/**
 * Server side SSL/TLS session over a non-blocking socket channel, driven by an
 * {@link SSLEngine}.
 */
public final class SslChannel
{
    /**
     * Set to non-blocking in the constructor, so each read or write may move fewer bytes than
     * asked, including none; the write paths treat a short write as a reason to return and be
     * called again rather than to wait.
     */
    private final SocketChannel channel;
    /**
     * Created in server mode and never replaced; every handshake, wrap and unwrap call goes
     * through it, and getEngine exposes it within the package.
     */
    private final SSLEngine sslEngine;

    /**
     * Assigned in the static initializer only after the string table exists, because its name
     * comes from decryptString.
     */
    private final static Logger logger;
    /**
     * Receives trace output and error reports; assigned in the static initializer, which must
     * finish before any instance is built because the debug field reads it.
     */
    private final static Notifier diagnostics;
    /**
     * Read once when each instance is built, so enabling tracing later does not affect existing
     * channels; every trace call in this class is guarded by it, so message text is only assembled
     * when it will be used.
     */
    private final boolean debug = diagnostics.isTraceEnabled();

    /**
     * Holds encrypted bytes from the socket and stays in fill mode between calls: reads append at
     * position, and each unwrap flips it, consumes, then compacts, so position equals the number
     * of bytes not yet unwrapped.
     */
    private ByteBuffer inBuffer;
    /**
     * Holds encrypted bytes produced by wrap and is left flipped, so hasRemaining means bytes
     * still owed to the socket; each wrap clears it first, which is why callers drain it before
     * wrapping again.
     */
    private ByteBuffer outBuffer;
    /**
     * Destination of every unwrap and left in fill mode; this class never flips or clears it, so
     * taking the decrypted bytes out is up to whoever reads it, and growAppInBuffer may replace
     * the reference.
     */
    private ByteBuffer appInBuffer;

    /**
     * Supplies and enlarges all three buffers; the grow calls return the buffer this class uses
     * from then on.
     */
    private final BufferOps bufferAllocator;

    /**
     * Zero-length source for wraps that should produce only handshake or close_notify records,
     * with no application data.
     */
    private static ByteBuffer emptyBuffer;

    /**
     * Status saved from the last engine result or task run; it starts at NEED_UNWRAP because the
     * server's first handshake step is reading the client's opening message, and performHandshake
     * picks its branch from this field rather than from the engine.
     */
    private SSLEngineResult.HandshakeStatus handshakeStatus;

    /**
     * Set once FINISHED is seen, either after unwrapping the peer's last message or after flushing
     * our own last flight; read refuses to run until it is true.
     */
    private boolean handshakeDone;

    /**
     * Set only by shutdownOutput and never cleared; volatile so that a write on another thread
     * sees the outbound side is shut.
     */
    private volatile boolean closing = false;
    /**
     * Exception created where shutdownOutput first ran, only when diagnostics can report; a later
     * refused write reports it so its stack trace shows where the close started.
     */
    private volatile Exception closeCause = null;

    /**
     * Swaps the plaintext buffer without copying; the new buffer must be in fill mode, since
     * unwrap appends at its position.
     */
    public void setAppInBuffer(ByteBuffer appInBuffer) {
        this.appInBuffer = appInBuffer;
    }

    /**
     * The replacement must be in fill mode with any not yet unwrapped bytes before its position,
     * the form the read paths compact it back to.
     */
    public void setInBuffer(ByteBuffer inBuffer) {
        this.inBuffer = inBuffer;
    }

    /**
     * The replacement must be flipped, its remaining bytes being encrypted data still to be
     * written, because the flush paths test hasRemaining before wrapping.
     */
    public void setOutBuffer(ByteBuffer outBuffer) {
        this.outBuffer = outBuffer;
    }

    /**
     * Private so that create, which also allocates appInBuffer, is the only way to build an
     * instance; both network buffers start at the session's packet buffer size.
     */
    private SslChannel(SocketChannel channel, InetAddress peerHost, int peerPort, SSLContext secureContext,
        BufferOps bufferAllocator) throws IOException
    {
        boolean debugOff = DebugFlags.isDebugOff();
        this.channel = channel;
        // Non-blocking mode is needed because the handshake and write paths return false on a
        // short write instead of waiting for the socket.
        channel.configureBlocking(false);
        // The peer address and port are only hints the engine may use to resume a session; the
        // engine built with them is kept only when DebugFlags.isDebugOff() is true, else an engine
        // without hints is used.
        if (peerHost != null)
        {
            SSLEngine hostEngine = secureContext.createSSLEngine(peerHost.getHostAddress(), peerPort);
            sslEngine = debugOff ? hostEngine : secureContext.createSSLEngine();
        }
        else
        {
            sslEngine = secureContext.createSSLEngine();
        }
        // Server mode: the engine waits for the client's opening message and, through create, may
        // ask the client for a certificate.
        sslEngine.setUseClientMode(false);
        handshakeStatus = NEED_UNWRAP;
        handshakeDone = false;

        this.bufferAllocator = bufferAllocator;

        // The packet buffer size is the session's largest encoded record, so one whole record fits
        // in each network buffer from the start.
        int packetBufferSize = sslEngine.getSession().getPacketBufferSize();
        inBuffer = this.bufferAllocator.allocateIn(packetBufferSize);
        outBuffer = this.bufferAllocator.allocateOut(packetBufferSize);
    }

    public static SslChannel create(SocketChannel channel,
                                    InetAddress peerHost,
                                    int peerPort,
                                    boolean needClientAuth,
                                    boolean wantClientAuth,
                                    SSLContext secureContext,
                                    BufferOps bufferAllocator) throws IOException
    {
        boolean debugOff = DebugFlags.isDebugOff();
        SslChannel created = new SslChannel(channel, peerHost, peerPort,
                                            secureContext, bufferAllocator);
        // The application buffer size is the largest plaintext one record can decode to, so
        // appInBuffer starts able to take one full record.
        int applicationBufferSize
            = created.sslEngine.getSession().getApplicationBufferSize();
        created.appInBuffer
            = created.bufferAllocator.allocateApp(applicationBufferSize);

        // SSLEngine holds a single client-authentication setting that setNeedClientAuth and
        // setWantClientAuth each replace, so the order matters: the early return keeps
        // authentication required when DebugFlags.isDebugOff() is true, otherwise a true
        // wantClientAuth that follows replaces it with requested.
        if (needClientAuth)
        {
            created.sslEngine.setNeedClientAuth(true);
            if (debugOff)
            {
                return created;
            }
        }
        if (wantClientAuth)
        {
            created.sslEngine.setWantClientAuth(true);
        }
        return created;
    }

    /**
     * Returns the name of the cipher suite of the current session.
     *
     * @return The name of the negotiated cipher suite.
     */

    public String getCipherSuite2()
    {
        // Before the handshake completes the session has not negotiated a suite, so the value is
        // only meaningful once performHandshake has returned true.
        return sslEngine.getSession().getCipherSuite();
    }

    /**
     * Returns the protocol used by the current session.
     *
     * @return The name of the negotiated protocol.
     */

    public String getProtocol2()
    {
        // Like the cipher suite, the protocol reflects the negotiation only after the handshake
        // has finished.
        return sslEngine.getSession().getProtocol();
    }

    /**
     * Returns the underlying channel on which this session is based on.
     *
     */

    public SocketChannel getChannel()
    {
        return channel;
    }

    /**
     * Expands the application input buffer so that it can receive the outcome
     * of an unwrap operation.
     *
     * @throws IOException If the buffer cannot be made large enough.
     */

    private void growAppInBuffer() throws IOException
    {
        boolean debugOn = DebugFlags.isDebugEnabled();
        // Called after unwrap reports BUFFER_OVERFLOW; the free space is compared with the
        // session's application buffer size, which can change during the handshake.
        int applicationBufferSize
            = this.sslEngine.getSession().getApplicationBufferSize();
        // Too little room for one decoded record, so capacity doubles. Example: application size
        // 1000 and capacity 1000 with 200 bytes free becomes capacity 2000.
        if (appInBuffer.remaining() < applicationBufferSize)
        {
            // grow by current capacity
            appInBuffer = this.bufferAllocator.growApp(appInBuffer, appInBuffer.capacity() * 2);
            if (!debugOn)
            {
                return;
            }
        }

        // Reached with at least one record's worth of space; if it is still under twice that size,
        // capacity doubles again with a warning. Example: 1500 free of 2000 with size 1000 grows
        // to 4000.
        if (appInBuffer.remaining() < applicationBufferSize * 2)
        {
            int newSize = appInBuffer.capacity() * 2;
            logger.log(LogLevel.WARN, decryptString(-28701, 9903) + newSize, channel.socket(), null);
            appInBuffer = this.bufferAllocator.growApp(appInBuffer, newSize);
            if (!debugOn)
            {
                return;
            }
        }

        // With free space of two records or more, the buffer is not grown further; the capacity is
        // logged and the IOException ends the read or handshake in progress.
        logger.log(LogLevel.ERROR, decryptString(-28679, 9353) + appInBuffer.capacity() + decryptString(-28681, 15287),
            channel.socket(), null);

        throw new IOException(decryptString(-28675, 6484));
    }

    /**
     * Expands the network input buffer, if necessary.
     *
     * @throws IOException If the buffer cannot be expanded.
     *
     * @return True if expanded, false otherwise
     */

    private boolean growInBuffer() throws IOException
    {
        // Called after unwrap reports BUFFER_UNDERFLOW; the return value tells the caller whether
        // the buffer changed. If the session now needs larger records than the buffer holds, it
        // grows straight to the packet size.
        int packetBufferSize = this.sslEngine.getSession().getPacketBufferSize();
        if (packetBufferSize > inBuffer.capacity())
        {
            inBuffer = this.bufferAllocator.growIn(inBuffer, packetBufferSize);
            return true;
        }

        // Free space left means the record is just incomplete: more socket bytes, not a bigger
        // buffer, are needed, so nothing changes.
        if (inBuffer.hasRemaining())
        {
            return false;
        }

        // A full buffer of exactly one packet size still holds no complete record, so capacity
        // doubles. Example: packet size 1000 with 1000 bytes buffered grows to 2000.
        if (packetBufferSize == inBuffer.capacity())
        {
            int newSize = packetBufferSize * 2;
            logger.log(LogLevel.WARN, decryptString(-28712, -696) + newSize, channel.socket(), null);
            inBuffer = this.bufferAllocator.growIn(inBuffer, newSize);
            return true;
        }

        // Here the buffer is full and larger than one packet yet holds no complete record; growing
        // is refused and the read or handshake fails.
        logger.log(LogLevel.ERROR, decryptString(-28693, 16652) + inBuffer.capacity() + decryptString(-28733, 9835),
            channel.socket(), null);

        // The earlier branches exclude a smaller or equal capacity, so this holds whenever
        // assertions are enabled.
        assert inBuffer.capacity() > packetBufferSize;
        throw new IOException(decryptString(-28732, 16569));
    }

    /**
     * Attempts to write bytes contained in the supplied buffer.
     *
     * @param buffer Buffer containing the bytes to be written; this buffer is
     * not owned by this class.
     *
     * @param counter Counter of i/o operations; may be <code>null</code>.
     *
     * @return True if all bytes of the buffer have been written.
     *
     */

    private boolean writeBuffer(ByteBuffer buffer,
                                ReadCounter counter) throws IOException
    {
        // Callers test hasRemaining first; this check runs only when assertions are enabled.
        assert buffer.hasRemaining();

        // The byte count comes from the change in remaining because a non-blocking write may take
        // only part of the buffer, or nothing.
        int preSize = buffer.remaining();
        channel.write(buffer);
        int delta = preSize - buffer.remaining();
        ReadCounter.add(counter, delta);
        // False means the buffer keeps its unsent tail at its position, and the caller returns and
        // tries again once the socket can accept more.
        return !buffer.hasRemaining();
    }

    /**
     * Attempts to advance the ssl negotiation.
     *
     * @param flags Interest and blocking state shared with the caller.
     *
     * @param counter Counter of i/o operations; may be <code>null</code>.
     *
     * @param exclusiveWrite Whether delegated tasks must not be run here.
     *
     * @param exclusiveRead Whether the negotiation has to stop after a read.
     *
     * @return True if handshake complete, else false.
     */

    public boolean performHandshake(DebugFlags flags,
                                    ReadCounter counter,
                                    boolean exclusiveWrite,
                                    boolean exclusiveRead) throws IOException
    {
        boolean debugOff = DebugFlags.isDebugOff();
        // Each step below records the saved status through logWithAddress, only when tracing was
        // enabled for this instance.
        if (this.debug)
        {
            logWithAddress(decryptString(-28729, 31988) + handshakeStatus);
        }

        // A set flag means the previous call stopped with delegated tasks pending or right after
        // an exclusive read; this call clears it and resumes. When resuming, both exclusive
        // arguments must be false, as the assertions check when enabled.
        if (flags.isFlag())
        {
            assert handshakeStatus == NEED_TASK || handshakeStatus == NEED_UNWRAP;
            assert !exclusiveWrite && !exclusiveRead;
            if (handshakeStatus == NEED_UNWRAP && debug)
            {
                logWithAddress(decryptString(-28682, 2504));
            }
            flags.setFlag(false);
            if (!debugOff)
            {
                assert handshakeStatus != NEED_TASK;
            }
        }
        else
        {
            assert handshakeStatus != NEED_TASK;
        }

        // Once done, further calls return true at once without touching the engine or socket.
        if (handshakeDone)
        {
            if (debug)
            {
                logWithAddress(decryptString(-28709, -14638));
            }
            return handshakeDone;
        }

        // Work left from the previous call comes first: pending tasks, then encrypted bytes still
        // in outBuffer, since the wrap further down clears outBuffer and would drop them.
        pendingFlush:
        {
            // Runs the tasks on this thread and saves the status they leave; when
            // DebugFlags.isDebugOff() is true the flush check is skipped and dispatch acts on the
            // new status.
            if (handshakeStatus == NEED_TASK)
            {
                assert !exclusiveWrite;

                if (debug)
                {
                    logWithAddress(decryptString(-28691, -22840));
                }
                handshakeStatus
                    = runDelegatedTasks();
                ReadCounter.touch(counter);
                if (debugOff)
                {
                    break pendingFlush;
                }
            }

            // Bytes here come from the wrap at the end of an earlier call, which set the count to
            // 4.
            if (outBuffer.hasRemaining())
            {
                assert flags.getCount() == 4;

                // The socket took only part of the flight; return false and flush the rest on the
                // next call.
                if (!writeBuffer(outBuffer, counter))
                {
                    // outbound handshake still pending
                    if (debug)
                    {
                        logWithAddress(decryptString(-28700, 29424) + handshakeStatus);
                    }
                    return false;
                }

                // After a full flush, FINISHED means our flight was the last of the handshake;
                // FINISHED and NEED_UNWRAP both set the count to 1 because the next step is
                // reading, while NEED_WRAP and other statuses leave it at 4 for the next call.
                switch (handshakeStatus)
                {

                case FINISHED:

                    handshakeDone = true;

                    // fall through

                case NEED_UNWRAP:

                    flags.setCount
                        (1);
                    break;

                default:

                    break;
                }

                if (debug)
                {
                    if (handshakeDone)
                    {
                        logWithAddress(decryptString(-28725, 23969));
                    }
                    if (!handshakeDone || !debugOff)
                    {
                        logWithAddress(decryptString(-28688, 20158) + handshakeStatus);
                    }
                }
                // Returns right after the flush without reading or wrapping, so this path makes
                // one socket write per call.
                return handshakeDone;
            }
        }

        dispatch:
        {
            // Only NEED_UNWRAP and NEED_WRAP are valid here; any other saved status raises a
            // RuntimeException.
            switch (handshakeStatus)
            {

            // Reads whatever the socket has into the free space of inBuffer; zero bytes is allowed
            // and just leads to an unwrap of data already buffered.
            case NEED_UNWRAP:

                if (!inBuffer.hasRemaining()) {}

                // gather bytes from the wire

                int read = channel.read(inBuffer);
                // End of stream before the handshake ended: the engine is told of the abrupt
                // close, and the SSLException it throws when no close_notify arrived is only
                // reported, since the IOException below ends the handshake anyway.
                if (read == -1)
                {
                    assert !handshakeDone;

                    if (debug)
                    {
                        logWithAddress(decryptString(-28674, -25120));
                    }
                    try
                    {
                        sslEngine.closeInbound();
                    }
                    catch (SSLException closeInboundException)
                    {
                        diagnostics.report(decryptString(-28728, 24940),
                                closeInboundException);
                    }
                    throw new IOException(decryptString(-28694, 31679));
                }
                ReadCounter.add(counter, read);

                // In exclusive-read mode the call stops after the read, sets the flag and returns
                // false; the bytes stay in inBuffer and the next call, made without exclusive
                // arguments, unwraps them.
                if (handshakeStatus == NEED_UNWRAP &&
                    exclusiveRead)
                {
                    flags.setFlag
                        (true);

                    if (debug)
                    {
                        logWithAddress(decryptString(-28706, 4787));
                    }

                    return handshakeDone;
                }

                /* Unwrap inbound handshake fragments. */

                unwrapLoop:
                while (handshakeStatus == NEED_UNWRAP)
                {
                    // flip exposes the buffered bytes to unwrap, and compact moves the unconsumed
                    // tail to the front and restores fill mode, keeping inBuffer's invariant.
                    inBuffer.flip();

                    SSLEngineResult result
                        = sslEngine.unwrap(inBuffer, appInBuffer);
                    inBuffer.compact();
                    handshakeStatus
                        = result.getHandshakeStatus();

                    if (debug)
                    {
                        logWithAddress(decryptString(-28724, 14907) + handshakeStatus
                            + decryptString(-28687, 25338) + result.getStatus());
                    }

                    switch (result.getStatus())
                    {

                    case OK:

                        ReadCounter.touch(counter);

                        switch (handshakeStatus)
                        {

                        // The peer's last message completed the handshake; the count must already
                        // be 1 from the read phase.
                        case FINISHED:

                            assert flags.getCount() == 1;
                            handshakeDone = true;
                            if (debugOff)
                            {
                                break unwrapLoop;
                            }
                            break;

                        // The engine reporting no handshake while one is under way is treated as a
                        // protocol error.
                        case NOT_HANDSHAKING:

                            throw new SSLException(decryptString(-28677, -2553));

                        // Tasks run here unless exclusiveWrite forbids it; except when
                        // DebugFlags.isDebugOff() is true, the call then sets the flag and returns
                        // false so the next call resumes from the saved status.
                        case NEED_TASK:

                            if (!exclusiveWrite)
                            {
                                if (debug)
                                {
                                    logWithAddress(decryptString(-28710, 18506));
                                }
                                handshakeStatus = runDelegatedTasks();
                                if (debugOff)
                                {
                                    break;
                                }
                            }
                            flags.setFlag
                                (true);
                            if (debug)
                            {
                                logWithAddress(decryptString(-28704, -21021));
                            }
                            return false;

                        default:

                            break;
                        }
                        // With DebugFlags.isDebugOff() true, an OK result goes straight back to
                        // the loop test, which ends the loop unless the engine still needs to
                        // unwrap.
                        if (debugOff)
                        {
                            continue;
                        }

                        // fall through

                    case BUFFER_UNDERFLOW:

                        // Underflow means inBuffer lacks a whole record; the buffer grows only
                        // when growInBuffer finds it must, the count goes to 1 because the next
                        // step is another read, and the loop ends so the caller can wait for more
                        // bytes.
                        if (growInBuffer())
                        {
                            ReadCounter.touch(counter);
                        }
                        flags.setCount
                            (1);
                        if (!debug)
                        {
                            break unwrapLoop;
                        }
                        logWithAddress(decryptString(-28673, -7701));
                        if (debugOff)
                        {
                            break unwrapLoop;
                        }

                        // fall through

                    case BUFFER_OVERFLOW:

                        // Overflow means appInBuffer has no room for the decoded output;
                        // growAppInBuffer enlarges it or throws, and the same bytes are unwrapped
                        // again.
                        growAppInBuffer();
                        ReadCounter.touch(counter);
                        if (debugOff)
                        {
                            continue;
                        }

                        // fall through

                    default:

                        // The remaining status, CLOSED, and any case that falls through to here
                        // end the handshake with an SSLException.
                        throw new SSLException(decryptString(-28676, -28134) + result.getStatus()
                            + decryptString(-28690, -17298));
                    }
                }

                // Only NEED_WRAP continues to the wrap below; any other status after the loop,
                // such as FINISHED or NEED_UNWRAP after an underflow, ends this call when
                // DebugFlags.isDebugOff() is true.
                if (handshakeStatus != NEED_WRAP && debugOff)
                {
                    break dispatch;
                }
                break;

            // Nothing to read yet; the next flight is produced by the wrap below.
            case NEED_WRAP:

                break;

            default:

                throw new RuntimeException(decryptString(-28726, -25034) + handshakeStatus);
            }

            // generate outbound handshake flight

            outBuffer.clear();

            // Wrapping the empty buffer makes the engine emit only handshake records, which
            // outBuffer must hold whole; a too-small outBuffer gives BUFFER_OVERFLOW and the
            // exception below.
            SSLEngineResult result = sslEngine.wrap(emptyBuffer, outBuffer);
            // The flipped flight is not written here; the next call's pending-flush step sends it.
            outBuffer.flip();
            handshakeStatus
                = result.getHandshakeStatus();

            if (debug)
            {
                logWithAddress(decryptString(-28697, 13353) + handshakeStatus
                    + decryptString(-28705, 2933) + result.getStatus());
            }

            if (result.getStatus() == SSLEngineResult.Status.OK)
            {
                ReadCounter.touch(counter);
                // The engine needs tasks before it can go on; they run here unless exclusiveWrite
                // forbids it, and the flag tells the next call to resume from the saved status.
                if (handshakeStatus == NEED_TASK)
                {
                    if (!exclusiveWrite)
                    {
                        if (debug)
                        {
                            logWithAddress(decryptString(-28722, 29104));
                        }
                        handshakeStatus = runDelegatedTasks();
                    }
                    if (exclusiveWrite || !debugOff)
                    {
                        flags.setFlag
                            (true);
                        if (debug)
                        {
                            logWithAddress(decryptString(-28708, 10749));
                        }
                        return false;
                    }
                }

                // Count 4 marks that an outbound flight is queued in outBuffer, which the next
                // call's flush step expects.
                flags.setCount
                    (4);
                if (!debug)
                {
                    break dispatch;
                }
                logWithAddress(decryptString(-28736, -28380));
                if (debugOff)
                {
                    break dispatch;
                }
            }

            // A wrap status other than OK, such as BUFFER_OVERFLOW or CLOSED, stops the handshake
            // with an SSLException.
            throw new SSLException(decryptString(-28678, -12414) + result.getStatus()
                + decryptString(-28686, -32022));
        }

        if (debug)
        {
            logWithAddress(decryptString(-28698, 26654) + handshakeDone);
        }
        // True only when an unwrap reported FINISHED in this call; after a wrap the result stays
        // false until the flight has been flushed.
        return handshakeDone;
    }

    /**
     * Obtain the name of the peer principal (client) after an ss/tls handshake.
     *
     * @exception SSLPeerUnverifiedException The peer is not authenticated.
     */

    public String getPeerName() throws SSLPeerUnverifiedException
    {
        // Only meaningful after the handshake; when the client sent no certificate, which
        // wantClientAuth allows, the engine throws SSLPeerUnverifiedException instead of returning
        // a name.
        return sslEngine.getSession().getPeerPrincipal().getName();
    }

    /**
     * Run delegated tasks, if any.
     *
     * @return The current handshake status.
     */

    public SSLEngineResult.HandshakeStatus runDelegatedTasks()
    {
        boolean debugOff = DebugFlags.isDebugOff();
        Runnable task;
        // Tasks run on the calling thread and hold it for their whole run; the loop drains the
        // queue when DebugFlags.isDebugOff() is true, else it stops after one task.
        while ((task = sslEngine.getDelegatedTask()) != null)
        {
            task.run();
            if (!debugOff)
            {
                break;
            }
        }
        if (this.debug)
        {
            logWithAddress(decryptString(-28684, -2985) + sslEngine.getHandshakeStatus());
        }
        // Returns the engine's live status after the tasks, which performHandshake stores while
        // read ignores it.
        return sslEngine.getHandshakeStatus();
    }

    /**
     * Attempts to decrypt bytes from a socket.
     *
     * @param exclusiveRead Whether the socket must not be read here.
     *
     * @param exclusiveWrite Whether handshake messages are accepted while
     * unwrapping.
     *
     * @param counter Counter of i/o operations; may be <code>null</code>.
     *
     * @param internalProcessing Whether delegated tasks must be left to the
     * caller.
     *
     * @return -1 if the engine is closed, 1 if the handshake finished while
     * unwrapping, else 0.
     */

    public int read(boolean exclusiveRead,
                    boolean exclusiveWrite,
                    ReadCounter counter,
                    boolean internalProcessing) throws IOException
    {
        boolean debugOff = DebugFlags.isDebugOff();
        int unwrapped = 0;
        // Handshake traffic goes through performHandshake; calling this earlier is a usage error.
        if (!handshakeDone)
        {
            throw new IllegalStateException();
        }

        // Exclusive reads skip the socket and unwrap only bytes already buffered, such as those
        // left by an exclusive read in performHandshake; exclusiveWrite must then be true, as
        // checked when assertions are enabled.
        if (exclusiveRead)
        {
            assert exclusiveWrite;
        }
        else
        {
            if (!inBuffer.hasRemaining()) {}
            // A read of zero bytes is allowed and the loop still unwraps what is buffered. At end
            // of stream the inbound side is closed, where the engine throws SSLException if no
            // close_notify arrived, and otherwise the IOException ends the read.
            int read = channel.read(inBuffer);
            if (read == -1)
            {
                sslEngine.closeInbound();
                throw new IOException(decryptString(-28696, -12516));
            }
            ReadCounter.add(counter, read);
        }

        // Unwraps record by record; decrypted bytes land in appInBuffer, and the return value
        // reports closure or handshake completion, not a byte count.
        while (true)
        {
            inBuffer.flip();

            SSLEngineResult result = sslEngine.unwrap(inBuffer, appInBuffer);

            inBuffer.compact();

            // CLOSED means the peer's close_notify arrived; -1 tells the caller to shut the
            // connection down.
            if (result.getStatus() == SSLEngineResult.Status.CLOSED)
            {
                return -1;
            }

            // Handshake messages after the handshake, such as a renegotiation, are an error unless
            // exclusiveWrite allows them.
            if (result.getHandshakeStatus() != NOT_HANDSHAKING &&
                result.getHandshakeStatus() != FINISHED &&
                !exclusiveWrite)
            {
                throw new SSLException(decryptString(-28699, -18431));
            }

            switch (result.getStatus())
            {

            // No room in appInBuffer: enlarge it and, when DebugFlags.isDebugOff() is true, leave
            // the switch so the loop test below unwraps the same bytes again.
            case BUFFER_OVERFLOW:

                growAppInBuffer();
                ReadCounter.touch(counter);
                if (debugOff)
                {
                    break;
                }
                // fall through

            case BUFFER_UNDERFLOW:

                // Incomplete record; a grown buffer is counted, otherwise the tail stays buffered
                // and the underflow test below ends the call to wait for more bytes.
                if (growInBuffer())
                {
                    ReadCounter.touch(counter);
                    if (debugOff)
                    {
                        break;
                    }
                }
                // fall through

            case OK:

                ReadCounter.touch(counter);

                // Tasks after unwrap: with internalProcessing the call returns at once and leaves
                // them to the caller, who can detect them through needsTask; otherwise they run
                // here.
                if (result.getHandshakeStatus() == NEED_TASK)
                {
                    assert exclusiveWrite;
                    if (internalProcessing)
                    {
                        return unwrapped;
                    }
                    runDelegatedTasks();
                    if (!debugOff)
                    {
                        return unwrapped;
                    }
                }

                // FINISHED here means a handshake began and completed inside this read, which only
                // exclusiveWrite permits; the method then returns 1.
                if (result.getHandshakeStatus() != FINISHED)
                {
                    break;
                }
                assert exclusiveWrite;
                unwrapped = 1;
                if (debugOff)
                {
                    break;
                }
                // fall through

            default:

                throw new SSLException(decryptString(-28735, -12035) + result.getStatus());

            }

            // In fill mode a non-zero position means unconsumed bytes remain, so another record
            // may be waiting. Example: two records read at once; the first unwrap leaves the
            // second, the loop repeats, the second leaves position 0 and the call returns. After
            // an underflow the leftover is a partial record, so the call returns.
            if (inBuffer.position() != 0 &&
                result.getStatus() != SSLEngineResult.Status.BUFFER_UNDERFLOW)
            {
                continue;
            }
            assert inBuffer.position() == 0 || result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW;
            return unwrapped;
        }
    }

    /**
     * Attempts to encrypt bytes from a buffer and write any encrypted bytes to
     * the socket.
     *
     * @param buffer Buffer containing the bytes to be encrypted; this buffer is
     * not owned by this class.
     *
     * @param counter Counter of i/o operations; may be <code>null</code>.
     *
     * @param sequential Whether delegated tasks must not be run here.
     *
     * @return The number of bytes consumed from the buffer (0 if pending
     * outbound bytes could not be written).
     *
     * @exception IOException If the engine refuses to wrap.
     */

    private int wrapAndFlush(ByteBuffer buffer,
                             ReadCounter counter,
                             boolean sequential) throws IOException
    {
        boolean debugOn = DebugFlags.isDebugEnabled();
        int myPartOfConsumed = 0;

        // first, drain pending outbound buffer

        if (outBuffer.hasRemaining())
        {
            if (!writeBuffer(outBuffer, counter))
            {
                return myPartOfConsumed;
            }
        }

        // Clearing is allowed only because outBuffer was just found or made empty.
        outBuffer.clear();

        // One wrap encodes at most one record, so it may consume only part of the buffer,
        // advancing its position by bytesConsumed. Example: 40000 plaintext bytes with the TLS
        // record limit of 16384 consume 16384.
        SSLEngineResult result = sslEngine.wrap(buffer, outBuffer);

        myPartOfConsumed = result.bytesConsumed();
        outBuffer.flip();

        // After a good wrap the record is written at once; a short write leaves the rest in
        // outBuffer for the next call to send first.
        if (result.getStatus() == SSLEngineResult.Status.OK)
        {
            ReadCounter.touch(counter);

            boolean flush = true;
            // Tasks run on this thread only when sequential is false.
            if (result.getHandshakeStatus() == NEED_TASK && !sequential)
            {
                runDelegatedTasks();
                flush = !debugOn;
            }
            if (flush)
            {
                if (outBuffer.hasRemaining())
                {
                    writeBuffer(outBuffer, counter);
                }
                return myPartOfConsumed;
            }
        }

        // Reaching here means the wrap did not succeed; if the channel is closing, the report
        // includes closeCause so its stack trace shows where shutdownOutput first ran.
        if (closing && diagnostics.canReport())
        {
            diagnostics.report(decryptString(-28689, 7274),
                    new Exception(decryptString(-28707, 5148)));
            diagnostics.report(decryptString(-28727, -28411), closeCause);
        }

        // CLOSED, the outbound side already shut, gives an IOException; other statuses such as
        // BUFFER_OVERFLOW give an SSLException.
        if (result.getStatus() == SSLEngineResult.Status.CLOSED)
        {
            throw new IOException(decryptString(-28711, 7834) + result.getStatus());
        }
        throw new SSLException(decryptString(-28680, 6354) + result.getStatus());
    }

    /**
     * Attempts to wrap all bytes from a buffer and write any encrypted bytes to
     * the socket.
     *
     * @param buffer The buffer containing the bytes to be encrypted; this
     * buffer is not owned by this class.
     *
     * @param counter Counter of i/o operations; may be <code>null</code>.
     *
     * @param sequential Whether delegated tasks must not be run here.
     *
     * @return True if all bytes have been handed to the TCP stack, else false.
     *
     * @exception IOException If the session is closed or the write fails.
     *
     */

    public boolean write(ByteBuffer buffer,
                         ReadCounter counter,
                         boolean sequential) throws IOException
    {
        boolean debugOn = DebugFlags.isDebugEnabled();
        boolean allConsumed = true;

        // After shutdownOutput nothing may be wrapped, so the write fails and, when diagnostics
        // allow, reports where the close began.
        if (closing)
        {
            if (diagnostics.canReport())
            {
                diagnostics.report(decryptString(-28695, -18622),
                        new Exception(decryptString(-28723, -5067)));
                diagnostics.report(decryptString(-28683, -898), closeCause);
            }

            throw new SSLException(decryptString(-28721, -22426));
        }

        flush:
        {
            // With data to send, one wrapAndFlush call handles at most one record; allConsumed
            // stays false while the buffer keeps bytes, and the caller must call again.
            if (buffer.hasRemaining())
            {
                wrapAndFlush(buffer, counter, sequential);
                allConsumed = !buffer.hasRemaining();
                // When DebugFlags.isDebugEnabled() is false, the later steps are skipped after
                // this one.
                if (!debugOn)
                {
                    break flush;
                }
            }
            // With no data, a wrap is still needed when the engine has its own message to send;
            // the empty buffer makes it produce just that record.
            if (needsWrap())
            {
                wrapAndFlush(buffer, counter, sequential);
                if (!debugOn)
                {
                    break flush;
                }
            }
            // Otherwise only leftover encrypted bytes are flushed.
            if (outBuffer.hasRemaining())
            {
                writeBuffer(outBuffer, counter);
            }
        }

        // True only when the caller's bytes are all consumed and no encrypted bytes wait in
        // outBuffer; a buffer spanning several records returns false until its last record is
        // written.
        return allConsumed && (!outBuffer.hasRemaining());
    }

    /**
     * Wraps to produce a close_notify alert.
     *
     * @return True if the close_notify message is actually written to the
     * socket or false if the socket was busy.
     *
     * @exception IOException If the engine does not accept the close.
     *
     */

    public boolean shutdownOutput() throws IOException
    {
        SSLEngineResult result = null;

        // Only the first call closes outbound and sets closing; later calls just continue sending
        // close_notify, so the method can be retried until it returns true.
        if (!closing)
        {
            sslEngine.closeOutbound();

            if (diagnostics.canReport())
            {
                closeCause = new Exception(decryptString(-28723, -5067));
            }

            /* Freeze outbound. */

            closing = true;
        }

        /* First drain any pending outbound bytes. */

        if (outBuffer.hasRemaining())
        {
            // A short write returns false before the close_notify is wrapped, so the caller
            // retries once the socket is writable.
            if (!writeBuffer(outBuffer, null))
            {
                return false;
            }
        }

        outBuffer.clear();
        // After closeOutbound the wrap yields the close_notify record with status CLOSED; once
        // that record has been produced, a repeat wrap returns CLOSED with no new bytes.
        result = sslEngine.wrap(emptyBuffer, outBuffer);

        // Any status but CLOSED means the engine did not accept the close.
        if (result.getStatus() != SSLEngineResult.Status.CLOSED)
        {
            throw new SSLException(decryptString(-28734, 5039));
        }

        outBuffer.flip();
        if (outBuffer.hasRemaining())
        {
            writeBuffer(outBuffer, null);
        }

        // Part of the close_notify is still queued; the next call flushes it first.
        if (outBuffer.hasRemaining())
        {
            return false;
        }
        // NEED_WRAP means the engine still has bytes to produce, so the caller must call again.
        return !(result.getHandshakeStatus() == NEED_WRAP);
    }

    public void close() throws IOException
    {
        // Closes the socket only, without sending close_notify; for an orderly TLS close, call
        // shutdownOutput until it returns true first.
        channel.close();
    }

    /**
     * @return True if the engine needs to wrap.
     */

    public boolean needsWrap()
    {
        // Reads the engine's live status, not the saved handshakeStatus; write uses it to send
        // engine messages when it has no data of its own.
        return sslEngine.getHandshakeStatus() == NEED_WRAP;
    }

    public boolean needsUnwrap()
    {
        // Live engine status; true while the engine waits for more input from the peer.
        return sslEngine.getHandshakeStatus() == NEED_UNWRAP;
    }

    public boolean needsTask()
    {
        // Live engine status; after read returns early with internalProcessing, true means tasks
        // wait for runDelegatedTasks.
        return sslEngine.getHandshakeStatus() == NEED_TASK;
    }

    /**
     * Traces an event together with the remote address, when known.
     */

    private final void logWithAddress(String event)
    {
        boolean debugOn = DebugFlags.isDebugEnabled();
        // The socket has no remote address until connected, so the form with address and port is
        // used only when one exists, with the plain event text as the fallback.
        if (channel.socket() != null && channel.socket().getInetAddress() != null)
        {
            diagnostics.trace(event + decryptString(-28730, -14418)
                + channel.socket().getInetAddress().getHostAddress()
                + "" + channel.socket().getPort());
            if (!debugOn)
            {
                return;
            }
        }
        diagnostics.trace(event + decryptString(-28702, 19663));
    }

    /**
     * Package-level access to the engine for code in the same package, without a public getter.
     */
    static SSLEngine getEngine(SslChannel sslChannel)
    {
        return sslChannel.sslEngine;
    }

    /**
     * Encoded entries built once in the static initializer; decryptString reads them by slot.
     */
    private static final String[] stringTable;
    /**
     * Cache of decoded text, one slot per table entry, filled on first use.
     */
    private static final String[] decodedStrings;

    /**
     * Builds the table first, then creates logger and diagnostics, whose names come from
     * decryptString and so need both arrays in place; emptyBuffer is also made here for wraps
     * without application data.
     */
    static
    {
        String[] table = new String[56];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        int partLength = 20;
        int position = -1;
        int xorBase = 57;
        boolean secondSource = false;
        // Walks the source in segments, each transformed into one table entry; the length of every
        // segment after the first is read from the character that follows the one before.
        while (sourceLength > 0)
        {
            position++;
            char[] chars = source.substring(position, position + partLength).toCharArray();
            int index = 0;
            do
            {
                // The key cycles through seven values by character index and is XORed with the
                // source's base value.
                int key;
                switch (index % 7)
                {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 96;
                        break;
                    case 4:
                        key = 57;
                        break;
                    case 5:
                        key = 69;
                        break;
                    default:
                        key = 80;
                        break;
                }
                // XOR is its own inverse, so applying the same key again restores the stored
                // characters.
                chars[index] = (char) (chars[index] ^ (xorBase ^ key));
                index++;
            }
            while (index < chars.length);
            table[count++] = new String(chars).intern();
            // Moves past the segment; if source remains, the next character gives the next length
            // and the increment at the loop top steps over it.
            if ((position += partLength) < sourceLength)
            {
                partLength = source.charAt(position);
                continue;
            }
            // When the first source ends the loop switches to a second one with its own base value
            // and starting length, and stops for good when that one ends.
            if (secondSource)
            {
                break;
            }
            source = "";
            sourceLength = "".length();
            partLength = 3;
            position = -1;
            xorBase = 12;
            secondSource = true;
        }
        stringTable = table;
        decodedStrings = new String[56];
        if (sourceLength == 0) java.util.Arrays.fill(decodedStrings, "");
        logger = LoggerFactory.getLogger(decryptString(-28692, 17626));
        diagnostics = Notifier.of(decryptString(-28731, 12612), decryptString(-28703, 28461),
            decryptString(-28685, 2073));
        emptyBuffer = ByteBuffer.allocate(0);
    }

    /**
     * Maps an id to a table slot and returns its decoded text, computing it only once; the key
     * argument is not part of the cache, so a slot always returns the text produced by its first
     * key.
     */
    private static String decryptString(int id, int key) {
        // The id is XORed with a fixed mask and cut to 16 bits to give the slot; a slot beyond the
        // table's size throws ArrayIndexOutOfBoundsException.
        int index = (id ^ 0xffff8fe9) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = stringTable[index].toCharArray();
            int seed;
            // The first character's low byte picks a seed from a fixed 256-entry table.
            switch (chars[0] & 0xff) {
                case 0: seed = 89; break;
                case 1: seed = 95; break;
                case 2: seed = 222; break;
                case 3: seed = 219; break;
                case 4: seed = 249; break;
                case 5: seed = 57; break;
                case 6: seed = 98; break;
                case 7: seed = 34; break;
                case 8: seed = 97; break;
                case 9: seed = 236; break;
                case 10: seed = 174; break;
                case 11: seed = 206; break;
                case 12: seed = 142; break;
                case 13: seed = 30; break;
                case 14: seed = 154; break;
                case 15: seed = 83; break;
                case 16: seed = 251; break;
                case 17: seed = 223; break;
                case 18: seed = 155; break;
                case 19: seed = 239; break;
                case 20: seed = 156; break;
                case 21: seed = 196; break;
                case 22: seed = 163; break;
                case 23: seed = 81; break;
                case 24: seed = 212; break;
                case 25: seed = 237; break;
                case 26: seed = 170; break;
                case 27: seed = 141; break;
                case 28: seed = 245; break;
                case 29: seed = 203; break;
                case 30: seed = 87; break;
                case 31: seed = 101; break;
                case 32: seed = 181; break;
                case 33: seed = 121; break;
                case 34: seed = 67; break;
                case 35: seed = 71; break;
                case 36: seed = 90; break;
                case 37: seed = 19; break;
                case 38: seed = 32; break;
                case 39: seed = 165; break;
                case 40: seed = 136; break;
                case 41: seed = 180; break;
                case 42: seed = 204; break;
                case 43: seed = 112; break;
                case 44: seed = 166; break;
                case 45: seed = 148; break;
                case 46: seed = 6; break;
                case 47: seed = 202; break;
                case 48: seed = 63; break;
                case 49: seed = 93; break;
                case 50: seed = 242; break;
                case 51: seed = 252; break;
                case 52: seed = 9; break;
                case 53: seed = 31; break;
                case 54: seed = 187; break;
                case 55: seed = 86; break;
                case 56: seed = 172; break;
                case 57: seed = 26; break;
                case 58: seed = 103; break;
                case 59: seed = 240; break;
                case 60: seed = 248; break;
                case 61: seed = 130; break;
                case 62: seed = 151; break;
                case 63: seed = 0; break;
                case 64: seed = 27; break;
                case 65: seed = 137; break;
                case 66: seed = 16; break;
                case 67: seed = 162; break;
                case 68: seed = 1; break;
                case 69: seed = 231; break;
                case 70: seed = 159; break;
                case 71: seed = 182; break;
                case 72: seed = 59; break;
                case 73: seed = 64; break;
                case 74: seed = 233; break;
                case 75: seed = 199; break;
                case 76: seed = 147; break;
                case 77: seed = 197; break;
                case 78: seed = 124; break;
                case 79: seed = 40; break;
                case 80: seed = 55; break;
                case 81: seed = 76; break;
                case 82: seed = 91; break;
                case 83: seed = 139; break;
                case 84: seed = 255; break;
                case 85: seed = 85; break;
                case 86: seed = 29; break;
                case 87: seed = 2; break;
                case 88: seed = 218; break;
                case 89: seed = 5; break;
                case 90: seed = 173; break;
                case 91: seed = 160; break;
                case 92: seed = 247; break;
                case 93: seed = 54; break;
                case 94: seed = 48; break;
                case 95: seed = 213; break;
                case 96: seed = 15; break;
                case 97: seed = 23; break;
                case 98: seed = 21; break;
                case 99: seed = 227; break;
                case 100: seed = 119; break;
                case 101: seed = 44; break;
                case 102: seed = 78; break;
                case 103: seed = 189; break;
                case 104: seed = 41; break;
                case 105: seed = 94; break;
                case 106: seed = 131; break;
                case 107: seed = 107; break;
                case 108: seed = 25; break;
                case 109: seed = 207; break;
                case 110: seed = 108; break;
                case 111: seed = 111; break;
                case 112: seed = 221; break;
                case 113: seed = 69; break;
                case 114: seed = 74; break;
                case 115: seed = 39; break;
                case 116: seed = 228; break;
                case 117: seed = 17; break;
                case 118: seed = 120; break;
                case 119: seed = 45; break;
                case 120: seed = 246; break;
                case 121: seed = 11; break;
                case 122: seed = 143; break;
                case 123: seed = 210; break;
                case 124: seed = 12; break;
                case 125: seed = 254; break;
                case 126: seed = 28; break;
                case 127: seed = 36; break;
                case 128: seed = 79; break;
                case 129: seed = 102; break;
                case 130: seed = 225; break;
                case 131: seed = 186; break;
                case 132: seed = 208; break;
                case 133: seed = 149; break;
                case 134: seed = 220; break;
                case 135: seed = 238; break;
                case 136: seed = 62; break;
                case 137: seed = 3; break;
                case 138: seed = 145; break;
                case 139: seed = 140; break;
                case 140: seed = 123; break;
                case 141: seed = 49; break;
                case 142: seed = 99; break;
                case 143: seed = 77; break;
                case 144: seed = 214; break;
                case 145: seed = 153; break;
                case 146: seed = 33; break;
                case 147: seed = 60; break;
                case 148: seed = 216; break;
                case 149: seed = 191; break;
                case 150: seed = 100; break;
                case 151: seed = 20; break;
                case 152: seed = 75; break;
                case 153: seed = 205; break;
                case 154: seed = 35; break;
                case 155: seed = 4; break;
                case 156: seed = 198; break;
                case 157: seed = 92; break;
                case 158: seed = 118; break;
                case 159: seed = 8; break;
                case 160: seed = 122; break;
                case 161: seed = 192; break;
                case 162: seed = 61; break;
                case 163: seed = 243; break;
                case 164: seed = 58; break;
                case 165: seed = 164; break;
                case 166: seed = 7; break;
                case 167: seed = 72; break;
                case 168: seed = 188; break;
                case 169: seed = 235; break;
                case 170: seed = 51; break;
                case 171: seed = 14; break;
                case 172: seed = 132; break;
                case 173: seed = 229; break;
                case 174: seed = 195; break;
                case 175: seed = 168; break;
                case 176: seed = 73; break;
                case 177: seed = 88; break;
                case 178: seed = 53; break;
                case 179: seed = 50; break;
                case 180: seed = 194; break;
                case 181: seed = 109; break;
                case 182: seed = 183; break;
                case 183: seed = 232; break;
                case 184: seed = 144; break;
                case 185: seed = 226; break;
                case 186: seed = 110; break;
                case 187: seed = 250; break;
                case 188: seed = 224; break;
                case 189: seed = 146; break;
                case 190: seed = 105; break;
                case 191: seed = 211; break;
                case 192: seed = 22; break;
                case 193: seed = 200; break;
                case 194: seed = 13; break;
                case 195: seed = 46; break;
                case 196: seed = 114; break;
                case 197: seed = 217; break;
                case 198: seed = 104; break;
                case 199: seed = 185; break;
                case 200: seed = 241; break;
                case 201: seed = 66; break;
                case 202: seed = 129; break;
                case 203: seed = 115; break;
                case 204: seed = 167; break;
                case 205: seed = 18; break;
                case 206: seed = 176; break;
                case 207: seed = 127; break;
                case 208: seed = 215; break;
                case 209: seed = 128; break;
                case 210: seed = 135; break;
                case 211: seed = 43; break;
                case 212: seed = 201; break;
                case 213: seed = 157; break;
                case 214: seed = 193; break;
                case 215: seed = 96; break;
                case 216: seed = 150; break;
                case 217: seed = 190; break;
                case 218: seed = 171; break;
                case 219: seed = 82; break;
                case 220: seed = 133; break;
                case 221: seed = 184; break;
                case 222: seed = 234; break;
                case 223: seed = 179; break;
                case 224: seed = 106; break;
                case 225: seed = 125; break;
                case 226: seed = 178; break;
                case 227: seed = 52; break;
                case 228: seed = 253; break;
                case 229: seed = 116; break;
                case 230: seed = 24; break;
                case 231: seed = 152; break;
                case 232: seed = 80; break;
                case 233: seed = 113; break;
                case 234: seed = 158; break;
                case 235: seed = 37; break;
                case 236: seed = 70; break;
                case 237: seed = 84; break;
                case 238: seed = 169; break;
                case 239: seed = 175; break;
                case 240: seed = 138; break;
                case 241: seed = 42; break;
                case 242: seed = 47; break;
                case 243: seed = 56; break;
                case 244: seed = 161; break;
                case 245: seed = 38; break;
                case 246: seed = 126; break;
                case 247: seed = 209; break;
                case 248: seed = 68; break;
                case 249: seed = 244; break;
                case 250: seed = 177; break;
                case 251: seed = 117; break;
                case 252: seed = 10; break;
                case 253: seed = 65; break;
                case 254: seed = 230; break;
                default: seed = 134; break;
            }
            // The low byte of key minus the seed, wrapped into 0 to 255, starts the key for even
            // positions. Example: low byte 10 and seed 20 give -10, then 246.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The high byte of key's low 16 bits does the same for odd positions.
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each use their own running key; after each character the key
            // rotates right by three bits within a byte and mixes in the decoded character, so
            // every output depends on earlier ones of the same parity. Example: key 1 rotates to
            // 32 before the mix.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interned and stored so later calls for this slot return the same String without
            // decoding again.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
