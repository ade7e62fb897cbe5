/*
 * Measures per-id timestamp gaps across rotating windows and turns the averaged result into a
 * per-second rate. record keeps only the first timestamp for each id in the current window and
 * records into an EventCounter. When the same id appeared in the previous window, it records the
 * gap to that earlier timestamp. rotate shifts the current window to previous and starts an empty
 * one. getRate scales the averager's average by the window length in milliseconds.
 */
package com.soldanor.jmx;

import com.soldanor.metrics.Averager;
import com.soldanor.metrics.EventCounter;

import java.util.HashMap;

class RateMeter
{
    private long previousTime, currentTime;
    private HashMap<Long, Long> previousValues = new HashMap<Long, Long>();
    private HashMap<Long, Long> currentValues = new HashMap<Long, Long>();
    private final EventCounter recorder = new EventCounter();
    private final Averager averager = new Averager(recorder, false);
    
    public RateMeter()
    {
        // Calling rotate here sets currentTime, so previousTime stays 0 until the next rotation.
        rotate();
    }
    
    public void rotate()
    {
        previousTime = currentTime;
        currentTime = System.currentTimeMillis();
        previousValues = currentValues;
        currentValues = new HashMap<Long, Long>();
    }
    
    public void record(long id, long timestamp)
    {
        final int []token = Load.getProbe();
        assert timestamp >= 0;
        // Only the first record for an id within a window counts; later ones are ignored until
        // rotate.
        if (currentValues.containsKey(id))
            return;
        
        currentValues.put(id, timestamp);
        Long prevTimestamp = previousValues.get(id);
        if (prevTimestamp != null)
        {
            if (timestamp >= prevTimestamp)
            {
                recorder.record(timestamp - prevTimestamp);
                if (token == null)
                    return;
            }
            
            recorder.record(timestamp);
            if (token == null)
                return;
        }
        
        recorder.record(timestamp);
    }
    
    public void reset()
    {
        averager.sample();
    }
    
    public long getRate()
    {
        // Guards against a zero or negative window length. For example, an average of 50 over a
        // 2000 ms window gives 25.
        if (currentTime > previousTime)
            return (long) ((averager.getAverage() * 1000.) / (currentTime - previousTime));
        
        return 0;
    }
}
