/*
 * Wraps a ResultSource and forwards each query to it, mostly through ResultSource's static
 * accessors, with the message and info read from its frame. The session field is copied once at
 * construction, so it outlives release(), while every other getter needs the source still
 * attached.
 */
package com.soldanor.body.decode;

import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.ResponseInfo;
import com.soldanor.logging.LoggerFactory;
import java.io.IOException;

public class ResultHandle {

	private ResultSource source;

	public final LoggerFactory session;

	private ResultHandle(ResultSource source) {
		this.source = source;
		this.session = ResultSource.getSession(source);
	}

	// Detaches this handle from its source.
	public void release() {
		this.source = null;
	}

	public boolean isComplete() {
		return ResultSource.isComplete(source);
	}

	public boolean isSettled() {
		// Unlike the other getters, this calls an instance method on source, so after release() it
		// throws NullPointerException.
		return source.isSettled();
	}

	public byte[] getPayload() {
		return ResultSource.getPayload(source);
	}

	public Response[] getItems() {
		return ResultSource.getItems(source);
	}

	public ClientSession getResult() throws IOException, PayloadException, com.soldanor.c.a.a.FieldException, Checks {
		return ResultSource.getResult(source);
	}

	public String getMessage() {
		return ResultSource.getFrame(source).getMessage();
	}

	public ResponseInfo getInfo() {
		return ResultSource.getFrame(source).getInfo();
	}

	// Package-level entry point to the private constructor; the marker is unused.
	ResultHandle(ResultSource source, CodecMarker marker) {
		this(source);
	}
}
