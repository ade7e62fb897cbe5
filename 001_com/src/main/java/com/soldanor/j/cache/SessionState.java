package com.soldanor.j.cache;

import com.soldanor.item.Namespace;
import com.soldanor.logging.LogContext;
import com.soldanor.logging.Logger;

/**
 * What the item subscriptions of a session share: the session, its id and adapter set, where it
 * logs, and the registry of its subscriptions. Its listener is told when the session starts taking
 * updates and when it stops.
 */
public class SessionState {

	final Session state;

	final SubscriptionRegistry requestManager;

	private final String sessionId;

	private final Namespace namespace;

	private final LogContext payload;

	private final Logger logger;

	private final SubscriptionListener listener;

	public SessionState(Session state, String sessionId, Namespace namespace, LogContext payload, Logger logger,
			SubscriptionListener listener) {
		this.state = state;
		this.sessionId = sessionId;
		this.namespace = namespace;
		this.payload = payload;
		this.logger = logger;
		this.listener = listener == null ? new NoOpSubscriptionListener() : listener;
		this.requestManager = new SubscriptionRegistry(this);
	}

	public String getSessionId() {
		return sessionId;
	}

	static String getId(SessionState session) {
		return session.sessionId;
	}

	public Namespace getNamespace() {
		return namespace;
	}

	public LogContext getPayload() {
		return payload;
	}

	public Logger getLogger() {
		return logger;
	}

	public SubscriptionRegistry getRegistry() {
		return requestManager;
	}

	/**
	 * An item of the session is subscribed.
	 *
	 * @param activated whether the subscription made the session active
	 */
	void onSubscribed(boolean activated) {
		if (activated) {
			listener.onStart();
		}
	}

	/**
	 * Ends the session after a failure.
	 */
	void close() {
		state.close();
		listener.onStop();
	}
}
