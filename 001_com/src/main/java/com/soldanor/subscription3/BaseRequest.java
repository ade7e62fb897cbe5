package com.soldanor.subscription3;

import com.soldanor.runtime.Version;

/**
 * A request by its id, the version it asks for and its arguments; it has no response yet.
 */
public class BaseRequest {

	public final String requestId;

	public final Version request;

	public final String arguments;

	public BaseRequest( String requestId, Version request, String arguments) {
		this.requestId = requestId;
		this.request = request;
		this.arguments = arguments;
	}

	public Version getResponse() {
		return null;
	}
}
