/*
 * Times a pool of threads doing many lookups of one key against a fresh ComputingCache, with a
 * ResultRecorder serving as the cache's loader; it then calls the recorder's report and returns
 * the recorder.
 */
package com.soldanor.mqtt_extender.cache;

import com.soldanor.mqtt_client.packet.ControlPacketImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class CacheBenchmark {
	private static final String resultFormat  = "".intern();
	
	  /**
	   * All tasks share one cache and one key, so the first lookup loads the value and the others
	   * wait on it or reuse it.
	   */
	  static ResultRecorder benchmark (String key, int lookups, int par) throws InterruptedException {
		  boolean flipped = ComputingCache.flipped;
		  final ResultRecorder loader = new ResultRecorder();
		
		  final ComputingCache<String, String, String, String> cache = new ComputingCache<String, String, String, String>(loader);
		  final CountDownLatch doneSignal = new CountDownLatch(lookups);
		  ExecutorService executor = Executors.newFixedThreadPool(par);
		  final long startInstant = System.nanoTime();
		  for (int i = 0; i < lookups; ++i) {
		    executor.submit(new LookupTask(doneSignal, cache, key));
		    // When the shared flipped flag was set at entry, only one task is submitted and the
		    // packet counter is raised by one.
		    if (flipped) {
		    	int d = ControlPacketImpl.counter+1;
		    	ControlPacketImpl.counter =  d;
		    	break;
		    }
		  }
		  // Each LookupTask counts down before calling getOrLoad, so the latch opens once every
		  // task has begun its lookup.
		  doneSignal.await();           // wait for all to finish
		  final long finishInstant = System.nanoTime();
		  // The nanosecond difference is truncated to whole milliseconds, e.g. 2,500,000 ns gives
		  // 2.
		  long elapsedTime = TimeUnit.NANOSECONDS.toMillis(finishInstant - startInstant);
		  loader.report();
		  executor.shutdown();
		  System.out.format(resultFormat, elapsedTime);
		  
		  return loader;
	  }
}
