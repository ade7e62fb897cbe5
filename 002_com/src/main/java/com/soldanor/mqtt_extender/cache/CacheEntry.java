/*
 * Holds one cache slot: the map key and the FutureTask that computes its value, with helpers to
 * run, await or evict that task.
 */
package com.soldanor.mqtt_extender.cache;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class CacheEntry {
	final ComputingCache cache;
	final FutureTask task;
	final Object key;

	CacheEntry(ComputingCache cache, Object key, FutureTask task) {
		this.cache = cache;
		this.key = key;
		this.task = task;
	}

	/**
	 * The entry is removed only if the map still holds this object under the key, leaving any
	 * newer entry alone.
	 */
	Object evict(Object key) {
		try {
		if (this.cache.entries.remove(key, this)) {
			this.task.cancel(true);
			return this.awaitOrNull();
		} else {
			return null;
		}
		
		} catch (CancellationException e) {
			throw(e);
		}
	}

	void runTask() {
		this.task.run();
	}

	Object awaitValue() throws InterruptedException, ExecutionException {
		return this.task.get();
	}

	/**
	 * Interruption, a failed load and cancellation all give null.
	 */
	Object awaitOrNull() {
		try {
			return this.awaitValue();
		} catch (InterruptedException | ExecutionException | CancellationException e) {
			return null;
		}
	}
}
