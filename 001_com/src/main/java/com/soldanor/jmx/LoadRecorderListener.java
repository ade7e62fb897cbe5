/*
 * Forwards plain and weighted size reports into the EventCounter supplied at construction.
 */
package com.soldanor.jmx;

import com.soldanor.metrics.EventCounter;
import com.soldanor.runtime.scheduler.SizeListener;

class LoadRecorderListener
implements SizeListener
{
    final Load load;
    final EventCounter recorder;
    LoadRecorderListener(Load load, EventCounter recorder)
    {
        this.load = load;
        this.recorder = recorder;
    }

    @Override
    public void onSize(long size)
    {
        // The long size is narrowed to int, so only its low 32 bits are recorded.
        recorder.record((int) size); 
    }
    
    @Override
    public void onWeightedSize(int weight, long totalSize)
    {
        // The argument order flips here: recordWeighted takes the total first and the weight
        // second.
        recorder.recordWeighted(totalSize, weight); 
    }
}
