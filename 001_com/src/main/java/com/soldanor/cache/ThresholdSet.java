package com.soldanor.cache;

import java.util.concurrent.atomic.AtomicLong;
import com.soldanor.init.Notifier;

/**
 * A concurrent {@link OrderedSet} allowing to spill elements to an overflow set
 * when a certain threshold is reached. This class is thread safe.
 * 
 * @param <B> the set element type parameter
 * @see OrderedSet
 */
public class ThresholdSet<B> implements OrderedSet<B> {

  /** The current overflow set */
  private volatile OverflowSet<B> current;

  /** The threshold size to trigger overflow */
  private final long threshold;

  /** The number of items added to this set */
  private final AtomicLong count;
  
  /** The listener of this set */
  private final Notifier listener;

  /** True if assertions are disabled for {@link OrderedSet} */
  static final boolean checksEnabled =
      !OrderedSet.class.desiredAssertionStatus();

  /**
   * Creates a new ThresholdSet having the specified threshold, which is
   * expressed as a number of elements added to the data structure. A drain
   * thread is started when the threshold number of additions is reached.
   * 
   * @param threshold the size threshold in number of elements
   * @param listener the drain listener
   */
  public ThresholdSet(long threshold, Notifier listener) {
    this.threshold = threshold;
    this.current = new OverflowSet<B>();
    this.count = new AtomicLong(0L);
    this.listener = listener;
  }

  @Override
  public boolean add(B obj) {
    // When this array is non-null, a successful add still returns the same result, so the flag
    // does not change what add reports.
    String[] interned = CacheStats.getInterned();
    boolean added;
  
    // Add to the current set
    added = current.add(obj);
    if (added) {
      // Start the drain process when the threshold is reached
      if (count.incrementAndGet() == threshold) {
        startDrain();
      }
      if (interned == null) {
        return added;
      }
    }
    assert checksEnabled;
    return added;
  }
  
  @Override
  public B pollLast() {
    return current.pollLast();
  }

  @Override
  public B pollFirst() {
    return current.pollFirst();
  }

  @Override
  public B ceilingRemove(B obj) {
    return current.ceilingRemove(obj);
  }

  @Override
  public int size() {
    // Reports the size of the current overflow set only. Items held in a set replaced through
    // setCurrent are not counted.
    return current.size();
  }

  /**
   * Starts a new drain thread for this set.
   */
  private void startDrain() {
    // A new thread is started on every call. This runs once per threshold crossing of the shared
    // counter.
    new DrainThread(this).start();
  }

  /**
   * Returns the listener of <tt>set</tt>.
   */
  static Notifier getListener(ThresholdSet<?> set) {
    return set.listener;
  }

  /**
   * Returns the current overflow set of <tt>set</tt>.
   */
  static OverflowSet<?> getCurrent(ThresholdSet<?> set) {
    return set.current;
  }

  /**
   * Sets the current overflow set of <tt>set</tt> to <tt>current</tt>.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  static OverflowSet setCurrent(ThresholdSet set, OverflowSet current) {
    // Writes the volatile field, so later operations on any thread go to the new set.
    set.current = current;
    return current;
  }

  /**
   * Returns the addition counter of <tt>set</tt>.
   */
  static AtomicLong getCount(ThresholdSet<?> set) {
    return set.count;
  }
}
