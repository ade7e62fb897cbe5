/*
 * Listener contract: reports active, done and error state and receives item sources.
 */
package com.soldanor.itemcache;

public interface CacheListener {
    boolean isActive();
    
    boolean isDone();
    
    boolean isError();

    void update(ItemSource v, boolean choice);
}
