/*
 * Atomically sums values and counts events, keeping a separate version counter. Each writer raises
 * count first and version last, and snapshot reads version before count. A read where version
 * equals count is treated as consistent; when count is ahead, snapshot reports the midpoint and
 * uses the last reported pair so that a growing sum is not paired with an old count.
 */
package com.soldanor.metrics;

import java.util.concurrent.atomic.AtomicLong;

public final class EventCounter
  implements Metric
{
  private final AtomicLong count = new AtomicLong(0L);
  private final AtomicLong sum = new AtomicLong(0L);
  private final AtomicLong version = new AtomicLong(0L);
  private final Snapshot lastSnapshot = new Snapshot();
  
  public void increment()
  {
    this.count.incrementAndGet();
    this.sum.incrementAndGet();
    this.version.incrementAndGet();
  }
  
  public void record(long value)
  {
    this.count.incrementAndGet();
    this.sum.addAndGet(value);
    this.version.incrementAndGet();
  }
  
  /**
   * Both count and version grow by count, which keeps them level once the call has finished.
   */
  public void recordWeighted(long value, int count)
  {
    this.count.addAndGet(count);
    this.sum.addAndGet(value);
    this.version.addAndGet(count);
  }
  
  @Override
  public long getValue()
  {
    return this.sum.get();
  }
  
  @Override
  public long getCount()
  {
    return this.count.get();
  }
  
  @Override
  public synchronized void snapshot(Snapshot snapshot)
  {
    // When this mode is nonzero, consistent reads are also remembered in lastSnapshot; when it is
    // zero, only intermediate reads are remembered.
    int oldMetrics = MetricsSettingsMBean.getEventCounterMode();
    if (!NO_ASSERT && snapshot == null)
      throw new AssertionError();
    
    long newVersion = this.version.get();
    long newSum = this.sum.get();
    long newCount = this.count.get();
    
    if (!NO_ASSERT && newVersion > newCount)
      throw new AssertionError();
    if (newVersion == newCount)
    {
      snapshot.count = newCount;
      snapshot.value = newSum;
      if (oldMetrics != 0)
      {
        this.lastSnapshot.count = snapshot.count;
        this.lastSnapshot.value = snapshot.value;
      }
      return;
    }
    
    // counters are being updated concurrently: report an intermediate count
    long convertedCount = (newVersion + newCount) / 2L;
    if (!NO_ASSERT && convertedCount == newCount)
      throw new AssertionError();
    
    // With version 10 and count 11 the midpoint is 10, the same as the last count; if the sum has
    // grown, 11 is reported so the count moves forward along with the sum.
    if ((convertedCount == this.lastSnapshot.count) && (newSum > this.lastSnapshot.value))
    {
      if (!NO_ASSERT && convertedCount != newVersion)
        throw new AssertionError();
      
      convertedCount += 1L;
    }
    
    snapshot.count = convertedCount;
    snapshot.value = newSum;
    this.lastSnapshot.count = snapshot.count;
    this.lastSnapshot.value = snapshot.value;
  }
  
  /**
   * Follows the assertion status of the Log class, not this class.
   */
  static final boolean NO_ASSERT = !Log.class.desiredAssertionStatus();
}
