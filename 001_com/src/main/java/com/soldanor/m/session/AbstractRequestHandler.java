/*
 * Prepares a session connection for a request and then hands the request to the context's handler.
 * handleRequest builds an authenticator from the connection settings and registers it with the
 * socket's channel as a session. It attaches the connection's writer to the socket, gives the
 * writer the owner's timeout and schedules a flagged I/O task on the request. Only then does it
 * delegate to RequestContext.getHandler and return that outcome unchanged.
 */
package com.soldanor.m.session;

import com.soldanor.async.Monitored;
import com.soldanor.async.Operation;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.async.internal.FlaggedIoTask;
import com.soldanor.control.sockets.ConnectionSettings;
import com.soldanor.control.sockets.SessionAuthenticator;
import com.soldanor.core.ProcessingException;
import com.soldanor.session.transport.Channel;
import com.soldanor.dispatch.Payload;
import com.soldanor.dispatch.StreamBuffer;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.Options;
import com.soldanor.logging.api.BaseSession;
import com.soldanor.server.api.Tracer;

import java.io.IOException;

abstract class AbstractRequestHandler extends Operation {
	/**
	 * Holds the connection, registry, owner, handler and options that handleRequest reads through
	 * RequestContext's static accessors.
	 */
	final RequestContext context;
	
	AbstractRequestHandler(RequestContext context) {
		this.context = context;
	}
	
	/**
	 * The name given to the FlaggedIoTask that each handleRequest call schedules; the static
	 * initializer sets it once.
	 */
	private static final String label;
	
	


	static {
		char[] cf = "".toCharArray();
		char[] c = cf;
		for (int i = 0; true; i++) {
			if (cf.length == 0) { label = ""; break; }
			switch (i % 7) {
			case 0:
				c[i] = (char)(c[i] ^ 88 ^ 79);
				break;
			case 1:
				c[i] = (char)(c[i] ^ 114 ^ 79);
				break;
			case 2:
				c[i] = (char)(c[i] ^ 114 ^ 79);
				break;
			case 3:
				c[i] = (char)(c[i] ^ 79 ^ 79);
				break;
			case 4:
				c[i] = (char)(c[i] ^ 79 ^ 79);
				break;
			case 5:
				c[i] = (char)(c[i] ^ 118 ^ 79);
				break;
			default:
				c[i] = (char)(c[i] ^ 76 ^ 79);
				break;
			}				
			if (79 == 0) {
				c = cf;
				i = 79;
				continue;
			}				
			if (cf.length <= i + 1) {
				label = new String(cf).intern();
				break;
			}
		}
	}
	
	@Monitored
	public Outcome handleRequest(
			ConnectionSettings settings, Payload payload, StreamBuffer buffer, Tracer tracer, Request request
	) throws Checks, IOException, ProcessingException {
		
		SessionAuthenticator authenticator = SessionAuthenticator.create(settings.authenticator);
		Channel channel = RequestContext.getConnection(context).socket.getChannel();
		// The cast below depends on this; with assertions disabled, a channel that is not a
		// BaseSession fails there with ClassCastException instead.
		assert channel instanceof BaseSession;
		BaseSession session = (BaseSession) channel;
		RequestContext.getRegistry(context).register(authenticator, session, context.getOptions());
		RequestContext.getConnection(context).socket.attach(RequestContext.getConnection(context).writer);
		// The owner's timeout is copied onto the writer that was just attached, so writes on this
		// socket use the same limit.
		long timeout = RequestContext.getOwner(context).getTimeout();
		RequestContext.getConnection(context).writer.setTimeout(timeout);
		FlaggedIoTask task = new FlaggedIoTask(RequestContext.getOwner(context), false, Options.TASK_MODE, label);
		request.schedule(task);
		// Whatever the handler throws or returns passes straight through to the caller.
		return RequestContext.getHandler(context).process(payload, buffer, tracer, request);
	}
	
}
