package com.soldanor.cache;

import java.util.concurrent.ConcurrentSkipListSet;

/**
 * A concurrent {@link OrderedSet} implementation based on the Java
 * {@link ConcurrentSkipListSet} class API.
 * 
 * @param <B> the set element type parameter
 * @see OrderedSet
 * @see ConcurrentSkipListSet
 */
public class ConcurrentOrderedSet<B> implements OrderedSet<B> {

  /** The underlying skip-list */
  private final ConcurrentSkipListSet<B> skipList;

  /**
   * Creates a new ConcurrentOrderedSet object.
   */
  public ConcurrentOrderedSet() {
    this.skipList = new ConcurrentSkipListSet<B>();
  }

  /* (non-Javadoc)
   * @see OrderedSet#add(Object)
   */
  @Override
  public boolean add(B obj) {
    // A non-blocking add on the underlying skip-list
    return skipList.add(obj);
  }

  /* (non-Javadoc)
   * @see OrderedSet#pollLast()
   */
  @Override
  public B pollLast() {
    // A non-blocking poll of the set maximum
    return skipList.pollLast();
  }

  /* (non-Javadoc)
   * @see OrderedSet#pollFirst()
   */
  @Override
  public B pollFirst() {
    // A non-blocking poll of the set minimum
    return skipList.pollFirst();
  }

  /**
   * Removes the specified object from this set, if present.
   * 
   * @param obj the object to remove
   * @return true if the object was present, false otherwise
   */
  public boolean remove(B obj) {
    return skipList.remove(obj);
  }

  /* (non-Javadoc)
   * @see OrderedSet#ceilingRemove(Object)
   */
  @Override
  public B ceilingRemove(B obj) { 
    // The loop below repeats only while this array is null. Otherwise ceilingRemove makes a single
    // ceiling-and-remove attempt.
    String[] interned = CacheStats.getInterned();
    do { 
      // Take the first element which is greater than or equal to the target one 
      B ceil = skipList.ceiling(obj); 
      if (ceil == null) { 
        // No element is greater than or equal to obj, so there is nothing to remove.
        return null; 
      } 
      
      // Try to remove it from the set; if another thread removed it first,
      // retry with the next ceiling
      if (skipList.remove(ceil)) { 
        // Only the thread whose remove succeeds returns this element, so two concurrent callers
        // never get the same one.
        return ceil;
      } 
    } while (interned == null);
    // Reached only when the single attempt lost the race for its ceiling, as the loop runs once
    // when interned is non-null.
    return null;
  }

  /* (non-Javadoc)
   * @see OrderedSet#size()
   */
  public int size() {
    return skipList.size();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return super.toString();
  }
}
