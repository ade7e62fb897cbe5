package com.soldanor.m.session;

import com.soldanor.adapters.AdapterContext;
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
import com.soldanor.server.ClientRequest;

import java.io.IOException;

abstract class AbstractSessionHandler extends Operation {
	
	@Monitored
	public Outcome handleRequest(
			ClientRequest rc, AdapterContext s, StreamHandler sh, Request r
	) throws
		Checks, MetadataWrapException, DispatchException, AdapterException,
		FormatException, AdapterAccessException, SessionException,
		InitException, IOException, ProcessingException, AdapterLimitException,
		ConnectionException, ControlException, SessionStateException
	{
		SessionBinder binder = new SessionBinder();
		RequestContext newContext = binder.createSession(s, rc, sh);
		assert binder.getTransport() == null;
		Outcome o = ClientSettings.getEncoder().startSession(rc, newContext, r);
		return o;
	}
}
