/*
 * Records queue size reports into the counter of the LoadPublisher that owns it.
 */
package com.soldanor.jmx;

import com.soldanor.runtime.scheduler.SizeListener;

class PublisherListener implements SizeListener
{
    final LoadPublisher owner;

    PublisherListener(LoadPublisher owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSize(long size)
    {
        // The counter is read on each call. attach assigns it before it registers this listener.
        owner.counter.record((int) size);
    }

    @Override
    public void onWeightedSize(int weight, long totalSize)
    {
        owner.counter.recordWeighted(totalSize, weight);
    }
}
