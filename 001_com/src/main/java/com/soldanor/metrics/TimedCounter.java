/*
 * Pairs a time integral of active operations with a separate atomic amount. start and stop run
 * update before changing activeCount, so each interval is charged at the count that held during
 * it. getCount returns the accumulated active-count milliseconds, and getValue returns the total
 * passed to add. snapshot reports both values and uses lastSnapshot to reuse the old value when
 * the integral has not moved.
 */
package com.soldanor.metrics;

import java.util.concurrent.atomic.AtomicLong;

public class TimedCounter
  implements Metric
{
  protected long lastTime = 0L;
  protected int activeCount = 0;
  protected long totalTime = 0L;
  protected final AtomicLong counter = new AtomicLong(0L);
  private Snapshot lastSnapshot = new Snapshot();
  private final String name;
  protected boolean warned = false;
  
  public TimedCounter(String name)
  {
    this.name = name;
  }
  
  protected void update()
  {
    long now = System.currentTimeMillis();
    // With 3 active operations and 200 ms elapsed, 600 is added. Because activeCount starts at 0,
    // the first call adds nothing and only sets lastTime.
    this.totalTime += this.activeCount * (now - this.lastTime);
    this.lastTime = now;
  }
  
  public synchronized void start()
  {
    update();
    this.activeCount += 1;
  }
  
  public synchronized void stop()
  {
    update();
    this.activeCount -= 1;
    
    // The warned flag limits the warning to one per instance.
    if ((this.activeCount < 0) && (!this.warned))
    {
      Log.getLogger().warn(PREFIX + this.name);
      this.warned = true;
    }
  }
  
  /**
   * Not synchronized; the AtomicLong keeps concurrent adds correct on its own.
   */
  public void add(int amount)
  {
    this.counter.addAndGet(amount);
  }
  
  @Override
  public long getValue()
  {
    return this.counter.get();
  }
  
  @Override
  public synchronized long getCount()
  {
    update();
    return this.totalTime;
  }
  
  @Override
  public synchronized void snapshot(Snapshot snapshot)
  {
    int oldMetrics = MetricsSettingsMBean.getTimedCounterMode();
    if (!ASSERTIONS_DISABLED && snapshot == null)
      throw new AssertionError();
    update();
    
    snapshot.count = this.totalTime;
    // If no active time has built up since the last snapshot, the old value is reused. With mode 0
    // the method returns here, leaving lastSnapshot unchanged; otherwise the value is read fresh
    // below.
    if (snapshot.count == this.lastSnapshot.count)
    {
      snapshot.value = this.lastSnapshot.value;
      if (oldMetrics == 0)
        return;
    }
    snapshot.value = this.counter.get();
    this.lastSnapshot.count = snapshot.count;
    this.lastSnapshot.value = snapshot.value;
  }
  
  /**
   * Package access to the name of a given counter.
   */
  static String getName(TimedCounter timedCounter)
  {
    return timedCounter.name;
  }
  
  static final boolean ASSERTIONS_DISABLED;
  private static final String PREFIX;

  // decodes the message prefix stored in obfuscated form
  static {

    char[] data = "".intern().toCharArray();

    final int len = data.length;

    char key = '\r';

    for (int i = 0; i < len; i++) {

      char b = data[i];

      switch (i % 7) {

      case 0: b = (char) (b ^ (key ^ 'w')); break;

      case 1: b = (char) (b ^ (key ^ '?')); break;

      case 2: b = (char) (b ^ (key ^ 'Q')); break;

      case 3: b = (char) (b ^ (key ^ '[')); break;

      case 4: b = (char) (b ^ (key ^ '|')); break;

      case 5: b = (char) (b ^ (key ^ 'L')); break;

      default: b = (char) (b ^ (key ^ 'Z')); break;

      }

      data[i] = b;

    }

    PREFIX = new String(data).intern();
    // Follows the assertion status of the Log class, and is set in the same block after PREFIX.
    ASSERTIONS_DISABLED = !Log.class.desiredAssertionStatus();

  }
}
