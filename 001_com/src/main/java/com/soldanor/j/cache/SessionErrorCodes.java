/*
 * Adds session open, close and recover codes to the shared codes, plus protocol codes sent to
 * clients when the server closes a session. Five of those come from TERMINATED and one from
 * TIMEOUT. forReason gives one code per destroy reason, made on first request and cached.
 */
package com.soldanor.j.cache;

import com.soldanor.core.SessionDestroyReason;
import com.soldanor.subscription2.Status;

public class SessionErrorCodes extends ErrorCodes
{
	public static final ErrorCode sessionOpenError = new ErrorCode(Status.SESSION_OPEN);
	public static final ErrorCode sessionCloseError = new ErrorCode(Status.SESSION_CLOSE);
	public static final ErrorCode sessionRecoverError = new ErrorCode(Status.SESSION_RECOVER);

	// The causes the server closes a session for, as its client is told them.
	public static final com.soldanor.protocol.ErrorCode GENERIC = com.soldanor.protocol.ErrorCode.TERMINATED.create();
	public static final com.soldanor.protocol.ErrorCode DUPLICATE = com.soldanor.protocol.ErrorCode.TERMINATED.create();
	public static final com.soldanor.protocol.ErrorCode CONFLICT = com.soldanor.protocol.ErrorCode.TERMINATED.create();
	public static final com.soldanor.protocol.ErrorCode CREATION_FAILED = com.soldanor.protocol.ErrorCode.TERMINATED.create();
	public static final com.soldanor.protocol.ErrorCode UNSPECIFIED = com.soldanor.protocol.ErrorCode.TERMINATED.create();
	public static final com.soldanor.protocol.ErrorCode TIMEOUT = com.soldanor.protocol.ErrorCode.TIMEOUT.create();
	private static final java.util.Map<SessionDestroyReason, com.soldanor.protocol.ErrorCode> byReason =
		new java.util.EnumMap<SessionDestroyReason, com.soldanor.protocol.ErrorCode>(SessionDestroyReason.class);

	/**
	 * @return the cause a session is closed for when its response ended for {@code reason}
	 */
	public static synchronized com.soldanor.protocol.ErrorCode forReason(SessionDestroyReason reason) {
		// Synchronized because the EnumMap is not thread-safe. The first call for a reason creates
		// and stores a TERMINATED code, and later calls return that same object. A null reason
		// reaches put, which EnumMap rejects with NullPointerException.
		com.soldanor.protocol.ErrorCode code = byReason.get(reason);
		if (code == null) {
			code = com.soldanor.protocol.ErrorCode.TERMINATED.create();
			byReason.put(reason, code);
		}
		return code;
	}

}
