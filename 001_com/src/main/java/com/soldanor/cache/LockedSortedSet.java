package com.soldanor.cache;

import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A locked {@link OrderedSet} implementation based on the Java TreeSet class
 * API.
 * 
 * @param <B> the set element type parameter
 * @see OrderedSet
 * @see TreeSet
 */
public class LockedSortedSet<B> implements OrderedSet<B> {

  /** The underlying tree */
  private final NavigableSet<B> sorted;

  /** The underlying lock */
  private final Lock lock;

  /** True if assertions are disabled for {@link OrderedSet} */
  static final boolean checksEnabled =
      !OrderedSet.class.desiredAssertionStatus();

  /**
   * Creates a new LockedSortedSet object.
   */
  public LockedSortedSet() {
    this.sorted = new TreeSet<B>();
    this.lock = new ReentrantLock();
  }

  /* (non-Javadoc)
   * @see OrderedSet#add(Object)
   */
  @Override
  public boolean add(B obj) {
    // A single lock guards every access because TreeSet itself is not thread safe.
    lock.lock();
    try {
      return sorted.add(obj);
    } finally {
      lock.unlock();
    }
  }

  /* (non-Javadoc)
   * @see OrderedSet#pollLast()
   */
  @Override
  public B pollLast() {
    lock.lock();
    try {
      return sorted.pollLast();
    } finally {
      lock.unlock();
    }
  }

  /* (non-Javadoc)
   * @see OrderedSet#pollFirst()
   */
  @Override
  public B pollFirst() {
    lock.lock();
    try {
      return sorted.pollFirst();
    } finally {
      lock.unlock();
    }
  }

  /* (non-Javadoc)
   * @see OrderedSet#ceilingRemove(Object)
   */
  @Override
  public B ceilingRemove(B obj) { 
    lock.lock(); 
    try { 
      // Ceiling and remove run under the same lock, so no other thread can take the element
      // between them, unlike the lock-free variant.
      B ceil = sorted.ceiling(obj);
      if (ceil == null) {
        return null;
      }
      if (sorted.remove(ceil)) {
        return ceil;
      }
      assert checksEnabled;
      // Only reachable if the element found by ceiling could not be removed, which the lock
      // prevents.
      return null;
    } finally { 
      lock.unlock(); 
    } 
  }

  /* (non-Javadoc)
   * @see OrderedSet#size()
   */
  public int size() {
    lock.lock();
    try {
      // The size is read under the lock, so it is exact at that moment.
      return sorted.size();
    } finally {
      lock.unlock();
    }
  }
}
