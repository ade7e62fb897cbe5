package com.soldanor.j.cache;

import com.soldanor.session.RequestType;
import com.soldanor.subscription2.Status;

/**
 * A failure kind, optionally bound to the request it happened on.
 */
public class ErrorCode
{
	public final Status status;
	public final RequestType request;

	public ErrorCode(Status status) {
		this(status, null);
	}

	public ErrorCode(Status status, RequestType request) {
		this.status = status;
		this.request = request;
	}
}
