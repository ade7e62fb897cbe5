/*
 * Base for operations that send a subscription's stream. execute sets up a stream callback for the
 * request, submits a SendTask through the command, and flushes the stream handler however that
 * ends. prepareAndSend installs the callback on the session stream itself only when the handler
 * does not take it through forwardListener. The SendTask later installs its own callback and
 * performs the send.
 */
package com.soldanor.m.session;

import com.soldanor.async.Idempotent;
import com.soldanor.async.Operation;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.async.Throttled;
import com.soldanor.control.sockets.StreamCallback;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.Options;
import com.soldanor.session.SessionException;

import java.io.IOException;

abstract class SendOperation extends Operation {
	
	final Subscription session;
	
	/**
	 * Computed once in the static block and given as the label of each SendTask this class
	 * creates.
	 */
	private static final String label;
	
	static {
		// XOR-decodes the task label
		final char[] key = "".toCharArray();
		{    for (int i = 0, n = key.length; i < n; i++) {
			 switch (i % 7) {
			 case 0: key[i] ^= 18 ^ 30; break;
			 case 1: key[i] ^= 18 ^ 29; break;
			 case 2: key[i] ^= 18 ^ 118; break;
			 case 3: key[i] ^= 18 ^ 82; break;
			 case 4: key[i] ^= 18 ^ 23; break;
			 case 5: key[i] ^= 18 ^ 51; break;
			 default: key[i] ^= 18 ^ 25; break;
			 }
			 }
		}

		// Interning means every operation shares one canonical instance of the label.
		label = (new String(key)).intern();
	}

	////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////

	SendOperation( final Subscription session) {
		super();
		this.session = session;
	}
	
	////////////////////////////////////////////////////////////////
	// API Methods
	///////////////////////////////////////////////////////////////

	@Throttled
	public Outcome execute(StreamHandler streamHandler, int requestId, Request command) throws Checks, IOException, SessionException {
		
		try {
			final Outcome result = prepareAndSend(streamHandler, requestId, command);
			// prepareAndSend is expected to yield null here; whatever it returns, execute returns
			// null.
			assert result == null;
			return null;
		}

		finally {
			// Flushing in finally pushes out whatever was written, even when preparing or
			// submitting throws.
			streamHandler.flush();
		}

	}

	@Idempotent
	Outcome prepareAndSend(
		StreamHandler streamHandler, int requestId, Request command)
	throws Checks, IOException, SessionException {
		
		final StreamCallback callback = Subscription.createCallbackFor( this.session, streamHandler, requestId);
		
		final boolean forwarded = streamHandler.forwardListener(callback);
		try {
			// Installing on the stream is needed only when the handler did not accept the
			// callback.
			if (!forwarded) {			
				Callbacks.install( this.session.stream, callback);
			}
		}
		
		catch (Checks ex) {
			// A Checks raised while installing is rethrown unchanged through unwrap.
			throw unwrap(ex);
		}

		// The task runs on the default endpoint, and the command's submit result becomes the
		// operation's outcome.
		return command.submit( new SendTask(this, Options.defaultEndpoint, label));
		
	}
	
	////////////////////////////////////////////////////////////////
	// Implementation 
	///////////////////////////////////////////////////////////////	

	private static Checks unwrap(Checks ex) {
		return ex;
	}
}
