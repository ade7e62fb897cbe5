/*
 * Connects a Load's pool statistics to a Dispatcher and gathers sizes from observed queues.
 * registerListeners adds one listener to each of four statistics: pool queue, active, waiting and
 * total pooled threads. Each listener is given this publisher and the dispatcher. attach creates a
 * shared counter and averager on its first call and then registers a PublisherListener that
 * records into that counter.
 */
package com.soldanor.jmx;

import com.soldanor.metrics.Averager;
import com.soldanor.metrics.EventCounter;
import com.soldanor.runtime.scheduler.Dispatcher;
import com.soldanor.runtime.scheduler.ObservedQueue;

class LoadPublisher
{
    public final Dispatcher source;
    public EventCounter  counter;
    public Averager averager;
    final Load load;
    
    public LoadPublisher(Load load, Dispatcher source)
    {
        this.load = load;
        this.source = source;
    }
    
    public void registerListeners()
    {
        Load.getPoolQueueStats(load).add(new PoolQueueListener(this, source)); 
        Load.getActivePooledThreadStats(load).add(new ActivePooledThreadsListener(this, source)); 
        Load.getWaitingPooledThreadStats(load).add(new WaitingPooledThreadsListener(this, source)); 
        Load.getTotalPooledThreadStats(load).add(new TotalPooledThreadsListener(this, source)); 
    }   
    
    public void attach(ObservedQueue publisher)
    {
        // The counter and averager are created once, so every attached queue feeds the same
        // counter. Both stay null until the first attach.
        if (counter == null)
        {
            counter = new EventCounter();
            averager = new Averager(counter, false);
        }
        
        publisher.addListener(new PublisherListener(this));
    }
}
