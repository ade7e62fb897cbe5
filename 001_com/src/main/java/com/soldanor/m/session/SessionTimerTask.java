package com.soldanor.m.session;

import com.soldanor.control.exceptions.SessionStateException;
import com.soldanor.j.cache.SessionErrorCodes;

import java.util.TimerTask;

class SessionTimerTask extends TimerTask {
	final SessionBinder owner;
	final String sessionId;
	/** The session closed once idle for its inactivity timeout; null: it is closed at once. */
	final Session idle;
	SessionTimerTask(SessionBinder owner, String id) {
		this(owner, id, null);
	}

	SessionTimerTask(SessionBinder owner, String id, Session idle) {
		super();
		this.owner = owner;
		sessionId = id;
		this.idle = idle;
	}
	
	@Override
	public void run() {
		long left = idle == null ? 0L : idle.getIdleTimeLeft();
		if (left > 0L) {
			SessionBinder.getContext().timer.schedule(new SessionTimerTask(owner, sessionId, idle), left);
			return;
		}
		try {
			SessionBinder.getContext().sessionManager.close(sessionId, SessionErrorCodes.TIMEOUT.getCode(), true);
		} catch (SessionStateException e) {
			// a failure to close is ignored
		}
	}
}
