/*
 * Opens a new session for a create request and starts it. handleRequest has a fresh SessionBinder
 * build a Session from the request, the request context and the stream handler. It then passes
 * that session to the encoder from ClientSettings, which starts it and supplies the outcome. The
 * long throws list only lets through whatever these calls raise.
 */
package com.soldanor.m.session;

import com.soldanor.control.connections.HandshakeException;
import com.soldanor.protocol.CreateRequest;
import com.soldanor.protocol.errors.MalformedRequestException;
import com.soldanor.protocol.errors.RequestException;
import com.soldanor.protocol.errors.ValidationException;
import com.soldanor.adapters.errors.AdapterAccessException;
import com.soldanor.adapters.errors.AdapterException;
import com.soldanor.adapters.errors.AdapterLimitException;
import com.soldanor.async.Monitored;
import com.soldanor.async.Operation;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.control.exceptions.ControlException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.control.exceptions.SessionStateException;
import com.soldanor.core.ProcessingException;
import com.soldanor.dispatch.ConnectionException;
import com.soldanor.dispatch.DispatchException;
import com.soldanor.dispatch.format.FormatException;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.StreamException;
import com.soldanor.server.RequestContext;
import com.soldanor.session.SessionException;

import java.io.IOException;

abstract class AbstractSessionHandler extends Operation {
	
	/**
	 * Each call uses its own binder, so no binder state is shared between requests.
	 */
	@Monitored
	public Outcome handleRequest(
			RequestContext rc, CreateRequest s, StreamHandler sh, Request r
	) throws
		Checks, MetadataWrapException, DispatchException, AdapterException,
		FormatException, AdapterAccessException, SessionException,
		InitException, IOException, ProcessingException, AdapterLimitException,
		ConnectionException, ControlException, SessionStateException,
		RequestException, ValidationException, MalformedRequestException, HandshakeException, StreamException
	{
		SessionBinder binder = new SessionBinder();
		Session newContext = binder.createSession(s, rc, sh);
		// A new binder is expected to have no transport after createSession; starting the session
		// is left to the encoder.
		assert binder.getTransport() == null;
		// The outcome comes from the encoder's startSession, not from the binder.
		return ClientSettings.getEncoder().startSession(rc, newContext, r);
	}
}
