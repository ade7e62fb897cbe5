/*
 * Tracks the average age of operations that are still running. enter adds each operation's age as
 * of lastTime and raises count; exit takes the same amount back off and lowers count. update
 * brings the total forward by count times the milliseconds elapsed, so the total stays equal to
 * the sum of all active ages. For example, starts at 100 and 140 with lastTime 150 give a total of
 * 60, and at 200 the total becomes 160, which averages to 80.
 */
package com.soldanor.metrics;

import com.soldanor.cache2.SyncLock;

public class AverageTimer
  implements Metric
{
  private final String name;
  private volatile long totalTime = 0L;
  private volatile int count = 0;
  private volatile long lastTime = System.currentTimeMillis();
  private final SyncLock lock = new SyncLock();
  
  public AverageTimer(String name)
  {
    this.name = name;
  }
  
  private void update()
  {
    long now = System.currentTimeMillis();
    // Every active operation grew older by the elapsed time, so the total grows by count times
    // that span.
    this.totalTime += this.count * (now - this.lastTime);
    this.lastTime = now;
  }
  
  public void enter(long startTime)
  {
    this.lock.lock();
    // Measures from lastTime rather than now, and the next update then credits the new entry for
    // the time after that.
    this.totalTime += this.lastTime - startTime;
    this.count += 1;
    
    this.lock.unlock();
  }
  
  public void exit(long startTime)
  {
    this.lock.lock();
    // Removes the entry's age as of the last update, which is exactly its share of totalTime, so
    // exit must be given the same startTime that enter got.
    this.totalTime -= this.lastTime - startTime;
    this.count -= 1;
    this.lock.unlock();
    
    // Count is read after the lock is released, and the warning names this timer when exits
    // outnumber enters.
    if (this.count < 0) {
      Log.getLogger().warn(PREFIX + this.name);
    }
  }
  
  private long computeAverage()
  {
    update();
    long average = 0L;
    // With no active operations the average stays 0, which avoids a division by zero.
    if (this.count > 0) {
      average = this.totalTime / this.count;
    }
    this.lock.unlock();
    return average;
  }
  
  @Override
  public long getValue()
  {
    this.lock.lock();
    long average = computeAverage();
    this.lock.unlock();
    
    return average;
  }
  
  @Override
  public long getCount()
  {
    return this.count;
  }
  
  @Override
  public void snapshot(Snapshot snapshot)
  {
    this.lock.lock();
    snapshot.count = getCount();
    snapshot.value = getValue();
    this.lock.unlock();
  }
  
  private static final String PREFIX;

  // decodes the message prefix stored in obfuscated form
  static {

    char[] data = "".toCharArray();

    final int len = data.length;

    char key = 'i';

    // Each character is XORed with the key combined with one of seven constants, chosen by the
    // position modulo 7.
    for (int i = 0; i < len; i++) {

      char b = data[i];

      switch (i % 7) {

      case 0: b = (char) (b ^ (key ^ 'm')); break;

      case 1: b = (char) (b ^ (key ^ '#')); break;

      case 2: b = (char) (b ^ (key ^ '@')); break;

      case 3: b = (char) (b ^ (key ^ '\021')); break;

      case 4: b = (char) (b ^ (key ^ 'k')); break;

      case 5: b = (char) (b ^ (key ^ '_')); break;

      default: b = (char) (b ^ (key ^ '\013')); break;

      }

      data[i] = b;

    }

    PREFIX = new String(data).intern();

  }
}
