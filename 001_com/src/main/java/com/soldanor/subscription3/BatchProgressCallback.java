/*
 * Error listener tied to a subscribe command and a stream buffer. Any reported error deactivates
 * that buffer, whatever the throwable is.
 */
package com.soldanor.subscription3;

import com.soldanor.async.ErrorListener;
import com.soldanor.dispatch.StreamBuffer;

class BatchProgressCallback implements ErrorListener {

	final AbstractSubscribeCommand owner;
	final StreamBuffer connection;
	
	BatchProgressCallback( AbstractSubscribeCommand owner, StreamBuffer connection) {
		this.owner = owner;
		this.connection = connection;
	}

	@Override
	public void onError(Throwable t) {
		this.connection.deactivate();
	}
}
