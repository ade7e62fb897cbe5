package com.soldanor.cache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A prioritized item. Items are sorted by priority, then by creation order,
 * and then by their toString() representation.
 * 
 * @param <T> the type parameter
 */
final class PrioritizedItem<T> implements Comparable<PrioritizedItem<T>> {

  /** The private next sequence counter */
  private static AtomicInteger nextSequence = new AtomicInteger(0);

  /** The item value */
  private final T value;

  /** The item priority */
  private final int priority;
  
  /** The item sequence */
  private final int sequence;
  
  /** True if assertions are disabled for {@link LinkedCache} */
  static final boolean checksEnabled =
      !LinkedCache.class.desiredAssertionStatus();

  /**
   * Creates a new <tt>PrioritizedItem</tt> object having the specified value
   * and the specified priority. The item is also assigned an incremental
   * sequence number, starting from 1. Priority <i>i</i> is represented by an
   * int where greater numeric values represent greater priorities.
   * 
   * @param value the item value
   * @param priority the item priority
   */
  public PrioritizedItem(T value, int priority) {
    // The value must be non-null. Only the sentinel constructor below may leave it null.
    assert checksEnabled || value != null;

    this.value = value;
    this.priority = priority;
    // The counter is shared by all instances, so the first valued item gets 1, the next 2, and so
    // on. Later items sort after earlier ones of equal priority.
    this.sequence = nextSequence.incrementAndGet();
  }

  /**
   * Creates a new <tt>PrioritizedItem</tt> object having the specified priority
   * and a <tt>null</tt> value. The item is also assigned the minimum possible
   * sequence number. Valued <tt>PrioritizedItem</tt> with greater priorities
   * are guaranteed to be greater than this item.
   *
   * @param priority the item priority
   */
  public PrioritizedItem(int priority) {
    this.value = null;
    this.priority = priority;
    // MIN_VALUE puts this sentinel before every valued item of the same priority, so ceiling(new
    // PrioritizedItem(p)) finds the oldest item with priority p or higher.
    this.sequence = Integer.MIN_VALUE;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(PrioritizedItem<T> that) {
    if (this == that) {
      return 0;
    }

    assert checksEnabled || !LinkedCache.getLog().isStrict() ||
        this.value != that.value;

    // Different priorities
    if (this.priority != that.priority) {
      // Compares the priorities. For example, 5 against 3 gives a positive result, so the
      // priority-5 item is greater.
      return Integer.compare(this.priority, that.priority);
    }

    // Different sequences
    int cmp = Integer.compare(this.sequence, that.sequence);
    if (cmp != 0) {
      // Two valued items never get here with equal sequences, because each valued item draws a
      // distinct counter value.
      return cmp;
    }

    // Fall back to the string representations
    return this.toString().compareTo(that.toString());
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (obj == null) {
      return false;
    }

    if (!(obj instanceof PrioritizedItem<?>)) {
      return false;
    }

    @SuppressWarnings("unchecked")
    PrioritizedItem<T> that = (PrioritizedItem<T>) obj;
    // Equality follows compareTo, so sorted sets that use it and hash-based collections treat
    // items the same way.
    return this.compareTo(that) == 0;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Items that are equal share priority and sequence, so their hashes match as equals requires.
    return priority ^ sequence;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return super.toString();
  }

  /**
   * Returns the item value.
   * 
   * @return the item value
   */
  static <T> T getValue(PrioritizedItem<T> item) {
    return item.value;
  }
}
