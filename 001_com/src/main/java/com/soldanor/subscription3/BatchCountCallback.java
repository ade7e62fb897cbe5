package com.soldanor.subscription3;

import com.soldanor.async.ErrorListener;
import com.soldanor.dispatch.StreamBuffer;

/**
 * Ends the batch of answers of a batch subscribe request once the request completes, as
 * {@link BatchProgressCallback} does for a subscribe request.
 */
class BatchCountCallback implements ErrorListener {

	final AbstractSubscribeBatchCommand owner;
	final StreamBuffer connection;

	BatchCountCallback(AbstractSubscribeBatchCommand owner, StreamBuffer connection) {
		this.owner = owner;
		this.connection = connection;
	}

	@Override
	public void onError(Throwable t) {
		this.connection.deactivate();
	}
}
