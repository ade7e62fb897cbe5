/*
 * Keeps a Stream's rate-limit totals and update counts in step with rate and push events. Adding a
 * rate counts it as unlimited when it is zero or negative and otherwise adds it to the limit
 * total, then activates the update manager's indicator; removal reverses both. Push ranges and
 * counts go to the update manager, and each single count adds a message and its size.
 */
package com.soldanor.jmx;

import com.soldanor.j.cache.DoubleVisitor;

class StreamRateListener
implements DoubleVisitor
{
    final Stream stream;
    StreamRateListener(Stream stream)
    {
        this.stream = stream;
    }
    
    @Override
    public void onRateAdded(double rate)
    {
        int []token = Load.getProbe();
        // A rate of zero or below is counted as unlimited. A positive rate is truncated by the int
        // cast, so for example 2.7 adds 2 to the limit total.
        if (rate <= 0)
        {
            Stream.unlimitedCounterOf(stream).increment();
            if (token != null)
                Stream.limitTotalOf(stream).add((int) rate);
        }
        else
            Stream.limitTotalOf(stream).add((int) rate);
        
        Stream.UpdatesManager.indicatorOf(Stream.updatesManagerOf(stream)).activate();
    }
    
    @Override
    public void onRateRemoved(double rate)
    {
        int []token = Load.getProbe();
        if (rate <= 0)
        {
            Stream.unlimitedCounterOf(stream).decrement();
            if (token != null)
                Stream.limitTotalOf(stream).remove((int) rate);
        }
        else
            Stream.limitTotalOf(stream).remove((int) rate);
        
        // Each removal deactivates the indicator once, which pairs with the activate call in
        // onRateAdded.
        Stream.UpdatesManager.indicatorOf(Stream.updatesManagerOf(stream)).deactivate();
    }
    
    @Override
    public void onRange(long largePush, long missedPush)
    {
        Stream.updatesManagerOf(stream).onPush(largePush, missedPush);
    }
    
    @Override
    public void onCounts(int queuedPush, int largePush, int missedPush)
    {
        Stream.updatesManagerOf(stream).onUpdatesSent(queuedPush, largePush, missedPush);
    }

    @Override
    public void onCount(int size)
    {
        Stream.messageCounterOf(stream).increment();
        Stream.messageSizeOf(stream).add(size);
    }
}
