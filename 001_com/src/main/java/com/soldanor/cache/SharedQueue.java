package com.soldanor.cache;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A class implementing a queue which allows enqueueing and dequeueing of items
 * in a non-blocking, linearizable manner. Instances of this class are thread
 * safe but lockfree.
 * 
 * @param <T> the type parameter
 */
class SharedQueue<T> {

  /** The queue */
  private ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<T>();

  /**
   * Creates a new <tt>SharedQueue</tt> object.
   */
  private SharedQueue() { }

  /**
   * Creates a new <tt>SharedQueue</tt> object. The <tt>token</tt> is not
   * used.
   * 
   * @param token the private token
   */
  SharedQueue(PrivateToken token) {
    // Delegates to the private no-argument constructor, so only callers holding a PrivateToken can
    // create a queue.
    this();
  }

  /**
   * Enqueues a new item in this queue in a non-blocking, linearizable manner.
   * 
   * @param obj the item to enqueue
   */
  public void enqueue(T obj) {
    // The ConcurrentLinkedQueue rejects null, so a null item throws instead of being enqueued.
    // Null stays free to mean "empty" in dequeue.
    queue.add(obj);
  }

  /**
   * Dequeues an item from this queue in a non-blocking, linearizable manner. If
   * the queue is empty, <i>null</i> is returned.
   * 
   * @return the item dequeued from the head of this queue, or <i>null</i>
   * @see ConcurrentLinkedQueue#poll()
   */
  public T dequeue() {
    // Null can only mean the queue was empty at the moment of polling, because null is never
    // stored.
    return queue.poll();
  }

  /**
   * Returns the number of items currently held in this queue. This is not a
   * constant-time method.
   * 
   * @return the number of items currently held in this queue
   */
  public int size() {
    // The count walks the whole queue and may already be stale under concurrent updates, so use it
    // only as an estimate.
    return queue.size();
  }
}
