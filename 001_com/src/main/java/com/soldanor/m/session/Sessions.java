package com.soldanor.m.session;

import com.soldanor.control.exceptions.SessionStateException;
import com.soldanor.control.sockets.RequestInfo;
import com.soldanor.core.ProtocolException;
import com.soldanor.core.cache.CloseCause;
import com.soldanor.core.cache.Page;
import com.soldanor.init.Logger;
import com.soldanor.interfaces.metadata.AccessException;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.item.AuthenticationException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.item.UserException;
import com.soldanor.j.cache.ItemRequestQueue;
import com.soldanor.j.cache.PageWindowHandle;
import com.soldanor.j.cache.SessionConfig;
import com.soldanor.j.cache.SessionManager;
import com.soldanor.j.cache.StateVisitor;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.logging.api.SetupException;
import com.soldanor.protocol.CreateParams;
import com.soldanor.protocol.ErrorCode;
import com.soldanor.server.ClientConnection;
import com.soldanor.session.transport.SessionControllerImpl;
import com.soldanor.subscription2.Specification;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered sessions, by id: a session is registered once its user is accepted and the
 * Metadata adapter is told of it, and the adapter is told again when it is closed. The listener of
 * the sessions' lives is told of each registered session, of its transport (the connection of the
 * request that created it, on a stream of the configured length) and of its close. Each session
 * gets its request queue, whose requests its controller carries out while it is open.
 */
public class Sessions {

    private static final Logger log = Logger.getLogger("sessions");

    private final ConcurrentHashMap<String, Page> pages = new ConcurrentHashMap<String, Page>();

    /**
     * Asks the page's Metadata adapter to accept its user, then to take the new session, under a new
     * id, with {@code sessionInfo} as its context.
     *
     * @throws CreditsException if the adapter refuses the user or the session (a
     *         ConflictingSessionException names a session to close first)
     */
    public void register(Page page, RequestInfo info, Map sessionInfo, LoggerFactory requestLog)
            throws AccessException, CreditsException, NotificationException, MetadataWrapException,
            AuthenticationException, UserException {
        CreateParams params = page.getInfo().request.getParams();
        String user = page.getData().getUser();
        page.getPolicy().notifyUser(user, params.getPassword(), params.getHeaders());
        String id = UUID.randomUUID().toString();
        page.getPolicy().notifyNewSession(user, id, sessionInfo);
        page.setSessionId(id);
        page.setEndpoint(new ClientConnection(info.getEndpoint()));
        page.setWindowHandle(new PageWindowHandle(new Specification(false, false, 0, null, null, false), 0, 0, 0, -1, true));
        ItemRequestQueue requests = new ItemRequestQueue(page.getData());
        page.setRequests(requests, new SessionControllerImpl(
            new com.soldanor.j.cache.Session(id, requestLog, new SessionConfig(0, 0, false), () -> { }), null, requests));
        pages.put(id, page);
        StateVisitor sessions = SessionManager.getStateVisitor();
        sessions.onCreated();
        sessions.onTransportChanged(page.getEndpoint(), null, page.getWindowHandle(), null);
    }

    /**
     * @throws ProtocolException if no session is registered under {@code id}
     * @throws SetupException never here: the session's setup is not checked
     */
    public Page getPage(String id, RequestInfo info, LoggerFactory requestLog) throws ProtocolException, SetupException {
        Page page = id == null ? null : pages.get(id);
        if (page == null) {
            throw new ProtocolException("Unknown session " + id, ErrorCode.TERMINATED.toCause(), null);
        }
        return page;
    }

    public void close(String id, CloseCause cause) {
        Page page = id == null ? null : pages.remove(id);
        if (page != null && page.close(cause)) {
            SessionManager.getStateVisitor().onClosed(page.getEndpoint(), page.getWindowHandle());
            page.getController().getState().close();
            try {
                page.getPolicy().notifySessionClose(id);
            } catch (Exception e) {
                log.warn("Metadata adapter failed on the close of session " + id + ": " + e);
            }
        }
    }

    /**
     * Closes the session as its timer or its user asks.
     *
     * @throws SessionStateException if it is not registered
     */
    public void close(String id, ErrorCode code, boolean expired) throws SessionStateException {
        if (!pages.containsKey(id)) {
            throw new SessionStateException(id);
        }
        close(id, code.toCause());
    }

    /** Closes the session once what its stream holds is sent; no stream is held here. */
    public void closeGracefully(String id, CloseCause cause) {
        close(id, cause);
    }

    /** Closes the session once {@code length} bytes of its stream are sent; no stream is held here. */
    public void closeAfter(String id, long length, CloseCause cause) {
        close(id, cause);
    }

    /**
     * @return whether a session was registered under {@code id}, and is closed
     */
    public boolean closeIfExists(String id, CloseCause cause, boolean replaced, boolean graceful) {
        if (id == null || !pages.containsKey(id)) {
            return false;
        }
        close(id, cause);
        return true;
    }

    public void closeConflicting(String id, CloseCause cause, boolean graceful) {
        close(id, cause);
    }

    /**
     * What this answers for a session type and a value key cannot be read from its callers: it
     * answers the number of sessions registered.
     */
    public long getValue(String sessionTypeName, int valueKeyNumber) {
        return pages.size();
    }
}
