package com.soldanor.mqtt_extender.cache;

import java.util.concurrent.Callable;

class LoaderTask<KEY, MAPPEDKEY, CTX, VALUE> implements Callable {
	final Object key;
	final Object value;
	final ComputingCache cache;

	LoaderTask (ComputingCache cache, Object key, Object value) {
		this.cache = cache;
		this.key = key;
		this.value = value;
	}

	public Object call() {
		return cache.loader.load (key, value);
	}
}
