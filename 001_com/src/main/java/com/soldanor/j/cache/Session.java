package com.soldanor.j.cache;

import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.scheduler.TimerService;
import com.soldanor.session.Batch;
import com.soldanor.session.cache.SessionEvent;
import com.soldanor.session.transport.TransportConnection;
import com.soldanor.subscription2.ServerUpdate;

/**
 * One client session: the connection it sends through and whether it is active. Its changes run as
 * tasks, one at a time.
 */
public class Session extends SessionManager {

	private final String sessionId;
	private final LoggerFactory log;
	private final ConnectionLossListener listener;
	private boolean active;
	private boolean closed;

	/**
	 * @param log where what happens to the session is logged
	 */
	public Session(String sessionId, LoggerFactory log, SessionConfig settings, ConnectionLossListener listener) {
		super(settings, new ConnectionSlot());
		this.sessionId = sessionId;
		this.log = log;
		this.listener = listener;
	}

	public String getSessionId() {
		return sessionId;
	}

	public LoggerFactory getLog() {
		return log;
	}

	/**
	 * Queues a message and sends what is queued.
	 *
	 * @return whether anything was sent
	 */
	public boolean activate(Batch message) {
		boolean[] results = new boolean[1];
		new ActivationTask(this, this, new QueueEntry(message), results).run();
		return results[0];
	}

	/**
	 * Drops the connection and what is queued, records the event that ended the connection and sets
	 * whether the session stays active, e.g. waiting for another connection.
	 */
	public void closeConnection(SessionEvent event, boolean active) {
		new ClosingTask(this, this, event, active).run();
	}

	public void onUpdate(ServerUpdate update) {
		new ServerUpdateTask(this, this, update).run();
	}

	/**
	 * Sends through the given connection from now on.
	 */
	public void bind(TransportConnection connection) {
		synchronized (this) {
			getConnectionSlot(this).assign(connection, true);
		}
	}

	/**
	 * Drops the connection after the timeout, unless another one took its place meanwhile.
	 */
	public void watch(TransportConnection connection, long timeout, TimerService timer) {
		timer.schedule(new SessionTimeoutTask(this, this, connection), timeout);
	}

	public synchronized boolean isActive() {
		return active;
	}

	/**
	 * Ends the session: its connection is dropped and it stays inactive.
	 */
	public void close() {
		closeConnection(null, false);
		synchronized (this) {
			closed = true;
		}
	}

	public synchronized boolean isClosed() {
		return closed;
	}

	static ConnectionSlot getConnectionSlot(Session session) {
		return getPipeline(session).getSlot();
	}

	static ConnectionLossListener getListener(Session session) {
		return session.listener;
	}

	static void applyState(Session session, boolean active) {
		session.active = active;
	}
}
