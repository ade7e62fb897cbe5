/*
 * Picks a routing target for a client request and passes the request to the RequestDispatcher
 * singleton, while handle wraps dispatch with buffer cleanup. dispatch first looks up the session
 * configuration by the client key and fails if there is none. A client that asks for the default
 * target and has no shared ids gets Targets.DEFAULT; direct clients add no target task; all others
 * take the target from the context's route. handle discards the encoder's buffer on any failure
 * before rethrowing it.
 */
package com.soldanor.dispatch;

import com.soldanor.async.AsyncHandler;
import com.soldanor.async.Idempotent;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.async.Throttled;
import com.soldanor.async.internal.TargetTask;
import com.soldanor.dispatch.session.ClientContext;
import com.soldanor.dispatch.session.DispatchContext;
import com.soldanor.buffer.MessageEncoder;
import com.soldanor.engine.core.targets.Targets;
import com.soldanor.runtime.Options;
import com.soldanor.runtime.routing.Target;
import com.soldanor.subscription3.config.SessionConfiguration;

import java.io.IOException;

abstract class RequestHandlerBase implements AsyncHandler {

	/**
	 * Every assertion check in this class is guarded by this flag, so those checks run only when
	 * assertions are enabled for RequestDispatcher's class.
	 */
	static final boolean assertionsDisabled = !RequestDispatcher.class.desiredAssertionStatus();
	/**
	 * Set once by the static block and passed to each TargetTask that dispatch creates.
	 */
	private static final String descriptor;

	@Idempotent
	Outcome dispatch(final DispatchContext context, final ClientContext clientContext, final MessageEncoder msgEncoder, Request request)
			throws ServiceException, IOException, ConnectionException {
		int[] sharedIds = StreamBuffer.getSharedIds();
		final SessionConfiguration configuration = SessionLookup.find(clientContext.getKey(),true);
		// With assertions enabled, a missing configuration raises AssertionError; otherwise it
		// raises ServiceException(false).
		if (configuration == null) {
			if (!assertionsDisabled)
				throw new AssertionError();
			throw new ServiceException(false);
		}
		Target target;
		// Both conditions must hold, so a default-target client with shared ids set goes to the
		// else branch.
		if (clientContext.usesDefaultTarget() && sharedIds == null) {
			target = Targets.DEFAULT;
			request.addTask(new TargetTask(target, true, Options.STANDARD, descriptor));
		} else {
			// Non-direct clients use the route's target; direct clients return at once with no
			// TargetTask queued.
			if (!clientContext.isDirect())
				target = context.getRoute().getTarget();
			else {
				return RequestDispatcher.getInstance().dispatch(context,
						clientContext,
						msgEncoder,
						configuration,
						request);
			}
			request.addTask(new TargetTask(target, true, Options.STANDARD, descriptor));
		}
		// Reached by default-target and routed clients after exactly one TargetTask has been
		// added.
		return RequestDispatcher.getInstance().dispatch(
				context,
				clientContext,
				msgEncoder,
				configuration,
				request);
	}

	@Throttled
	public Outcome handle(DispatchContext context, ClientContext clientContext, MessageEncoder msgEncoder, Request request)
			throws ServiceException, IOException, ConnectionException {
		try {
			try {
				// dispatch must return null here; with assertions enabled, a non-null outcome
				// raises AssertionError.
				Outcome outcome = dispatch(context, clientContext, msgEncoder, request);
				if (!assertionsDisabled && outcome != null)
					throw new AssertionError();
			} catch (IOException exc) {
				// The buffer is discarded only if it has not been discarded already, and the same
				// exception is then rethrown unchanged.
				if (!msgEncoder.isDiscarded())
					msgEncoder
							.discardBuffer();
				throw exc;
			} catch (RuntimeException exc) {
				if (!msgEncoder.isDiscarded())
					msgEncoder
							.discardBuffer();
				throw exc;
			} catch (Error exc) {
				if (!msgEncoder.isDiscarded())
					msgEncoder
							.discardBuffer();
				throw exc;
			}
		} finally {
			// This runs on both success and failure; with assertions enabled, a lock still held or
			// an encoder still writable raises AssertionError.
			if (!assertionsDisabled && context.getLock().isHeld())
				throw new AssertionError();
			if (!assertionsDisabled && msgEncoder.canWrite())
				throw new AssertionError();
		}
		// Normal completion always returns null.
		return null;
	}

	// decodes the descriptor constant
	static {
		char chars[] = 	"".toCharArray();
		int  index  = 0;
		// Each character is XORed with 4 combined with one of seven constants chosen by index mod
		// 7, so the key repeats every seven positions.
		while(index < chars.length)
		{
			char  ch  = chars[index];
			int  key = 4;
			switch(index  % 7)
			{
				case 0:
					key = key  ^  70;
					break;
				case 1:
					key = key  ^  34;
					break;
				case 2:
					key = key  ^  26;
					break;
				case 3:
					key = key  ^  16;
					break;
				case 4:
					key = key  ^  56;
					break;
				case 5:
					key = key  ^  31;
					break;
				case 6:
					key = key  ^  35;
					break;			
			}
			ch = ((char)(ch  ^  key));
			chars[index ] = ch;
			index  = (index  + 1);
		}

		// Interning makes the descriptor share the pooled String instance.
		descriptor = new String(chars).intern();
	}

}
