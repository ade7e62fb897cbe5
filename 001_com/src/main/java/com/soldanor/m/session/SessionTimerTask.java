package com.soldanor.m.session;

import com.soldanor.control.exceptions.SessionStateException;
import com.soldanor.j.cache.SessionErrorCodes;

import java.util.TimerTask;

class SessionTimerTask extends TimerTask {
	final SessionBinder owner;
	final String sessionId;
	SessionTimerTask(SessionBinder owner, String id) {
		super();
		this.owner = owner;
		sessionId = id;
	}
	
	@Override
	public void run() {
		try {
			SessionBinder.getContext().sessionManager.close(sessionId, SessionErrorCodes.TIMEOUT.getCode(), true);
		} catch (SessionStateException e) {
			// a failure to close is ignored
		}
	}
}
