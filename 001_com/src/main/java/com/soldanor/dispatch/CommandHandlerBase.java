/*
 * Runs each incoming request through ConnectionHandler.handleRequest, using the owning
 * connection's session and that session's channel. It then releases the context's state and
 * returns null.
 */
package com.soldanor.dispatch;

import com.soldanor.async.AsyncCallback;
import com.soldanor.async.Monitored;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.subscription3.RequestContext;
import com.soldanor.subscription3.RequestHandler;
import com.soldanor.subscription3.SubscriptionException;

abstract class CommandHandlerBase extends AsyncCallback implements RequestHandler{

	final ConnectionHandler owner;
	
	CommandHandlerBase(ConnectionHandler owner){
		this.owner = owner;
	}


	@Override
	@Monitored
	public Outcome process(final RequestContext context, Request request) throws HandlerException, SubscriptionException {
		ConnectionHandler.handleRequest(context, ConnectionHandler.sessionOf(owner), 
				ConnectionHandler.sessionOf(owner).channel);
		// Release runs only after handleRequest returns normally; if it throws, this method does
		// not release the state.
		context.state.release();
		return null;
	}
}
