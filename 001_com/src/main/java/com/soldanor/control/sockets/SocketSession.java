/*
 * Wraps a non-blocking buffered channel as a session that queues outgoing work and interprets the
 * transport's replies. Requests, output buffers and control messages become tasks in
 * pendingRequests, while prepareOutgoing and sendBuffers push data straight through messageCodec
 * when the queue and sendState allow it. Each send returns a PageKey, and each input returns a
 * PageMask, whose flags steer the close path: failed goes to handleCloseRequest, stopped to
 * scheduleClose, and retry to finishClose. sendState, messageCodec and the connection are shared
 * by the session and the codec. The static accessors let other classes in this package reach
 * private state. Log and config texts come from decodeString, which is backed by tables the static
 * initializer fills.
 */
package com.soldanor.control.sockets;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.control.connections.Listener;
import com.soldanor.control.sockets.channels.ClosableChannel;
import com.soldanor.control.sockets.buffers.PageIndex;
import com.soldanor.control.sockets.buffers.PageKey;
import com.soldanor.control.sockets.buffers.PageMask;
import com.soldanor.control.sockets.select.SelectResult;
import com.soldanor.init.ConfigManager;
import com.soldanor.init.LogLevel;
import com.soldanor.runtime.StreamException;
import com.soldanor.logging.Logger;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.logging.SocketLogger;
import com.soldanor.util.tasks.Dispatcher;
import com.soldanor.util.tasks.TaskScheduler;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketSession extends AbstractSession
{

    /**
     * Monitor shared by every session in the process, fetched from ServiceRegistry at class load;
     * scheduleClose synchronizes on it to create a channel's closeScheduled flag exactly once.
     */
    public static final SessionMonitor lock;
    
    private static final Logger logger;
    
    /**
     * Connection this session owns. The constructor switches it to non-blocking mode, and close()
     * flushes it after switching blocking back through enableBlocking.
     */
    private final BufferedChannel connection;
    /**
     * Same object the superclass holds; prepareOutgoing, sendBuffers and handleInput update its
     * writing, pending and read marks, and messageCodec receives the same instance.
     */
    private final SendState sendState;
    /**
     * May be null. When it is set, finishClose runs only on this dispatcher's thread.
     */
    private final Dispatcher dispatcher;
    
    /**
     * Holds queued RequestTask, OutputTask and ControlTask items. Its sending and receiving states
     * gate whether prepareOutgoing may write directly.
     */
    private final RequestQueue pendingRequests;
    private final RequestExchange messageCodec;
    private final LoggerFactory sessionLogger;
    
    boolean closed = false;
    
    private static final TaskScheduler scheduler;
    
    /**
     * Quiet period in milliseconds, counted from a channel's last activity, that scheduleClose
     * waits before shutting the channel down.
     */
    private static final long closeDelayMillis;
    
    protected static final SocketLogger traceLogger;
    private static final SocketLogger flowLogger;
    private static final SocketLogger eventLogger;
    
    /**
     * Read once when the class loads from the event logger's silent state, so later logger changes
     * do not turn these debug calls on or off.
     */
    private static final boolean debugEnabled;
    
    /**
     * Filled once by the static initializer, with one entry per slot; decodeString reads its
     * entries by index.
     */
    private static final String[] encodedStrings;
    
    /**
     * Lazily filled per-index results of decodeString. A slot holding null means that index has
     * not been computed yet.
     */
    private static final String[] stringCache;
    
    static
    {
        // The unpacking loop runs while the current block has characters left. The first character
        // after each chunk gives the next chunk's length, so chunks are variable-length and read
        // back to back.
        String[] decoded = new String[44];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0015';
        int pos = -1;
        int xorKey = 1;
        boolean lastBlob = false;
        while (blobLength > 0)
        {
            String chunk = blob.substring(++pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            // each chunk is masked with a 7-value rolling key
            do
            {
                // The mask cycles through seven values by character position within the chunk.
                // Each is XORed with the block's xorKey, so the same chunk text yields different
                // output in the two blocks.
                int mask;
                switch (index % 7)
                {
                case 0: mask = 7; break;
                case 1: mask = 113; break;
                case 2: mask = 90; break;
                case 3: mask = 58; break;
                case 4: mask = 46; break;
                case 5: mask = 21; break;
                default: mask = 33; break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Advancing pos by the chunk length lands on the length character of the next chunk;
            // when pos reaches the block's end, the loop either moves on to the second block or
            // stops after it.
            if ((pos += chunkLength) < blobLength)
            {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob)
                break;
            // switch to the second encoded block
            blob = "";
            blobLength = "".length();
            // Second block restarts with its own first chunk length and xorKey; lastBlob makes the
            // loop break after this block instead of cycling again.
            chunkLength = '\u0013';
            pos = -1;
            xorKey = 119;
            lastBlob = true;
        }
        encodedStrings = decoded;
        stringCache = new String[44];
        if (blobLength == 0) java.util.Arrays.fill(stringCache, "");
        // These assignments call decodeString, so they must stay after encodedStrings and
        // stringCache are assigned; moving one above would hit a null array.
        lock = ServiceRegistry.get(SessionMonitor.class);
        logger = LoggerFactory.getLogger(decodeString(-28694, 13587));
        scheduler = new TaskScheduler(decodeString(-28679, 24567));
        // The value is read from configuration with 1000 supplied as the second argument, and
        // scheduleClose uses it as milliseconds.
        closeDelayMillis = ConfigManager.getLong(decodeString(-28716, 27007), 1000);
        traceLogger = SocketLogger.create(decodeString(-28699, -1655), decodeString(-28717, 6225), decodeString(-28697, 14125));
        flowLogger = SocketLogger.create(decodeString(-28711, -20352), decodeString(-28683, -30216), decodeString(-28682, 5378));
        eventLogger = SocketLogger.create(decodeString(-28711, -20352), decodeString(-28684, -24075), decodeString(-28710, -8114));
        // eventLogger must be created before this line because debugEnabled is derived from it.
        debugEnabled = !eventLogger.isSilent();
    }
    
    public SocketSession(BufferedChannel connection, Listener client,
                         ConnectionSettings settings, Dispatcher dispatcher) throws IOException
    {
        // The superclass gets the SendState built on this connection, and the field below is taken
        // back from getState() so both refer to the state the superclass manages.
        super(new SendState(connection), client, settings);
        this.sendState = getState();
        this.sessionLogger = logger.forSession(getSessionInfo());
        this.connection = connection;
        // Non-blocking mode is required by the select-based queue. configureBlocking can throw,
        // which is why the constructor declares IOException.
        this.connection.getChannel().configureBlocking(false);
        this.dispatcher = dispatcher;
        this.pendingRequests = new RequestQueue(this.connection.getSocket());
        // The codec is given the same connection and sendState, so flags the codec changes are
        // visible to prepareOutgoing and sendBuffers.
        this.messageCodec = new RequestExchange(this.connection, sendState);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Socket getSocket()
    {
        return connection.getSocket();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(boolean force, ConnectionStatus error) throws IOException, StreamException
    {
        // Close order is: enter and exit the request queue with the error, clear the queue, then
        // switch the channel's blocking mode. The finally block guarantees flushAll and the
        // superclass close run even if any earlier step throws.
        SocketLogger.log(traceLogger, LogLevel.TRACE, decodeString(-28680, -5624), connection.getSocket());
        try
        {
            // A null result from enter or exit means nothing to report; only non-null results are
            // logged at debug level.
            SelectResult readResult = pendingRequests.enter(decodeString(-28690, -5233), error);
            if (readResult != null)
                SocketLogger.log(traceLogger, LogLevel.DEBUG, decodeString(-28702, -16923) + readResult, connection.getSocket());
            
            SelectResult writeResult = pendingRequests.exit(decodeString(-28704, -15634), error);
            if (writeResult != null)
                SocketLogger.log(traceLogger, LogLevel.DEBUG, decodeString(-28691, 2540) + writeResult, connection.getSocket());
            
            this.pendingRequests.clearAll();
            this.connection.enableBlocking(force, error);
        }
        finally
        {
            this.connection.flushAll();
            super.close(force, error);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFinished()
    {
        // Only logs a warning when the superclass reports finished while the socket is still open;
        // the returned value is never changed here.
        boolean result = super.isFinished();
        if (result && !connection.getSocket().isClosed())
            SocketLogger.log(traceLogger, LogLevel.WARN, decodeString(-28709, -16531), connection.getSocket());
        return result;
    }
    
    /**
     * Returns the last transport status of the connection.
     */
    private ConnectionStatus getCurrentState()
    {
        return connection.getLastStatus();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean drain() throws IOException
    {
        // Passes false for synchronous mode. A null key means the queue or send state is busy,
        // which is reported through the notifier with a false result instead of an exception.
        PageKey key = prepareOutgoing(false);
        if (key == null)
        {
            getNotifier().report(decodeString(-28693, 29530));
            return false;
        }
        // A terminal key turns into a ConnectionException carrying the reason and the connection's
        // last status. Unlike notifyListener, drain takes no close action on the failed, stopped
        // or retry flags.
        if (key.terminal)
        {
            ConnectionStatus error = getCurrentState();
            assert error != null;
            throw new ConnectionException(decodeString(-28674, 15129) + getReason().reason, error);
        }
        if (key.isFailed() || key.isStopped() || key.isRetry())
            assert isDrained();
        assert !key.notifyRequired;
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean notifyListener(ReceiveListener notice)
    {
        // The listener's own synchronous flag decides how prepareOutgoing sends; the assertion
        // below requires that callers invoke this only when the queue and send state are idle,
        // since a null key is not handled here.
        boolean syncMode = notice.isSynchronous();
        String marker = ConnectionException.getFlag();
        PageKey key = prepareOutgoing(syncMode);
        assert key != null;
        
        // On a terminal key the listener is failed with a ConnectionException, and done() is
        // additionally called only when ConnectionException.getFlag() returns null; a non-terminal
        // key simply completes the listener.
        if (key.terminal)
        {
            ConnectionStatus error = getCurrentState();
            assert error != null;
            ConnectionException exception =
                new ConnectionException(decodeString(-28676, 4819) + getReason().reason, error);
            notice.fail(exception);
            if (marker == null)
                notice.done();
        }
        else
        {
            notice.done();
        }
        
        // These checks are independent rather than else-if, so one key with several flags triggers
        // each matching action in turn: close request, scheduled close, then finishing the close.
        if (key.isFailed())
        {
            assert isDrained();
            handleCloseRequest(Boolean.FALSE);
        }
        if (key.isStopped())
        {
            assert isDrained();
            scheduleClose(Boolean.FALSE);
        }
        if (key.isRetry())
        {
            assert isDrained();
            finishClose(false, false, null);
        }
        // notifyComplete is only valid for non-terminal keys, as the assertion states; the method
        // itself always returns false.
        if (key.notifyRequired)
        {
            assert !key.terminal;
            notice.notifyComplete();
        }
        return false;
    }
    
    /**
     * Sends the pending requests, unless the queue is busy;
     * returns null when nothing could be sent.
     */
    private PageKey prepareOutgoing(boolean isSynchronous)
    {
        // Logging is guarded twice, by the class-wide debugEnabled and by isDrained(), so the
        // message is built only when both hold.
        if (debugEnabled)
            if (isDrained())
                eventLogger.debug(decodeString(-28698, -32641));
        
        // The three guards return null in order: queue sending, queue receiving, send state busy.
        // Any one of them makes callers treat the attempt as deferred.
        if (pendingRequests.isSending())
            return null;
        
        if (pendingRequests.isReceiving())
            return null;
        if (sendState.isBusy())
            return null;
        
        PageKey key = messageCodec.sendPending(isSynchronous);
        assert key != null;
        
        // The writing mark is cleared only while the connection is active; pending is set true
        // afterwards either way, marking that a direct send happened.
        if (this.connection.isActive())
            this.sendState.setWriting(false);
        
        if (debugEnabled)
            if (isDrained())
                eventLogger.debug(decodeString(-28686, -14242) + key);
            
        this.sendState.setPending(true);
        return key;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean sendRequest(SendRequest request)
    {
        assert !pendingRequests.isSending();
        assert !pendingRequests.isReceiving();
        assert !sendState.isBusy();
        
        // A synchronous request is notified complete before queueing when input bytes are already
        // buffered on the connection, and this still happens even if the queue then refuses the
        // request.
        if (request.isSynchronous() && hasPendingData())
            request.notifyComplete();
        
        // isAccepting is a static check on RequestQueue, not on this session's queue, so a refusal
        // returns false without creating a task.
        if (!RequestQueue.isAccepting())
            return false;
        
        if (debugEnabled)
            if (isDrained())
                eventLogger.debug(decodeString(-28681, -9018));
        
        // The request is passed twice, once as the work item and once as the party notified of its
        // outcome.
        RequestTask task = new RequestTask(this,
            connection.getChannel(), request, request);
        return pendingRequests.enqueue(task);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void resetQueue()
    {
        // Same idle preconditions as sendRequest. The queue is left untouched when RequestQueue is
        // not accepting.
        assert !pendingRequests.isSending();
        assert !pendingRequests.isReceiving();
        assert !sendState.isBusy();
        if (!RequestQueue.isAccepting())
            return;
        
        this.pendingRequests.clearAll();
        
        if (this.connection.isActive())
            this.sendState.setWriting(false);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean handleInput(byte[] data, int length)
    {
        if (debugEnabled)
            if (isDrained())
                eventLogger.debug(decodeString(-28714, 10448));
        
        // A null mask means the codec consumed nothing usable; the method returns false without
        // marking a read or running any close path.
        PageMask mask = messageCodec.handleIncoming(data, length);
        if (mask == null)
        {
            if (debugEnabled)
                if (isDrained())
                    eventLogger.debug(decodeString(-28677, 10318));
            
            return false;
        }
        
        if (debugEnabled)
            if (isDrained())
                eventLogger.debug(decodeString(-28692, -4799) + mask);
            
        // The read is recorded before the close checks, so the send state reflects the input even
        // when a close follows.
        this.sendState.markRead();
        
        // A failed mask calls handleCloseRequest with null, so that method's assertion accepts any
        // queue state; a retry mask goes on to finishClose with no terminator.
        if (mask.isFailed())
        {
            assert isDrained();
            handleCloseRequest(null);
        }
        if (mask.isRetry())
        {
            assert isDrained();
            finishClose(false, false, null);
        }
        
        return mask.finished;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean handleInputPair(byte[] data1, int length1, byte[] data2, int length2)
    {
        // The result is true only when both calls return true, yet the second buffer is always
        // processed even when the first one is not finished.
        assert data1 != null;
        assert data2 != null;
        
        // avoid short-circuit boolean evaluation
        return handleInput(data1, length1) & handleInput(data2, length2);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean handleBytesWithCallback(byte[] output, int length,
            ConnectionListener notice)
    {
        // Sends only the closing page; a null open page with length 0 tells prepareOutput there is
        // no opening part.
        return sendBuffers(null, 0, output, length, notice);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean sendBuffers(byte[] openPage, int openLength, byte[] closePage, int closeLength,
            ConnectionListener notice)
    {
        // The marker is read once at entry; it later decides both whether fast draining may skip
        // the busy check and whether an oversized buffer stays flagged as large.
        String marker = ConnectionException.getFlag();
        if (debugEnabled)
            if (isDrained())
                eventLogger.debug(decodeString(-28675, -22469));
        
        assert !pendingRequests.isReceiving();
        assert !pendingRequests.isSending() || sendState.isBusy();
        
        BufferSupport request = null;
        boolean completed = false;
        IOException failure = null;
        try
        {
            // A failure while building the output is not thrown; it is stored and passed to the
            // OutputTask, leaving request null so the direct-send block is skipped.
            request = messageCodec.prepareOutput(openPage, openLength, closePage, closeLength);
        }
        catch (IOException e)
        {
            failure = e;
        }
        if (request != null)
        {
            boolean success = false;
            // success is set only after the last step of the block, so any exception makes the
            // finally block hand the request to discardPending instead of leaving it half
            // registered.
            try
            {
                assert !request.getBuffer().hasRemaining();
                // the request is sent right away only when nothing is pending,
                // the state is not busy and the listener can receive the answer
                boolean fastDraining = !pendingRequests.hasPending();
                if ((fastDraining || marker == null) && this.sendState.isBusy())
                    fastDraining = false;
                if (!(notice instanceof ReceiveListener))
                    fastDraining = false;
                
                if (fastDraining)
                {
                    if (debugEnabled)
                        if (isDrained())
                            eventLogger.debug(decodeString(-28701, 11193));
                    // The cast is safe here because fastDraining stays true only when the listener
                    // is a ReceiveListener.
                    boolean syncMode = ((ReceiveListener) notice).isSynchronous();
                    PageKey key = messageCodec.sendRequest(request, syncMode);
                    assert !request.getBuffer().hasRemaining();
                    
                    if (this.connection.isActive())
                        this.sendState.setWriting(false);
                    
                    if (debugEnabled)
                        if (isDrained())
                            eventLogger.debug(decodeString(-28696, -5736) + key);
                        
                    // Unlike prepareOutgoing, the direct path here clears the pending mark after
                    // sending.
                    this.sendState.setPending(false);
                    // A terminal key marks the request as completed, so it is not restored to the
                    // codec and the task is built with completed set to true.
                    completed = key.terminal;
                    if (key.isFailed())
                    {
                        assert isDrained();
                        handleCloseRequest(Boolean.TRUE);
                    }
                    if (key.isStopped())
                    {
                        assert isDrained();
                    }
                    if (key.isRetry())
                    {
                        assert isDrained();
                        finishClose(false, false, null);
                    }
                    if (key.notifyRequired)
                        ((ReceiveListener) notice).notifyComplete();
                }
                // Requests that were not sent to completion, including those that skipped the
                // direct send, are put back with restorePending so the queued task can finish
                // them.
                if (!completed)
                    messageCodec.restorePending(request);
                success = true;
            }
            finally
            {
                if (!success)
                    messageCodec.discardPending(request);
            }
            assert success;
            assert request.isComplete();
        }
        
        // Bytes still left in the buffer decide whether the output is large. For example, with
        // 5000 bytes remaining and a limit of 4096, reportSize(5000, true) is called and large
        // becomes true.
        int pendingBytes = (request != null ? request.getBuffer().remaining() : 0);
        int bufferLimit = sendState.getBufferLimit();
        boolean large = false;
        if (pendingBytes > bufferLimit)
        {
            if (flowLogger.isActive())
                SocketLogger.log(flowLogger, LogLevel.DEBUG,
                    decodeString(-28719, 3835) + pendingBytes +
                            decodeString(-28678, 12946) + bufferLimit +
                            decodeString(-28687, 13759), sendState.getSocket());
            notice.reportSize(pendingBytes, true);
            large = true;
        }
        // This check can undo the one above: large stays true only when the size exceeds the limit
        // and the marker is non-null. In the example, a null marker resets large to false after
        // reportSize was already called.
        if (pendingBytes <= bufferLimit || marker == null)
        {
            if (flowLogger.isActive())
                SocketLogger.log(flowLogger, LogLevel.DEBUG,
                    decodeString(-28673, -4293) + pendingBytes +
                            decodeString(-28688, 24113) + bufferLimit,
                            sendState.getSocket());
            large = false;
        }
        
        // The listener is passed twice, as the notice and as the callback, together with any
        // stored failure and the byte count computed above.
        OutputTask task = new OutputTask(this,
            connection.getChannel(), notice, completed, request, failure,
            large, notice, pendingBytes);
        return pendingRequests.enqueue(task);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean sendControl(ControlMessage control)
    {
        if (debugEnabled)
            if (isDrained())
                eventLogger.debug(decodeString(-28720, 17362));
        
        // Control messages skip the codec and the fast path and are always queued as a
        // ControlTask; the result reports whether the queue accepted it.
        assert !pendingRequests.isSending();
        assert !pendingRequests.isReceiving() || sendState.isBusy();
        ControlTask task = new ControlTask(this,
            connection.getChannel(), control);
        return pendingRequests.enqueue(task);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onData(byte[] data) throws IOException
    {
        if (debugEnabled)
            if (isDrained())
                eventLogger.debug(decodeString(-28700, -31176));
        
        // Unlike the send methods, the bytes are written straight to the connection without a
        // task, so they bypass the queue's ordering.
        assert !pendingRequests.isSending();
        assert !pendingRequests.isReceiving() || sendState.isBusy();
        connection.writeBytes(data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasPendingData()
    {
        // True when the connection reports at least one buffered byte; sendRequest uses this to
        // complete synchronous requests early.
        return connection.availableBytes() > 0;
    }
    
    /**
     * Finalizes a close request to the server.
     */
    private void handleCloseRequest(Boolean force)
    {
        if (!pendingRequests.hasPending() && !sendState.isBusy())
        {
            if (force != null && !force.booleanValue())
                ; 
        }
        else
        {
            // When work is still queued or the send state is busy, callers may pass only null or
            // TRUE; FALSE is accepted only while everything is idle.
            assert force == null || force.booleanValue();
        }
        
        eventLogger.debug(decodeString(-28713, -589));
    }
    
    /**
     * Schedules the shutdown of the connection after the close delay,
     * or handles it at once when the delay has already expired.
     */
    private void scheduleClose(Boolean force)
    {
        String marker = ConnectionException.getFlag();
        if (force != null && !force.booleanValue())
            ; 
        assert connection instanceof ClosableChannel;
        ClosableChannel closable = (ClosableChannel) connection;
        // Time left before the close may run. For example, last activity at 10000 ms, a delay of
        // 1000 and a current time of 10400 give delta 600, so the close is scheduled 600 ms ahead.
        long delta = (closable.getLastActivity() + closeDelayMillis) - System.currentTimeMillis();
        if (delta > 0)
        {
            // Double-checked creation under the shared lock: the unsynchronized check avoids
            // locking once the flag exists, and the second check stops two threads from each
            // installing their own flag.
            if (closable.closeScheduled == null)
            {
                synchronized (SocketSession.lock)
                {
                    if (closable.closeScheduled == null)
                        closable.closeScheduled = new AtomicBoolean();
                }
            }
            // compareAndSet lets only the first caller per channel through, so repeated stopped
            // keys do not queue several ScheduledClose tasks for the same channel.
            if (closable.closeScheduled.compareAndSet(false, true))
            {
                eventLogger.debug(decodeString(-28703, 21270));
                if (marker != null)
                {
                    closable.log.write(decodeString(-28685, 29824));
                    scheduler.schedule(new ScheduledClose(this, closable), delta);
                    return;
                }
            }
            eventLogger.debug(decodeString(-28689, 19915));
        }
        else
        {
            eventLogger.debug(decodeString(-28718, 3001));
            if (!handleInput(new byte[0], 0))
                return;
        }
    }
    
    /**
     * Terminates the resources of the socket,
     * moving to the dispatcher thread when one is configured.
     */
    private void finishClose(boolean force, boolean started, Runnable terminator)
    {
        assert this.connection instanceof ClosableChannel;
        ClosableChannel closable = (ClosableChannel) connection;
        
        // Calls from any thread other than the configured dispatcher are handed off as a
        // RunnableTask with the same arguments, and this call returns without releasing anything.
        if (dispatcher != null && Dispatcher.current() != dispatcher)
        {
            dispatcher.execute(new RunnableTask(this, force, started, terminator));
            return;
        }
        
        eventLogger.debug(decodeString(-28695, -25508));
        
        PageIndex pages;
        try
        {
            // If release throws, the failure is logged and the method returns early, so the
            // terminator is not run on that path.
            pages = closable.release();
        }
        catch (IOException e)
        {
            SocketLogger.log(eventLogger, LogLevel.DEBUG, decodeString(-28712, 29275), connection.getSocket());
            return;
        }
        if (debugEnabled)
            eventLogger.debug(decodeString(-28715, -9297) + pages);
        // force suppresses the close request and started suppresses rescheduling, which lets
        // callers that are already in those steps avoid repeating them.
        if (pages.isFailed())
        {
            assert isDrained();
            if (!force)
                handleCloseRequest(null);
        }
        if (pages.isStopped())
        {
            assert isDrained();
            if (!started)
                scheduleClose(null);
        }
        
        // The terminator runs last, after any close request or rescheduling triggered by the
        // released pages.
        if (terminator != null)
            terminator.run();
    }
    
    /**
     * The static methods from here on let other classes in this package, such as the task types
     * this session enqueues, read private state and call private close steps without widening
     * those members' visibility.
     */
    static boolean isDebugEnabled()
    {
        return debugEnabled;
    }
    
    static SocketLogger getEventLogger()
    {
        return eventLogger;
    }
    
    static RequestExchange getMessageCodec(SocketSession session)
    {
        return session.messageCodec;
    }
    
    static SendState getSendState(SocketSession session)
    {
        return session.sendState;
    }
    
    /**
     * Forwards to the private instance method, so callers outside the class get the same delay and
     * one-schedule-per-channel behaviour.
     */
    static void scheduleClose(SocketSession session, Boolean force)
    {
        session.scheduleClose(force);
    }
    
    /**
     * Goes through the same dispatcher check as the instance method, so the release may run later
     * on the dispatcher thread.
     */
    static void finishClose(SocketSession session, boolean force, boolean started, Runnable terminator)
    {
        session.finishClose(force, started, terminator);
    }
    
    static RequestQueue getPendingRequests(SocketSession session)
    {
        return session.pendingRequests;
    }
    
    static ConnectionStatus getCurrentState(SocketSession session)
    {
        return session.getCurrentState();
    }
    
    /**
     * Accepts the same force values as the instance method, including its rule that FALSE is valid
     * only while nothing is queued or busy.
     */
    static void handleCloseRequest(SocketSession session, Boolean force)
    {
        session.handleCloseRequest(force);
    }
    
    static LoggerFactory getSessionLogger(SocketSession session)
    {
        return session.sessionLogger;
    }
    
    static SocketLogger getFlowLogger()
    {
        return flowLogger;
    }
    
    /**
     * Hands out the live connection, not a copy, so writes made through it share state with this
     * session.
     */
    static BufferedChannel getConnection(SocketSession session)
    {
        return session.connection;
    }
	
	private static String decodeString(int encodedOffset, int decodeSeed) {
        // The offset is XORed with a fixed mask and cut to 16 bits to form a table index; callers
        // must pass offsets whose index falls inside the 44-entry tables.
        int offset = (encodedOffset ^ 0xffff8ff3) & 0xffff;
        if (stringCache[offset] == null) {
            char[] chars = encodedStrings[offset].toCharArray();
            int addition;
            // The low byte of the entry's first character selects a per-entry addition, and the
            // same addition is subtracted from both key bytes.
            switch (chars[0] & 0xff) {
            case 0: addition = 232; break;
            case 1: addition = 43; break;
            case 2: addition = 208; break;
            case 3: addition = 30; break;
            case 4: addition = 25; break;
            case 5: addition = 220; break;
            case 6: addition = 221; break;
            case 7: addition = 17; break;
            case 8: addition = 141; break;
            case 9: addition = 142; break;
            case 10: addition = 19; break;
            case 11: addition = 92; break;
            case 12: addition = 62; break;
            case 13: addition = 175; break;
            case 14: addition = 39; break;
            case 15: addition = 12; break;
            case 16: addition = 210; break;
            case 17: addition = 236; break;
            case 18: addition = 55; break;
            case 19: addition = 132; break;
            case 20: addition = 54; break;
            case 21: addition = 20; break;
            case 22: addition = 239; break;
            case 23: addition = 138; break;
            case 24: addition = 218; break;
            case 25: addition = 52; break;
            case 26: addition = 124; break;
            case 27: addition = 145; break;
            case 28: addition = 120; break;
            case 29: addition = 83; break;
            case 30: addition = 255; break;
            case 31: addition = 88; break;
            case 32: addition = 238; break;
            case 33: addition = 22; break;
            case 34: addition = 95; break;
            case 35: addition = 10; break;
            case 36: addition = 183; break;
            case 37: addition = 29; break;
            case 38: addition = 163; break;
            case 39: addition = 107; break;
            case 40: addition = 174; break;
            case 41: addition = 59; break;
            case 42: addition = 127; break;
            case 43: addition = 194; break;
            case 44: addition = 235; break;
            case 45: addition = 171; break;
            case 46: addition = 191; break;
            case 47: addition = 5; break;
            case 48: addition = 209; break;
            case 49: addition = 217; break;
            case 50: addition = 133; break;
            case 51: addition = 195; break;
            case 52: addition = 1; break;
            case 53: addition = 119; break;
            case 54: addition = 159; break;
            case 55: addition = 207; break;
            case 56: addition = 112; break;
            case 57: addition = 2; break;
            case 58: addition = 212; break;
            case 59: addition = 153; break;
            case 60: addition = 186; break;
            case 61: addition = 139; break;
            case 62: addition = 46; break;
            case 63: addition = 173; break;
            case 64: addition = 44; break;
            case 65: addition = 136; break;
            case 66: addition = 192; break;
            case 67: addition = 56; break;
            case 68: addition = 104; break;
            case 69: addition = 15; break;
            case 70: addition = 45; break;
            case 71: addition = 37; break;
            case 72: addition = 227; break;
            case 73: addition = 87; break;
            case 74: addition = 251; break;
            case 75: addition = 156; break;
            case 76: addition = 149; break;
            case 77: addition = 13; break;
            case 78: addition = 81; break;
            case 79: addition = 108; break;
            case 80: addition = 150; break;
            case 81: addition = 224; break;
            case 82: addition = 68; break;
            case 83: addition = 58; break;
            case 84: addition = 40; break;
            case 85: addition = 178; break;
            case 86: addition = 14; break;
            case 87: addition = 123; break;
            case 88: addition = 254; break;
            case 89: addition = 200; break;
            case 90: addition = 230; break;
            case 91: addition = 118; break;
            case 92: addition = 199; break;
            case 93: addition = 225; break;
            case 94: addition = 77; break;
            case 95: addition = 85; break;
            case 96: addition = 198; break;
            case 97: addition = 137; break;
            case 98: addition = 216; break;
            case 99: addition = 181; break;
            case 100: addition = 42; break;
            case 101: addition = 97; break;
            case 102: addition = 36; break;
            case 103: addition = 110; break;
            case 104: addition = 241; break;
            case 105: addition = 143; break;
            case 106: addition = 90; break;
            case 107: addition = 33; break;
            case 108: addition = 102; break;
            case 109: addition = 152; break;
            case 110: addition = 169; break;
            case 111: addition = 204; break;
            case 112: addition = 69; break;
            case 113: addition = 66; break;
            case 114: addition = 226; break;
            case 115: addition = 147; break;
            case 116: addition = 134; break;
            case 117: addition = 164; break;
            case 118: addition = 99; break;
            case 119: addition = 197; break;
            case 120: addition = 116; break;
            case 121: addition = 67; break;
            case 122: addition = 237; break;
            case 123: addition = 8; break;
            case 124: addition = 78; break;
            case 125: addition = 9; break;
            case 126: addition = 7; break;
            case 127: addition = 151; break;
            case 128: addition = 162; break;
            case 129: addition = 23; break;
            case 130: addition = 49; break;
            case 131: addition = 233; break;
            case 132: addition = 180; break;
            case 133: addition = 74; break;
            case 134: addition = 89; break;
            case 135: addition = 86; break;
            case 136: addition = 189; break;
            case 137: addition = 144; break;
            case 138: addition = 84; break;
            case 139: addition = 176; break;
            case 140: addition = 155; break;
            case 141: addition = 121; break;
            case 142: addition = 215; break;
            case 143: addition = 140; break;
            case 144: addition = 57; break;
            case 145: addition = 3; break;
            case 146: addition = 79; break;
            case 147: addition = 125; break;
            case 148: addition = 245; break;
            case 149: addition = 202; break;
            case 150: addition = 80; break;
            case 151: addition = 177; break;
            case 152: addition = 24; break;
            case 153: addition = 146; break;
            case 154: addition = 38; break;
            case 155: addition = 61; break;
            case 156: addition = 184; break;
            case 157: addition = 193; break;
            case 158: addition = 242; break;
            case 159: addition = 71; break;
            case 160: addition = 247; break;
            case 161: addition = 72; break;
            case 162: addition = 16; break;
            case 163: addition = 27; break;
            case 164: addition = 231; break;
            case 165: addition = 213; break;
            case 166: addition = 65; break;
            case 167: addition = 244; break;
            case 168: addition = 100; break;
            case 169: addition = 94; break;
            case 170: addition = 250; break;
            case 171: addition = 234; break;
            case 172: addition = 157; break;
            case 173: addition = 170; break;
            case 174: addition = 229; break;
            case 175: addition = 115; break;
            case 176: addition = 240; break;
            case 177: addition = 182; break;
            case 178: addition = 105; break;
            case 179: addition = 51; break;
            case 180: addition = 21; break;
            case 181: addition = 252; break;
            case 182: addition = 50; break;
            case 183: addition = 31; break;
            case 184: addition = 223; break;
            case 185: addition = 148; break;
            case 186: addition = 73; break;
            case 187: addition = 82; break;
            case 188: addition = 70; break;
            case 189: addition = 165; break;
            case 190: addition = 253; break;
            case 191: addition = 53; break;
            case 192: addition = 64; break;
            case 193: addition = 248; break;
            case 194: addition = 41; break;
            case 195: addition = 185; break;
            case 196: addition = 48; break;
            case 197: addition = 26; break;
            case 198: addition = 18; break;
            case 199: addition = 34; break;
            case 200: addition = 172; break;
            case 201: addition = 109; break;
            case 202: addition = 160; break;
            case 203: addition = 35; break;
            case 204: addition = 6; break;
            case 205: addition = 111; break;
            case 206: addition = 214; break;
            case 207: addition = 63; break;
            case 208: addition = 126; break;
            case 209: addition = 167; break;
            case 210: addition = 75; break;
            case 211: addition = 129; break;
            case 212: addition = 188; break;
            case 213: addition = 168; break;
            case 214: addition = 28; break;
            case 215: addition = 60; break;
            case 216: addition = 219; break;
            case 217: addition = 96; break;
            case 218: addition = 0; break;
            case 219: addition = 166; break;
            case 220: addition = 222; break;
            case 221: addition = 190; break;
            case 222: addition = 206; break;
            case 223: addition = 154; break;
            case 224: addition = 4; break;
            case 225: addition = 211; break;
            case 226: addition = 47; break;
            case 227: addition = 128; break;
            case 228: addition = 203; break;
            case 229: addition = 113; break;
            case 230: addition = 179; break;
            case 231: addition = 114; break;
            case 232: addition = 158; break;
            case 233: addition = 135; break;
            case 234: addition = 187; break;
            case 235: addition = 130; break;
            case 236: addition = 11; break;
            case 237: addition = 131; break;
            case 238: addition = 32; break;
            case 239: addition = 201; break;
            case 240: addition = 161; break;
            case 241: addition = 122; break;
            case 242: addition = 246; break;
            case 243: addition = 205; break;
            case 244: addition = 93; break;
            case 245: addition = 91; break;
            case 246: addition = 98; break;
            case 247: addition = 196; break;
            case 248: addition = 106; break;
            case 249: addition = 101; break;
            case 250: addition = 76; break;
            case 251: addition = 228; break;
            case 252: addition = 243; break;
            case 253: addition = 117; break;
            case 254: addition = 103; break;
            default: addition = 249; break;
            }
            // Each key is one seed byte minus the addition, wrapped into 0 to 255. For example, a
            // low byte of 16 and an addition of 20 give -4, which becomes 252.
            int key1 = ((decodeSeed & 0xff) - addition);
            if (key1 < 0) key1 += 0x100;
            int key2 = ((decodeSeed & 0xffff) >>> 8) - addition;
            if (key2 < 0) key2 += 0x100;
            // Even positions use key1 and odd positions use key2. After each character, its key is
            // rotated right by three bits within 8 bits and XORed with the character just
            // produced, so every output depends on the ones before it.
            for (int pos = 0; pos < chars.length; ++pos) {
                if (pos % 2 == 0) {
                    chars[pos] ^= key1;
                    key1 = (((key1>>>3)|(key1<<5)) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] ^= key2;
                    key2 = (((key2>>>3)|(key2<<5)) ^ chars[pos]) & 0xff;
                }
            }
            // The interned result is stored in the cache, so the unpacking work runs at most once
            // per index; later calls for that index return the stored string directly.
            stringCache[offset] = new String(chars).intern();
        }
        return stringCache[offset];
    }
}
