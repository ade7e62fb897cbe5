/*
 * Carries out one SendOperation. run installs a SendCallback on the session stream and sends that
 * stream through the transport. A session error leads to a retry and a Checks to a failure, and
 * then the default endpoint is finished. The static helpers let other code abort, fail or retry a
 * given task.
 */
package com.soldanor.m.session;

import com.soldanor.async.internal.TripleTask;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.Endpoint;
import com.soldanor.runtime.Options;
import com.soldanor.session.SessionException;

class SendTask extends TripleTask<java.io.IOException, Checks, SessionException> {

	final SendOperation operation;

	SendTask( SendOperation operation, Endpoint endpoint, String label) {
		super( endpoint, label);
		this.operation = operation;
	}

	@Override
	public void run() {

		// The callback is installed before the send starts.
		Callbacks.install( operation.session.stream, new SendCallback(this));

		try {

			operation.session.transport.send( this.operation.session.stream, true);

		} catch (SessionException ex ) {

			this.retry( ex);

		} catch (Checks ex) {

			this.fail( ex);

		}
		// Also reached after a retry or a failure, since both catches fall through; any other
		// exception skips it.
		Options.defaultEndpoint.finish();
	}
	
	static void propagateAbort( SendTask task, Exception error) {
		task.abort(error);
	}

	static void propagateFailure( SendTask task, Exception ex) {
		task.fail(ex);
	}

	static void propagateRetry( SendTask task, Exception ex) {
		task.retry(ex);
	}
}
