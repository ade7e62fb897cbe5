package com.soldanor.j.cache;

import com.soldanor.session.Batch;

/**
 * A message waiting in a session's pipeline.
 */
class QueueEntry {

	final Batch batch;

	QueueEntry(Batch batch) {
		this.batch = batch;
	}
}
