package com.soldanor.mqtt_extender.json;

import com.soldanor.interfaces.metadata.CreditsException;

/**
 * The refusals of the extension, each with the error code its client is told.
 */
public enum ErrorCode {
	BROKER_REFERENCE_NOT_VALID(1, "Broker reference not valid"),
	UNAUTHORIZED_SESSION(2, "Session not authorized"),
	UNAUTHORIZED_CONNECTION(3, "Connection not authorized"),
	UNAUTHORIZED_PUBLISHING(4, "Publishing not authorized"),
	UNAUTHORIZED_SUBSCRIPTION(5, "Subscription not authorized"),
	CONFLICTING_SELECTOR(6, "Conflicting selector");

	private final int code;

	private final String message;

	private ErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public CreditsException toException() {
		return new CreditsException(code, message);
	}

	public CreditsException toException(Exception cause) {
		CreditsException e = toException();
		e.initCause(cause);
		return e;
	}
}
