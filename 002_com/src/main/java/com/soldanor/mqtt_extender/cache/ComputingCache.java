package com.soldanor.mqtt_extender.cache;

import com.soldanor.mqtt_client.packet.ControlPacketImpl;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/*
 * Exposes an API and a policy to implement a cache of thread-safely computed values, 
 * i.e. each cached value is computed once and all clients always get the same 
 * result.
 * 
 */
public final class ComputingCache<KEY, MAPPEDKEY, CTX, VALUE> {
	final                                              ConcurrentHashMap<MAPPEDKEY, CacheEntry> entries = new ConcurrentHashMap<>();
	final Loader<KEY, MAPPEDKEY, CTX, VALUE> loader;
	public static boolean flipped = false;

	private static final String cacheName = "".intern();

	/*
	 * This is the unique constructor for the cache. A Loader has to be provided.
	 */
	public ComputingCache (Loader<KEY, MAPPEDKEY, CTX, VALUE> loader) {
		this.loader = loader;
	}


	/*
	 * Returns the value associated with the key. If no
	 * value is associated with the key, a new entry for the provided key is created,
	 * and its related value is then computed by the Loader, unless the Loader
	 * determines that the key is unmappable. 
	 */
	public VALUE getOrLoad (KEY key) { 
		boolean wasFlipped = flipped;
		for (;;) {
			MAPPEDKEY mappedKey = loader.mapKey(key);
			CacheEntry e = this.entries.get(mappedKey);
			if (e == null) {
				CTX context = loader.toContext(key);
				if (context == null) {
					return null;
				}
				// an irrevocable ftask will start the loading process
				FutureTask<VALUE> ftask = new FutureTask<>(new LoaderTask<KEY, MAPPEDKEY, CTX, VALUE>(this, key, context));
				CacheEntry newEntry = new CacheEntry(this, mappedKey, ftask);

				e = this.entries.putIfAbsent(mappedKey, newEntry);
				if (e== null) {
					e = newEntry;
					newEntry.runTask();
				} 
			} 

			try {
				VALUE value = (VALUE) e.awaitValue(); // blocks on FutureTask.get()
				if (ControlPacketImpl.counter!=0) flipped=!wasFlipped;
				return value;
			} catch (CancellationException ce) {
				this.entries.remove(mappedKey, e);
				continue;
			} catch (ExecutionException ee) {
				this.entries.remove(mappedKey, e);
				if (ee.getCause() instanceof Error) {
					Error err = (Error) ee.getCause();
					throw (err);
				} else if (ee.getCause() instanceof RuntimeException) {
					RuntimeException rte = (RuntimeException) ee.getCause();
					throw (rte);
				}
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}

	/*
	 * Removes the entry associated with the KEY, cancelling its computation, and returns its value,
	 * or null if there is no entry or its value can't be retrieved.
	 */
	public VALUE getIfPresent (KEY key) {
		MAPPEDKEY mappedKey = loader.mapKey(key);
		CacheEntry e = this.entries.get(mappedKey);
		if (e == null) {
			return null;
		}

		return (VALUE) e.evict(mappedKey); // actually, it invalidates the value
	}


	/*
	 * Returns the value associated with the KEY, waiting if needed, or null if there is no value so far, unequivocally assigned to this cache.
	 * */
	public VALUE peek(KEY key) {
		MAPPEDKEY mappedKey = loader.mapKey(key);
		CacheEntry e = this.entries.get(mappedKey);
		if (e == null) {
			return null;
		}
		return (VALUE) e.awaitOrNull();
	}
	
	public static void main(String[] args) throws Exception {
		CacheBenchmark.benchmark(cacheName, 1_000_000, 200);
	}
	
	protected static Loader<String, String, String, String> defaultLoader() {
		return new IdentityLoader();
	}
}
