/*
 * Holds one shared ErrorCode for each failure Status, and for the REQUEST status one more per
 * request type, so callers reuse fixed instances instead of building new codes. forRequest is the
 * lookup from a RequestType to the matching request code.
 */
package com.soldanor.j.cache;

import com.soldanor.session.RequestType;
import com.soldanor.subscription2.Status;

public class ErrorCodes
{
	public static final ErrorCode unknownError = new ErrorCode(Status.UNKNOWN);
	public static final ErrorCode connectionError = new ErrorCode(Status.CONNECTION);
	public static final ErrorCode closeError = new ErrorCode(Status.CLOSE);
	public static final ErrorCode bandwidthError = new ErrorCode(Status.BANDWIDTH);
	public static final ErrorCode limitError = new ErrorCode(Status.LIMIT);
	public static final ErrorCode timeoutError = new ErrorCode(Status.TIMEOUT);
	/**
	 * requestError carries the REQUEST status with no request type; the six codes below pair that
	 * same status with a type and are separate objects.
	 */
	public static final ErrorCode requestError = new ErrorCode(Status.REQUEST);
	public static final ErrorCode createError = new ErrorCode(Status.REQUEST, RequestType.CREATE);
	public static final ErrorCode pollError = new ErrorCode(Status.REQUEST, RequestType.POLL);
	public static final ErrorCode lengthError = new ErrorCode(Status.REQUEST, RequestType.LENGTH);
	public static final ErrorCode heartbeatError = new ErrorCode(Status.REQUEST, RequestType.HEARTBEAT);
	public static final ErrorCode expiryError = new ErrorCode(Status.REQUEST, RequestType.EXPIRY);
	public static final ErrorCode forceError = new ErrorCode(Status.REQUEST, RequestType.FORCE);
	public static final ErrorCode streamError = new ErrorCode(Status.STREAM);
	public static final ErrorCode pageError = new ErrorCode(Status.PAGE);
	public static final ErrorCode syncError = new ErrorCode(Status.SYNC);
	public static final ErrorCode rangeError = new ErrorCode(Status.RANGE);
	public static final ErrorCode replayError = new ErrorCode(Status.REPLAY);
	public static final ErrorCode flushError = new ErrorCode(Status.FLUSH);


	/**
	 * Gives the same instance on every call for a given type, e.g. POLL always yields pollError. A
	 * type outside the six cases trips the assertion when assertions are enabled and otherwise
	 * returns null, and a null type makes the enum switch throw NullPointerException.
	 */
	public static final ErrorCode forRequest(RequestType type) {
		switch (type) {
			case CREATE:
				return createError;
			case POLL:
				return pollError;
			case LENGTH:
				return lengthError;
			case HEARTBEAT:
				return heartbeatError;
			case EXPIRY:
				return expiryError;
			case FORCE:
				return forceError;
			default:
				assert false;
				return null;
		}
	}
	
}
