package com.soldanor.itemcache;

/**
 * Told whether a request found its item in the cache.
 */
public interface CacheEventListener {

    void onHit();

    void onMiss();
}
