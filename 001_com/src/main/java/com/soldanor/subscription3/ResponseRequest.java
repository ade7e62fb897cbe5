/*
 * A BaseRequest paired with its response version, built either from separate parts or from an
 * existing request.
 */
package com.soldanor.subscription3;

import com.soldanor.runtime.Version;

public class ResponseRequest extends BaseRequest {

	public final Version response;

	public ResponseRequest( String requestId, Version request, Version response, String arguments) {
		super( requestId, request, arguments);
		this.response = response;
		// A null response is allowed only when the request version is also null; with assertions
		// on, anything else fails here.
		assert this.response != null || this.request == null;
	}

	public ResponseRequest( BaseRequest request, Version response) {
		super( request.requestId, request.request, request.arguments);
		this.response = response;
		assert this.response != null || this.request == null;
	}

	@Override
	public Version getResponse() {
		return response;
	}
}
