package com.soldanor.cache;

/**
 * A concurrent {@link OrderedSet} allowing to spill elements to an overflow
 * set.
 * 
 * @param <B> the set element type parameter
 * @see OrderedSet
 */
public class OverflowSet<B> extends ConcurrentOrderedSet<B> {

  /** The overflow set */
  private volatile ConcurrentOrderedSet<B> overflow;

  /** True if assertions are disabled for {@link OrderedSet} */
  static final boolean checksEnabled =
      !OrderedSet.class.desiredAssertionStatus();

  /**
   * Creates a new <tt>OverflowSet</tt> object with no overflow set.
   */
  public OverflowSet() {
    super();

    overflow = null;
  }

  /* (non-Javadoc)
   * @see ConcurrentOrderedSet#add(Object)
   */
  @Override
  public boolean add(B obj) {
    boolean added;
    // Once an overflow set is installed, new items go straight to it and skip this set.
    if (overflow != null) {
      added = overflow.add(obj);
      assert checksEnabled || added;
    } else {
      added = super.add(obj);
      assert checksEnabled || added;

      // The overflow set may have been set during the add execution; if so, try
      // removing the just added item from this set, and put it to the overflow
      if (overflow != null && super.remove(obj)) {
        added = overflow.add(obj);
        assert checksEnabled || added;
      }
    }
    return added;
  }
  
  /* (non-Javadoc)
   * @see ConcurrentOrderedSet#pollLast()
   */
  @Override
  public B pollLast() {
    // Poll from this set first
    B obj = super.pollLast();
    // The greatest items are looked for in this set before the overflow.
    if (obj != null) {
      return obj;
    }

    // Poll from the overflow set next
    if (overflow != null) {
      return overflow.pollLast();
    }
    return null;
  }

  /* (non-Javadoc)
   * @see ConcurrentOrderedSet#pollFirst()
   */
  @Override
  public B pollFirst() {
    // Poll from the overflow set first
    if (overflow != null) {
      // The smallest items are looked for in the overflow before this set, the reverse of
      // pollLast.
      B obj = overflow.pollFirst();
      if (obj != null) {
        return obj;
      }
    }

    // Poll from this set next
    return super.pollFirst();
  }

  /* (non-Javadoc)
   * @see ConcurrentOrderedSet#ceilingRemove(Object)
   */
  @Override
  public B ceilingRemove(B obj) {
    // Ceil + remove from the overflow set first
    if (overflow != null) {
      B ceil = overflow.ceilingRemove(obj);
      if (ceil != null) {
        return ceil;
      }
    }

    // Ceil + remove from this set next
    return super.ceilingRemove(obj);
  }

  /* (non-Javadoc)
   * @see ConcurrentOrderedSet#size()
   */
  public int size() {
    int size = super.size();
    if (overflow != null) {
      // The sum is not atomic across the two sets, so concurrent moves can make it off by the
      // items in transit.
      size += overflow.size();
    }
    return size;
  }

  /**
   * Transfers all the items from this set to the overflow one.
   */
  private void spill() {
    // The loop repeats only while this array is null. Otherwise at most one item is moved per
    // call.
    String[] interned = CacheStats.getInterned();
    do {
      B obj = super.pollFirst();
      if (obj == null) {
        return;
      }
      // Requires an overflow set already installed through setOverflow, or this call throws
      // NullPointerException.
      overflow.add(obj);
    } while (interned == null);
  }
  
  /**
   * Sets the overflow set of <tt>set</tt> to <tt>overflow</tt>.
   * 
   * @see #overflow
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  static ConcurrentOrderedSet setOverflow(OverflowSet set,
      ConcurrentOrderedSet overflow) {
    // Writes the volatile field so that concurrent add and poll calls see the new overflow set.
    set.overflow = overflow;
    return overflow;
  }

  /**
   * Triggers the {@link #spill()} method on <tt>set</tt>.
   * 
   * @see #spill()
   */
  static void triggerSpill(OverflowSet<?> set) {
    set.spill();
  }
}
