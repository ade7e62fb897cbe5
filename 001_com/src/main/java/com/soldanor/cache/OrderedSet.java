package com.soldanor.cache;

/**
 * An interface implemented by data structures storing data in a totally
 * ordered fashion.
 * 
 * @param <B> the set element type parameter
 */
public interface OrderedSet<B> {

  /**
   * Adds the specified object to this set.
   * 
   * @param obj the object to add 
   * @return true if the object was not already present, false otherwise
   */
  public boolean add(B obj);
  
  /**
   * Removes and returns the last (i.e. the greatest) element of this set. If
   * the set is empty, <i>null</i> is returned.
   * 
   * @return the last element of this set, or <i>null</i>
   */
  public B pollLast();

  /**
   * Removes and returns the first (i.e. the smallest) element of this set. If
   * the set is empty, <i>null</i> is returned.
   * 
   * @return the first element of this set, or <i>null</i>
   */
  public B pollFirst();
  
  /**
   * Removes and returns the first element of this set greater than or equal to
   * the specified one. If there is no such element, <i>null</i> is returned.
   * 
   * @param obj an object to be compared to elements of this set
   * @return the first element of this set greater than or equal to <tt>obj</tt>
   */
  public B ceilingRemove(B obj);
  
  /**
   * Returns the number of items currently held in this set. 
   * 
   * @return the number of items currently held in this set
   */
  public int size();
}
