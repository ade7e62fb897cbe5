/*
 * The Callable inside each entry's FutureTask; when run, it asks the owning cache's loader to load
 * the original key with its context.
 */
package com.soldanor.mqtt_extender.cache;

import java.util.concurrent.Callable;

class LoaderTask<KEY, MAPPEDKEY, CTX, VALUE> implements Callable {
	final Object key;
	final Object context;
	final ComputingCache cache;

	LoaderTask (ComputingCache cache, Object key, Object context) {
		this.cache = cache;
		this.key = key;
		this.context = context;
	}

	public Object call() {
		return cache.loader.load (key, context);
	}
}
