/*
 * Creates new sessions and binds new connections to existing ones, and keeps the Session and page
 * window handle for the connection this instance serves. createSession builds a Page from the
 * request and registers it through bindSession, which may first close an existing session under
 * the client address and check the session cap. It then builds and activates a Session and
 * schedules its lifetime and inactivity timers. connect looks up an existing page, attaches the
 * stream and builds a non-creating Session; renewSession reactivates the held session and closes
 * its page if that fails. Every method goes through one static SessionContext, whose session
 * manager looks up, registers and closes pages. Instance state is set only by connect or
 * createSession, so one of them must succeed before renewSession or getTransport give anything
 * useful.
 */
package com.soldanor.m.session;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.control.connections.HandshakeException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.runtime.StreamException;
import com.soldanor.control.sockets.ConnectionStatus;
import com.soldanor.control.sockets.RequestInfo;
import com.soldanor.core.ProtocolException;
import com.soldanor.core.RefusedException;
import com.soldanor.core.SessionDestroyReason;
import com.soldanor.core.binding.ChannelInfo;
import com.soldanor.core.cache.CloseCause;
import com.soldanor.core.cache.CreationInfo;
import com.soldanor.core.cache.Page;
import com.soldanor.core.cache.PageEvents;
import com.soldanor.j.cache.PageWindowHandle;
import com.soldanor.j.cache.SessionErrorCodes;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.subscription2.ItemRequest;
import com.soldanor.subscription2.items.ItemSubscriptionException;
import com.soldanor.dispatch.ConnectionException;
import com.soldanor.dispatch.InactivityTimeout;
import com.soldanor.init.Initializer;
import com.soldanor.init.Logger;
import com.soldanor.interfaces.metadata.ConflictingSessionException;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.metrics.JmxBeans;
import com.soldanor.protocol.BindRequest;
import com.soldanor.protocol.CreateParams;
import com.soldanor.protocol.CreateRequest;
import com.soldanor.protocol.ErrorCode;
import com.soldanor.protocol.errors.MalformedRequestException;
import com.soldanor.protocol.errors.RequestException;
import com.soldanor.protocol.errors.ValidationException;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.LongMath;
import com.soldanor.runtime.LookupException;
import com.soldanor.runtime.Options;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.Scope;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.server.Addresses;
import com.soldanor.server.ProtocolSettings;
import com.soldanor.server.RequestContext;
import com.soldanor.session.SessionException;
import com.soldanor.logging.api.SetupException;

import java.util.HashMap;
import java.util.Map;

public class SessionBinder {
    /**
     * Set by the last successful connect or createSession; renewSession dereferences it, so
     * calling renewSession before either has run fails.
     */
    private Session session;
    /**
     * Window handle taken from the page in connect; when the page has none, the previous value,
     * possibly null, is kept.
     */
    private PageWindowHandle transport;
    private static final Logger logger;
    private static final SessionContext context;
    /**
     * True when assertions are off for this class; every assertion check below is guarded by it,
     * so those checks cost nothing when it is true.
     */
    static final boolean assertionsDisabled;
    /**
     * Raw table entries, indexed by the slot that decryptString computes from its id; filled once
     * in the static initializer.
     */
    private static final String[] stringTable;
    /**
     * Per-slot cache of decoded text, the same size as stringTable, filled lazily by
     * decryptString.
     */
    private static final String[] decodedStrings;

    static {
        // The table has 29 slots, matching the size of decodedStrings, since both are indexed by
        // the same slot.
        String[] table = new String[29];
        int count = 0;
        String encodedString = "";
        int len = ""
                .length();
        char chunkLength = '\u001f';
        int p = -1;
        int seed = 21;
        boolean secondPart = false;

        // The encoded text is a sequence of chunks, each followed by the length of the next one;
        // every chunk is unmasked with the part's seed and a key depending on the character position.
        while (true) {
            // p starts at -1, so this increment makes the first chunk start at index 0; later it
            // steps past the length character that precedes each following chunk.
            p++;
            if (encodedString.isEmpty()) { java.util.Arrays.fill(table, ""); break; }
            char[] chars = encodedString.substring(p, p + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask repeats every 7 character positions, and it is combined with the part's
                // seed, so each of the two parts gets its own key stream.
                switch (i % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);

            // Interning makes identical entries share one String instance.
            table[count++] = new String(chars).intern();
            p += chunkLength;
            if (p < len) {
                chunkLength = encodedString.charAt(p);
                continue;
            }
            // Once the first part is used up, the loop switches exactly once to a second part with
            // its own seed and first chunk length; using up that part ends the loop.
            if (secondPart) {
                break;
            }

            encodedString = "";
            len = ""
                    .length();
            chunkLength = '\u0016';
            p = -1;
            seed = 117;
            secondPart = true;
        }

        stringTable = table;
        decodedStrings = new String[29];
        // Read before anything else in the class asserts, so the flag is fixed for the life of the
        // class.
        assertionsDisabled = !SessionBinder.class.desiredAssertionStatus();
        // Needs stringTable and decodedStrings assigned first, because decryptString reads both;
        // moving this above those assignments would fail class initialization.
        logger = Logger.getLogger(decryptString(19326, -22102));
        // Looked up once at class load; every method relies on this shared context being present.
        context = ServiceRegistry.get(SessionContext.class);
        // Registers a listener for page events as soon as the class is loaded.
        PageEvents.setListener(new PageListener());
    }


    public PageWindowHandle getTransport() {
        return this.transport;
    }

    /**
     * Looks up the page for pageId, records its info and the bind request on the request's
     * protocol, then builds and starts a Session with the creating flag false. When setup fails,
     * the whole page is closed with the generic cause before the same exception is rethrown. When
     * a ProtocolException carries a channel, that channel is put on the protocol before
     * rethrowing. Any throwable leaves unchanged through sneakyThrow.
     */
    public Session connect(String pageId, BindRequest requestParameters, RequestContext requestContext, StreamHandler streamHandler) throws ProtocolException, SetupException, SessionException {
        try {
            Page page = null;
            try {
                page = context.sessionManager.getPage(pageId, requestContext.requestInfo, requestContext.getLogger());
                // Records that getPage either returns a page or throws; it is never expected to
                // return null here.
                if (!assertionsDisabled && page == null) {
                    throw new AssertionError();
                }
                page.touch();
                requestContext.protocol.setPageInfo(page.getInfo());
                requestContext.protocol.setBindRequest(requestParameters);
            } catch (SetupException setupException) {
                CloseCause destroyReason = SessionErrorCodes.GENERIC.toCause();
                context.sessionManager.close(pageId, destroyReason);
                throw setupException;
            } catch (ProtocolException protocolException) {
                ChannelInfo channelInfo = protocolException.getChannel();
                if (channelInfo != null) {
                    requestContext.protocol.setChannel(channelInfo);
                }

                throw protocolException;
            }

            // Passes true where createSession passes false. The tracker is attached before the
            // timing values below are read from it.
            requestContext.tracker.attach(streamHandler, requestContext.connection, true, requestContext.protocol);
            PageWindowHandle windowHandle = page.getWindowHandle();
            if (windowHandle != null) {
                this.transport = windowHandle;
            }

            Response remoteAddress = requestContext.connection.getSocket().getRemoteAddress();
            // When the page info calls for a reset, the bind request's handler is reset before the
            // new Session is built from that request.
            if (page.getInfo().needsReset()) {
                requestParameters.getHandler().reset();
            }

            // now is converted to nanoseconds when passed to Session. The inactivity expiry is
            // computed from the connection, the endpoint and the same tracker.
            long now = requestContext.tracker.now();
            long inactivityExpire = InactivityTimeout.compute(requestContext.connection, requestContext.requestInfo.getEndpoint(), requestContext.tracker);
            this.session = new Session(
                page, requestContext.protocol, requestContext.requestInfo.getSource(), requestParameters, false, streamHandler, LongMath.toNanos(now), inactivityExpire, remoteAddress);
            // This path starts the session's pump, whereas createSession activates its session
            // instead.
            this.session.startPump();
            return this.session;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Reactivates the held session, passing an optional TTL override and a flag for ignoring the
     * session reservation. On a RequestException for a bound session, closeGracefully is called
     * with the exception's error code; when the flag is set the exception is rethrown at once,
     * otherwise close follows as well. An unbound session gets only close. A ProtocolException
     * closes the page with the exception's own close cause. Every failure is rethrown.
     */
    public void renewSession(Long providedTTLOverride, boolean ignoreSessionReservation) throws ProtocolException, RequestException {
        try {
            boolean flag = ControlFlags.checkPrimary();
            // The id is captured before activation so that the cleanup calls in both catch blocks
            // have it even when activate fails.
            String pageId = this.session.getId();

            try {
                this.session.activate(providedTTLOverride, ignoreSessionReservation);
            } catch (RequestException requestException) {
                if (this.session.isBound()) {
                    context.sessionManager.closeGracefully(pageId, new CloseCause(requestException.getErrorCode()));
                    if (flag) {
                        throw requestException;
                    }
                }

                context.sessionManager.close(pageId, new CloseCause(requestException.getErrorCode()));
                throw requestException;
            } catch (ProtocolException protocolException) {
                context.sessionManager.close(pageId, protocolException.getCloseCause());
                throw protocolException;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a Page for the create request, registers it, then builds a creating Session,
     * activates it and schedules its timers. Credits and notification failures during registration
     * become RefusedException and Checks. A page that never got registered is completed. After
     * registration, any failure closes the new session with the CREATION_FAILED cause in the
     * finally block. Returns the new Session, which also becomes this binder's held session.
     */
    public Session createSession(CreateRequest createRequest, RequestContext requestContext, StreamHandler streamHandler) throws RequestException, ValidationException, Checks, MalformedRequestException, MetadataWrapException, HandshakeException, StreamException, SessionException {
        try {
            boolean flag = ControlFlags.checkSecondary();
            // Duplicate checking is the inverse of what the stream handler allows, and it is
            // passed into CreationInfo.
            boolean checkDuplicates = !streamHandler.allowsDuplicates();

            CreateParams createParams = createRequest.getParams();
            SubscriptionRequest data = createParams.getRequest();
            CreationInfo creationInfo = new CreationInfo(createRequest, data, checkDuplicates, requestContext.getLogger());
            // Collects the endpoint address and port, the remote and local address text, the
            // source name and the client version and build under keys from the string table;
            // bindSession copies this map for each registration attempt.
            Map<String, String> browserInfo = new HashMap<>();
            Response remoteAddress = requestContext.connection.getSocket().getRemoteAddress();
            Response hostAddress = requestContext.requestInfo.getEndpoint().getLocalAddress();
            browserInfo.put(decryptString(19311, 14884), requestContext.requestInfo.getEndpoint().getAddress());
            browserInfo.put(decryptString(19296, 26010), Integer.toString(requestContext.requestInfo.getEndpoint().getPort()));
            browserInfo.put(decryptString(19315, 26498), Response.toText(remoteAddress));
            browserInfo.put(decryptString(19308, -25760), Response.toText(hostAddress));
            browserInfo.put(decryptString(19300, 4933), requestContext.requestInfo.getSource().name);
            browserInfo.put(decryptString(19323, -24024), requestContext.protocol.getSettings().clientVersion);
            browserInfo.put(decryptString(19306, 24174), requestContext.protocol.getSettings().clientBuild);
            // The channel is created from the request before the page, because the Page
            // constructor takes the subscription request, the creation info and this channel
            // together.
            ChannelInfo tlcp = requestContext.protocol.createChannel(createRequest);
            Page page = new Page(data, creationInfo, tlcp);
            // This first mark passes no RequestInfo; the mark made after registration passes the
            // real request info.
            createRequest.mark((RequestInfo) null, decryptString(19319, -14860));
            // Becomes true only when bindSession returns normally, so the failure handling below
            // can tell whether the page was registered.
            boolean registered = false;

            try {
                try {
                    requestContext.tracker.attach(streamHandler, requestContext.connection, false, requestContext.protocol);
                    this.bindSession(page, createRequest, requestContext.requestInfo, browserInfo, requestContext.getLogger());
                    registered = true;
                } catch (CreditsException creditsException) {
                    int statusType = creditsException.getClientErrorCode();
                    String servError = creditsException.getClientErrorMsg();
                    throw new RefusedException(createParams.getName(), creditsException.getMessage(), statusType, servError);
                } catch (NotificationException notificationException) {
                    requestContext.getLogger().warn(decryptString(19320, 24928) + data.getUser() + decryptString(19316, -19906) + notificationException.getMessage());
                    throw new Checks(decryptString(19327, 1846) + notificationException.toString(), false);
                }
            } catch (Throwable failure) {
                if (!registered) {
                    if (!assertionsDisabled && page.getSessionId() != null) {
                        throw new AssertionError();
                    }
                    page.complete();
                    if (!flag) {
                        throw failure;
                    }
                }
                if (!assertionsDisabled && page.getSessionId() == null) {
                    throw new AssertionError();
                }
                throw failure;
            }

            if (!registered) {
                if (!assertionsDisabled && page.getSessionId() != null) {
                    throw new AssertionError();
                }
                page.complete();
                if (flag) {
                    Initializer.verify(new int[5]);
                    if (!assertionsDisabled && page.getSessionId() == null) {
                        throw new AssertionError();
                    }
                }
            } else if (!assertionsDisabled && page.getSessionId() == null) {
                throw new AssertionError();
            }

            // Guards the finally block: any throw between here and the end of this try, including
            // the Checks from a failed activation, closes the already registered session with the
            // CREATION_FAILED cause.
            boolean created = false;

            try {
                createRequest.mark(requestContext.requestInfo, decryptString(19298, -26277));
                ProtocolSettings settings = requestContext.protocol.getSettings();
                // With a detail in the protocol settings, the creation log line includes it;
                // without a detail, or when flag is set, the plain line with the session id is
                // logged.
                if (settings.detail != null) {
                    String detail = decryptString(19302, 21468) + settings.detail + "";
                    requestContext.getLogger().info(decryptString(19309, 32527) + page.getSessionId() + detail);
                }
                if (settings.detail == null || flag) {
                    requestContext.getLogger().info(decryptString(19314, -16109) + page.getSessionId());
                }

                long time = requestContext.tracker.now();
                long inactivityExpire = InactivityTimeout.compute(requestContext.connection, requestContext.requestInfo.getEndpoint(), requestContext.tracker);
                this.session = new Session(page, requestContext.protocol, requestContext.requestInfo.getSource(), createRequest, true, streamHandler, LongMath.toNanos(time), inactivityExpire, remoteAddress);

                try {
                    // Activated with no TTL override and without ignoring the reservation; a
                    // ProtocolException is logged with its reason and turned into a Checks.
                    this.session.activate((Long) null, false);
                } catch (ProtocolException protocolException) {
                    requestContext.getLogger().warn(decryptString(19310, 7413) + protocolException.getReason());
                    throw new Checks(decryptString(19324, 507) + protocolException.getReason(), false);
                }

                page.getTrace().append(decryptString(19325, -31619));
                // The policy limit is multiplied by 1000 in long arithmetic, so large int values
                // cannot overflow. For example, 7200 becomes 7200000. A limit of zero or less
                // normally means no limit, Long.MAX_VALUE.
                int timeLimit = page.getPolicy().getSessionTimeToLive(data.getUser(), page.getSessionId());

                long timeToLive;
                if (timeLimit <= 0) {
                    timeToLive = Long.MAX_VALUE;
                    if (flag) {
                        timeToLive = timeLimit * 1000L;
                    }
                } else {
                    timeToLive = timeLimit * 1000L;
                }

                createRequest.mark((RequestInfo) null, decryptString(19317, -14377));
                // The result is capped by the context's maximum lifetime. For example, a policy of
                // 7200 with a maximum of 3600000 yields 3600000, and an unlimited policy yields
                // the maximum itself.
                timeToLive = Math.min(context.maxSessionLifetime, timeToLive);
                // Requires a positive lifetime, which holds only if maxSessionLifetime is
                // positive.
                if (!assertionsDisabled && timeToLive <= 0L) {
                    throw new AssertionError();
                }

                // Long.MAX_VALUE stands for no limit, so no lifetime timer is scheduled in that
                // case. That value survives the cap only when the maximum lifetime is itself
                // Long.MAX_VALUE.
                if (timeToLive != Long.MAX_VALUE) {
                    String sessionId = page.getSessionId();
                    context.timer.schedule(new SessionTimerTask(this, sessionId), timeToLive);
                }
                // A separate timer task, which also carries the Session, is scheduled only when
                // the session has a positive inactivity timeout.
                if (this.session.getInactivityTimeout() > 0L) {
                    context.timer.schedule(new SessionTimerTask(this, page.getSessionId(), this.session), this.session.getInactivityTimeout());
                }
                created = true;
            } finally {
                if (!created) {
                    // Looks the session up by the page's session id, so cleanup works no matter
                    // which step threw after registration.
                    context.sessionManager.closeIfExists(page.getSessionId(), SessionErrorCodes.CREATION_FAILED.toCause(), false, false);
                }
            }

            return this.session;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Registers the page with the session manager. When the request carries a client address, it
     * first asks the manager to close an existing session under a description of that address, and
     * the cap is checked only if nothing was closed. A ConflictingSessionException from register
     * closes the conflicting session and retries registration once, so a second conflict
     * propagates.
     */
    private void bindSession(Page page, CreateRequest createRequest, RequestInfo requestInfo, Map<String, String> browserInfo, LoggerFactory requestLogger) throws CreditsException, NotificationException, RequestException, MalformedRequestException, MetadataWrapException, HandshakeException, StreamException {
        try {
            Response hostAddress = createRequest.getClientAddress();
            boolean isDuplicateConnection = false;
            // Without a client address, no duplicate lookup happens and the session cap is always
            // checked.
            if (hostAddress != null) {
                // The scope is entered for the lookup and closed in finally, whether the lookup
                // succeeds or throws.
                Scope scope = Options.enter(Options.DEFAULT.get(), decryptString(19299, -3363));
                try {
                    String address = Addresses.describe(hostAddress, decryptString(19303, 6344));
                    // Returns whether a session was closed; that result decides whether
                    // checkSessionLimit runs below.
                    isDuplicateConnection = context.sessionManager.closeIfExists(address, SessionErrorCodes.DUPLICATE.toCause(), true, false);
                } catch (LookupException lookupException) {
                    throw new MalformedRequestException(decryptString(19318, -11815) + lookupException.getMessage());
                } finally {
                    scope.close();
                }
            }

            if (!isDuplicateConnection) {
                checkSessionLimit();
            }

            Map headers = createRequest.getParams().getHeaders();
            try {
                // A fresh copy per attempt keeps browserInfo unchanged, so the retry after a
                // conflict starts from the same base entries plus the headers.
                HashMap sessionInfo = new HashMap<>(browserInfo);
                sessionInfo.put(decryptString(19321, 22248), headers);
                context.sessionManager.register(page, requestInfo, sessionInfo, requestLogger);
            } catch (ConflictingSessionException conflict) {
                // The conflicting session, identified by the exception, is closed with the
                // CONFLICT cause inside its own scope before registration is retried.
                Scope scope = Options.enter(Options.DEFAULT.get(), decryptString(19301, 6759));
                try {
                    context.sessionManager.closeConflicting(conflict.getConflictingSessionID(), SessionErrorCodes.CONFLICT.toCause(), false);
                } finally {
                    scope.close();
                }
                HashMap sessionInfo = new HashMap<>(browserInfo);
                sessionInfo.put(decryptString(19322, -4761), headers);
                context.sessionManager.register(page, requestInfo, sessionInfo, requestLogger);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Hands a message of session {@code pageId} to its Metadata adapter through the session's request
     * queue: the messages of a key go in the order of their sequence numbers, those missing waited
     * for a while, then reported dropped.
     *
     * @throws ProtocolException if no session is registered under {@code pageId}
     * @throws ItemSubscriptionException if the message repeats one or comes after its turn
     */
    public static void sendMessage(String pageId, ItemRequest message, RequestContext requestContext) throws ProtocolException, SetupException, ItemSubscriptionException {
        Page page = context.sessionManager.getPage(pageId, requestContext.requestInfo, requestContext.getLogger());
        // The page is touched before the message is submitted, as connect does for a bind.
        page.touch();
        page.getRequests().submit(message, null, true, page.getController());
    }

    /**
     * A maximum of zero or less disables the cap. For example, with a maximum of 100, a current
     * count of 99 returns, while 100 logs a warning and throws a RequestException carrying the
     * LIMIT error code.
     */
    public static void checkSessionLimit() throws RequestException {
        try {
            int maxLimit = context.config.getMaxSessions();
            if (maxLimit > 0) {
                // The current count comes from the server's JMX bean, not from the session
                // manager.
                int currentCount = JmxBeans.getServerBean().getCurrentSessions();
                if (currentCount < maxLimit) {
                    return;
                }
                logger.warn(decryptString(19297, 18461) + maxLimit + decryptString(19312, 30987));
                throw new RequestException(maxLimit + decryptString(19313, 4798), ErrorCode.LIMIT.create());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Closes a session whose connection has ended and picks the close cause. With openLoop, the
     * page is scheduled to close after the stream's length, with a cause derived from the
     * session's close reason. Otherwise, or when the secondary flag is set, the cause comes from
     * the connection status, and the page is closed gracefully only in the cases worked out below.
     * In every path the Session itself is closed last with lbCookie.
     */
    public static void pushUpdates(Session session, boolean openLoop, ConnectionStatus status, boolean noDataFrame, boolean lbCookie) throws ConnectionException {
        try {
            String pageId = session.getId();
            boolean creating = session.isCreating();
            boolean initializing = ControlFlags.checkSecondary();
            boolean exhausted = session.getStatistics().stream.isExhausted();
            // close mirrors the secondary flag; when it is true, both branches below run and the
            // cause is forced to UNSPECIFIED or GENERIC.
            boolean close = initializing;

            if (openLoop) {
                // With openLoop, callers must pass no status.
                if (!assertionsDisabled && status != null) {
                    throw new AssertionError();
                }

                long length = session.getStatistics().stream.getLength();
                SessionDestroyReason reason = session.getCloseReason();
                // A session still being created that ends for POLL is reported as CREATE; a LENGTH
                // reason with an exhausted stream is reported as POLL instead.
                if (reason == SessionDestroyReason.POLL && creating) {
                    reason = SessionDestroyReason.CREATE;
                }
                if (reason == SessionDestroyReason.LENGTH && exhausted) {
                    reason = SessionDestroyReason.POLL;
                }

                CloseCause destroyReason;
                // A missing close reason falls back to UNSPECIFIED.
                if (reason != null) {
                    destroyReason = SessionErrorCodes.forReason(reason).toCause();
                    if (close) {
                        destroyReason = SessionErrorCodes.UNSPECIFIED.toCause();
                    }
                } else {
                    destroyReason = SessionErrorCodes.UNSPECIFIED.toCause();
                }

                context.sessionManager.closeAfter(pageId, length, destroyReason);
            }

            if (!openLoop || close) {
                // A status stored on the session takes precedence over the status parameter.
                if (session.getStatus() != null) {
                    status = session.getStatus();
                }

                CloseCause destroyReason = null;
                if (status != null) {
                    ErrorCode errorCode = null;
                    boolean chosen = false;
                    // The first matching test wins in the order client close, timeout, rejected;
                    // any other status becomes TERMINATED. For example, a status that is both
                    // timed out and rejected yields TIMEOUT. When close is true, chosen never
                    // becomes true, so errorCode always ends as TERMINATED.
                    if (status.isClosedByClient()) {
                        errorCode = ErrorCode.CLIENT_CLOSE.withDetails(status.statusCode, status.statusMessage);
                        chosen = !close;
                    }
                    if (!chosen && status.isTimedOut()) {
                        errorCode = ErrorCode.TIMEOUT.withDetails(status.statusCode, status.statusMessage);
                        chosen = !close;
                    }
                    if (!chosen && status.isRejected()) {
                        errorCode = ErrorCode.REJECTED.withDetails(status.statusCode, status.statusMessage);
                        chosen = !close;
                    }
                    if (!chosen) {
                        errorCode = ErrorCode.TERMINATED.withDetails(status.statusCode, status.statusMessage);
                    }
                    destroyReason = new CloseCause(errorCode);
                }

                // With no status, the generic cause is used, and the assertion requires
                // noDataFrame to be false in that case.
                if (status == null || close) {
                    if (!assertionsDisabled && noDataFrame) {
                        throw new AssertionError();
                    }
                    destroyReason = SessionErrorCodes.GENERIC.toCause();
                }

                // Only a TERMINATED-based cause can lead to a graceful close. For a creating
                // session, closeNow survives only when noDataFrame is true and the stream is not
                // exhausted.
                boolean closeNow = destroyReason.code.base == ErrorCode.TERMINATED;
                if (creating) {
                    if (!noDataFrame) {
                        closeNow = false;
                    } else if (exhausted) {
                        closeNow = false;
                    }
                }

                // A graceful close also requires the session to be bound; every other case uses a
                // plain close with the same cause.
                if (closeNow && session.isBound()) {
                    context.sessionManager.closeGracefully(pageId, destroyReason);
                    if (close) {
                        context.sessionManager.close(pageId, destroyReason);
                    }
                } else {
                    context.sessionManager.close(pageId, destroyReason);
                }
            }

            session.close(lbCookie);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Delegates directly to the session manager with both arguments unchanged.
     */
    public long getSessionValue(String sessionTypeName, int valueKeyNumber) {
        return context.sessionManager.getValue(sessionTypeName, valueKeyNumber);
    }

    /**
     * Package-level access to the shared context, for other types in this package.
     */
    static SessionContext getContext() {
        return context;
    }

    // Decodes an entry of the string table on first use and caches it.
    private static String decryptString(int id, int seed) {
        // The slot is the id XORed with a fixed constant and masked to 16 bits. For example, id
        // 19326 gives slot 8. Callers must pass ids that map into 0 to 28.
        int i = (id ^ 0x4B76) & 65535;

        // Decoding runs once per slot; later calls return the cached interned string.
        if (decodedStrings[i] == null) {
            char[] chars = stringTable[i].toCharArray();
            int keyBase;
            // The key base is picked by the low byte of the entry's first character; an empty
            // entry uses the first case.
            switch (chars.length == 0 ? 0 : chars[0] & 255) {
                case 0: keyBase = 64; break;
                case 1: keyBase = 104; break;
                case 2: keyBase = 19; break;
                case 3: keyBase = 92; break;
                case 4: keyBase = 180; break;
                case 5: keyBase = 80; break;
                case 6: keyBase = 151; break;
                case 7: keyBase = 60; break;
                case 8: keyBase = 197; break;
                case 9: keyBase = 179; break;
                case 10: keyBase = 146; break;
                case 11: keyBase = 67; break;
                case 12: keyBase = 75; break;
                case 13: keyBase = 61; break;
                case 14: keyBase = 62; break;
                case 15: keyBase = 2; break;
                case 16: keyBase = 14; break;
                case 17: keyBase = 68; break;
                case 18: keyBase = 218; break;
                case 19: keyBase = 115; break;
                case 20: keyBase = 232; break;
                case 21: keyBase = 114; break;
                case 22: keyBase = 147; break;
                case 23: keyBase = 178; break;
                case 24: keyBase = 143; break;
                case 25: keyBase = 254; break;
                case 26: keyBase = 134; break;
                case 27: keyBase = 211; break;
                case 28: keyBase = 97; break;
                case 29: keyBase = 126; break;
                case 30: keyBase = 198; break;
                case 31: keyBase = 5; break;
                case 32: keyBase = 89; break;
                case 33: keyBase = 52; break;
                case 34: keyBase = 110; break;
                case 35: keyBase = 238; break;
                case 36: keyBase = 194; break;
                case 37: keyBase = 181; break;
                case 38: keyBase = 167; break;
                case 39: keyBase = 244; break;
                case 40: keyBase = 37; break;
                case 41: keyBase = 141; break;
                case 42: keyBase = 210; break;
                case 43: keyBase = 252; break;
                case 44: keyBase = 32; break;
                case 45: keyBase = 66; break;
                case 46: keyBase = 233; break;
                case 47: keyBase = 246; break;
                case 48: keyBase = 128; break;
                case 49: keyBase = 53; break;
                case 50: keyBase = 108; break;
                case 51: keyBase = 117; break;
                case 52: keyBase = 25; break;
                case 53: keyBase = 155; break;
                case 54: keyBase = 18; break;
                case 55: keyBase = 94; break;
                case 56: keyBase = 137; break;
                case 57: keyBase = 57; break;
                case 58: keyBase = 207; break;
                case 59: keyBase = 20; break;
                case 60: keyBase = 189; break;
                case 61: keyBase = 142; break;
                case 62: keyBase = 74; break;
                case 63: keyBase = 3; break;
                case 64: keyBase = 185; break;
                case 65: keyBase = 140; break;
                case 66: keyBase = 200; break;
                case 67: keyBase = 229; break;
                case 68: keyBase = 11; break;
                case 69: keyBase = 58; break;
                case 70: keyBase = 51; break;
                case 71: keyBase = 78; break;
                case 72: keyBase = 133; break;
                case 73: keyBase = 132; break;
                case 74: keyBase = 174; break;
                case 75: keyBase = 63; break;
                case 76: keyBase = 242; break;
                case 77: keyBase = 199; break;
                case 78: keyBase = 249; break;
                case 79: keyBase = 106; break;
                case 80: keyBase = 113; break;
                case 81: keyBase = 105; break;
                case 82: keyBase = 23; break;
                case 83: keyBase = 144; break;
                case 84: keyBase = 239; break;
                case 85: keyBase = 73; break;
                case 86: keyBase = 165; break;
                case 87: keyBase = 169; break;
                case 88: keyBase = 234; break;
                case 89: keyBase = 86; break;
                case 90: keyBase = 87; break;
                case 91: keyBase = 253; break;
                case 92: keyBase = 47; break;
                case 93: keyBase = 99; break;
                case 94: keyBase = 221; break;
                case 95: keyBase = 250; break;
                case 96: keyBase = 29; break;
                case 97: keyBase = 95; break;
                case 98: keyBase = 36; break;
                case 99: keyBase = 4; break;
                case 100: keyBase = 70; break;
                case 101: keyBase = 237; break;
                case 102: keyBase = 162; break;
                case 103: keyBase = 227; break;
                case 104: keyBase = 135; break;
                case 105: keyBase = 173; break;
                case 106: keyBase = 43; break;
                case 107: keyBase = 1; break;
                case 108: keyBase = 21; break;
                case 109: keyBase = 45; break;
                case 110: keyBase = 170; break;
                case 111: keyBase = 107; break;
                case 112: keyBase = 231; break;
                case 113: keyBase = 182; break;
                case 114: keyBase = 71; break;
                case 115: keyBase = 176; break;
                case 116: keyBase = 226; break;
                case 117: keyBase = 103; break;
                case 118: keyBase = 88; break;
                case 119: keyBase = 145; break;
                case 120: keyBase = 241; break;
                case 121: keyBase = 149; break;
                case 122: keyBase = 215; break;
                case 123: keyBase = 201; break;
                case 124: keyBase = 27; break;
                case 125: keyBase = 102; break;
                case 126: keyBase = 196; break;
                case 127: keyBase = 119; break;
                case 128: keyBase = 171; break;
                case 129: keyBase = 33; break;
                case 130: keyBase = 81; break;
                case 131: keyBase = 10; break;
                case 132: keyBase = 245; break;
                case 133: keyBase = 30; break;
                case 134: keyBase = 90; break;
                case 135: keyBase = 223; break;
                case 136: keyBase = 172; break;
                case 137: keyBase = 138; break;
                case 138: keyBase = 175; break;
                case 139: keyBase = 120; break;
                case 140: keyBase = 177; break;
                case 141: keyBase = 17; break;
                case 142: keyBase = 209; break;
                case 143: keyBase = 44; break;
                case 144: keyBase = 76; break;
                case 145: keyBase = 225; break;
                case 146: keyBase = 217; break;
                case 147: keyBase = 148; break;
                case 148: keyBase = 160; break;
                case 149: keyBase = 255; break;
                case 150: keyBase = 139; break;
                case 151: keyBase = 79; break;
                case 152: keyBase = 168; break;
                case 153: keyBase = 122; break;
                case 154: keyBase = 91; break;
                case 155: keyBase = 130; break;
                case 156: keyBase = 154; break;
                case 157: keyBase = 40; break;
                case 158: keyBase = 82; break;
                case 159: keyBase = 152; break;
                case 160: keyBase = 6; break;
                case 161: keyBase = 39; break;
                case 162: keyBase = 93; break;
                case 163: keyBase = 220; break;
                case 164: keyBase = 85; break;
                case 165: keyBase = 15; break;
                case 166: keyBase = 222; break;
                case 167: keyBase = 116; break;
                case 168: keyBase = 8; break;
                case 169: keyBase = 159; break;
                case 170: keyBase = 123; break;
                case 171: keyBase = 121; break;
                case 172: keyBase = 247; break;
                case 173: keyBase = 212; break;
                case 174: keyBase = 100; break;
                case 175: keyBase = 224; break;
                case 176: keyBase = 46; break;
                case 177: keyBase = 188; break;
                case 178: keyBase = 48; break;
                case 179: keyBase = 214; break;
                case 180: keyBase = 236; break;
                case 181: keyBase = 164; break;
                case 182: keyBase = 153; break;
                case 183: keyBase = 111; break;
                case 184: keyBase = 0; break;
                case 185: keyBase = 150; break;
                case 186: keyBase = 35; break;
                case 187: keyBase = 69; break;
                case 188: keyBase = 41; break;
                case 189: keyBase = 157; break;
                case 190: keyBase = 31; break;
                case 191: keyBase = 131; break;
                case 192: keyBase = 206; break;
                case 193: keyBase = 129; break;
                case 194: keyBase = 49; break;
                case 195: keyBase = 7; break;
                case 196: keyBase = 9; break;
                case 197: keyBase = 98; break;
                case 198: keyBase = 228; break;
                case 199: keyBase = 192; break;
                case 200: keyBase = 56; break;
                case 201: keyBase = 83; break;
                case 202: keyBase = 219; break;
                case 203: keyBase = 84; break;
                case 204: keyBase = 38; break;
                case 205: keyBase = 26; break;
                case 206: keyBase = 55; break;
                case 207: keyBase = 118; break;
                case 208: keyBase = 13; break;
                case 209: keyBase = 248; break;
                case 210: keyBase = 54; break;
                case 211: keyBase = 183; break;
                case 212: keyBase = 205; break;
                case 213: keyBase = 28; break;
                case 214: keyBase = 136; break;
                case 215: keyBase = 22; break;
                case 216: keyBase = 158; break;
                case 217: keyBase = 204; break;
                case 218: keyBase = 166; break;
                case 219: keyBase = 251; break;
                case 220: keyBase = 213; break;
                case 221: keyBase = 161; break;
                case 222: keyBase = 12; break;
                case 223: keyBase = 127; break;
                case 224: keyBase = 34; break;
                case 225: keyBase = 16; break;
                case 226: keyBase = 163; break;
                case 227: keyBase = 208; break;
                case 228: keyBase = 96; break;
                case 229: keyBase = 109; break;
                case 230: keyBase = 216; break;
                case 231: keyBase = 156; break;
                case 232: keyBase = 77; break;
                case 233: keyBase = 125; break;
                case 234: keyBase = 186; break;
                case 235: keyBase = 191; break;
                case 236: keyBase = 72; break;
                case 237: keyBase = 24; break;
                case 238: keyBase = 193; break;
                case 239: keyBase = 195; break;
                case 240: keyBase = 50; break;
                case 241: keyBase = 42; break;
                case 242: keyBase = 202; break;
                case 243: keyBase = 101; break;
                case 244: keyBase = 187; break;
                case 245: keyBase = 65; break;
                case 246: keyBase = 230; break;
                case 247: keyBase = 184; break;
                case 248: keyBase = 240; break;
                case 249: keyBase = 59; break;
                case 250: keyBase = 124; break;
                case 251: keyBase = 243; break;
                case 252: keyBase = 190; break;
                case 253: keyBase = 235; break;
                case 254: keyBase = 112; break;
                default: keyBase = 203; break;
            }

            // Two key bytes come from the low and high bytes of seed, each reduced by the key base
            // modulo 256. For example, a low byte of 10 with a base of 64 gives 202. Masking with
            // 65535 first lets negative seeds work.
            int keyDigit1 = (seed & 255) - keyBase;
            if (keyDigit1 < 0) {
                keyDigit1 += 256;
            }
            int keyDigit2 = ((seed & 65535) >>> 8) - keyBase;
            if (keyDigit2 < 0) {
                keyDigit2 += 256;
            }

            // Even positions use the first key and odd positions the second. After each character,
            // that lane's key is rotated right by 3 within 8 bits and XORed with the decoded
            // character, so each character's key depends on the earlier characters in its lane.
            for (int j = 0; j < chars.length; ++j) {
                int k = j % 2;
                char t2 = chars[j];

                if (k == 0) {
                    chars[j] = (char) (t2 ^ keyDigit1);
                    keyDigit1 = ((keyDigit1 >>> 3 | keyDigit1 << 5) ^ chars[j]) & 255;
                } else {
                    chars[j] = (char) (t2 ^ keyDigit2);
                    keyDigit2 = ((keyDigit2 >>> 3 | keyDigit2 << 5) ^ chars[j]) & 255;
                }
            }

            decodedStrings[i] = new String(chars).intern();
        }

        return decodedStrings[i];
    }

    // Rethrows any throwable unchanged without requiring it to be declared.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
