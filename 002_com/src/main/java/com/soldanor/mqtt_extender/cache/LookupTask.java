/*
 * A benchmark job that counts the latch down and then asks the cache for its key, loading the
 * value if it is absent.
 */
package com.soldanor.mqtt_extender.cache;

import java.util.concurrent.CountDownLatch;

class LookupTask implements Runnable {
	final CountDownLatch latch;
	final ComputingCache cache;
	final String key;
	
	LookupTask(CountDownLatch latch, ComputingCache cache, String key) {
		this.latch = latch;
		this.cache = cache;
		this.key = key;
	}

	public void run() {
		this.latch.countDown();
		this.cache.getOrLoad(this.key);
	}
}
