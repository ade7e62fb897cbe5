package com.soldanor.mqtt_extender.cache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The identity loader of the benchmark, recording how many values it computed.
 */
class ResultRecorder implements Loader<String, String, String, String> {
	final AtomicInteger loads = new AtomicInteger();

	@Override
	public String mapKey(String key) {
		return key;
	}

	@Override
	public String toContext(String key) {
		return key;
	}

	@Override
	public String load(String key, String ctx) {
		loads.incrementAndGet();
		return key;
	}

	void report() {
		System.out.println(loads.get() + " load(s)");
	}
}
