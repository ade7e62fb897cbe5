package com.soldanor.codec.bytes;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of some work, delivered to the handler registered with a subclass's
 * {@code whenDone}. The work runs through {@link TaskRunner} or {@link DeferredRunnable}: a
 * runtime exception or error it throws becomes the failure, and its end resolves the deferred
 * unless a checked error already did. The handlers waiting for the outcome run once it is
 * resolved; the waiters list is also the lock.
 */
public abstract class Deferred
{
  private final List<Runnable> waiters = new ArrayList<Runnable>();

  private boolean resolved;
  private boolean dispatching;
  private boolean delivered;

  private RuntimeException runtimeFailure;
  private Error errorFailure;

  /**
   * @param name names the work; it is not kept
   */
  public Deferred
    ( String           name
    )
  {
  }

  void clearFailures()
  {
    runtimeFailure = null;
    errorFailure = null;
  }

  boolean hasFailure()
  {
    return runtimeFailure != null || errorFailure != null;
  }

  static List<Runnable> getWaiters(Deferred deferred)
  {
    return deferred.waiters;
  }

  static boolean holdsLock(Deferred deferred)
  {
    return Thread.holdsLock(deferred.waiters);
  }

  static boolean isResolved(Deferred deferred)
  {
    return deferred.resolved;
  }

  /**
   * True once a handler has been given the outcome.
   */
  static boolean isDelivered(Deferred deferred)
  {
    return deferred.delivered;
  }

  /**
   * Nothing in this code holds back a deferred's handlers.
   */
  static boolean isSuspended(Deferred deferred)
  {
    return false;
  }

  static boolean isDispatching(Deferred deferred)
  {
    return deferred.dispatching;
  }

  static void setDispatching(Deferred deferred, boolean dispatching)
  {
    deferred.dispatching = dispatching;
    if ( ! dispatching )
      deferred.delivered = true;
  }

  static RuntimeException getRuntimeFailure(Deferred deferred)
  {
    return deferred.runtimeFailure;
  }

  static Error getErrorFailure(Deferred deferred)
  {
    return deferred.errorFailure;
  }

  /**
   * Marks the deferred resolved and runs the handlers that waited for it, without the lock.
   */
  static void notifyResolved(Deferred deferred)
  {
    List<Runnable> ready;

    synchronized (deferred.waiters)
      {
      deferred.resolved = true;
      ready = new ArrayList<Runnable>(deferred.waiters);
      deferred.waiters.clear();
      }

    for (Runnable waiter : ready)
      waiter.run();
  }

  static void runTask(Deferred owner, Task task)
  {
    run(owner, task::execute);
  }

  static void runRunnable(Deferred owner, Runnable runnable)
  {
    run(owner, runnable);
  }

  private static void run(Deferred owner, Runnable work)
  {
    RuntimeException exception = null;
    Error error = null;

    try
      {
      work.run();
      }
    catch (RuntimeException e)
      {
      exception = e;
      }
    catch (Error e)
      {
      error = e;
      }

    synchronized (owner.waiters)
      {
      if ( exception == null && error == null )
        {
        if ( owner.resolved )
          return;
        }
      else
        {
        assert ! owner.delivered;

        owner.clearFailures();
        owner.runtimeFailure = exception;
        owner.errorFailure = error;
        }
      }

    notifyResolved(owner);
  }
}
