/*
 * Counts cache hits and misses for a Stream, adding one to the matching counter for each event, so
 * the two counters together cover every event this listener receives.
 */
package com.soldanor.jmx;

import com.soldanor.itemcache.CacheEventListener;

class StreamListener
implements CacheEventListener
{
    final Stream stream;
    
    StreamListener(Stream stream)
    {
        this.stream = stream;
    }

    @Override
    public void onHit()
    {
        Stream.hitCounterOf(stream).increment();
    }

    @Override
    public void onMiss()
    {
        Stream.missCounterOf(stream).increment();
    }
}
