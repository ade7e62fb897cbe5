/*
 * Groups one ConcurrencyCounter named after the group with two delta trackers, each built from
 * this group and a starting value of 0. start, stop, countIn and countOut all go to the counter,
 * and resetAll updates both trackers. The getters box the values from the counter or the trackers.
 */
package com.soldanor.metrics;

public class MetricGroup
{
  private final ConcurrencyCounter counter;
  private final DeltaTracker addedTracker;
  private final DeltaTracker removedTracker;
  
  public MetricGroup(String name)
  {
    this.counter = new ConcurrencyCounter(name);
    this.addedTracker = new AddedDeltaTracker(this, 0L);
    this.removedTracker = new RemovedDeltaTracker(this, 0L);
  }
  
  public void start()
  {
    this.counter.increment();
  }
  
  public void stop()
  {
    this.counter.decrement();
  }
  
  public void countIn(int count)
  {
    this.counter.add(count);
  }
  
  public void countOut(int count)
  {
    this.counter.remove(count);
  }
  
  public void resetAll()
  {
    this.addedTracker.update();
    this.removedTracker.update();
  }
  
  public Long getTotalMillis()
  {
    // Returns the counter's added total.
    return this.counter.getAddedTotal();
  }
  
  public Long getMaxMillis()
  {
    // Returns the counter's removed total.
    return this.counter.getRemovedTotal();
  }
  
  public Integer getFirstCount()
  {
    return this.addedTracker.getDelta();
  }
  
  public Integer getSecondCount()
  {
    return this.removedTracker.getDelta();
  }
  
  public Integer getActiveCount()
  {
    return this.counter.getCount();
  }
  
  public Integer getPeakCount()
  {
    return this.counter.getPeak();
  }
  
  /**
   * Gives other code in the package that holds a group access to its counter.
   */
  static ConcurrencyCounter getCounters(MetricGroup group)
  {
    return group.counter;
  }
}
