/*
 * Gives the cache its key mapping, a per-key context (null makes getOrLoad return null) and the
 * value computation.
 */
package com.soldanor.mqtt_extender.cache;

public interface Loader<KEY, MAPPEDKEY, CTX, VALUE> {
	MAPPEDKEY mapKey(KEY key);
	CTX toContext(KEY key);
	VALUE load(KEY key, CTX ctx);

}
