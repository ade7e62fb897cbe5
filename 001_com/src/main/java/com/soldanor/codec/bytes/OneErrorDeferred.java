/*
 * Carries one typed checked failure next to the base runtime exception and error, and passes all
 * three to OneErrorHandler callbacks. setError clears earlier failures under the waiters monitor,
 * stores the exception, then calls notifyResolved after releasing it. whenDone dispatches
 * immediately on a resolved deferred or queues a OneErrorDispatch that later calls deliver.
 */
package com.soldanor.codec.bytes;

/**
 * A {@link Deferred} with one optional checked exception, delivering it to
 * its handlers together with an optional runtime exception and an optional
 * error.
 */
public class OneErrorDeferred<E1 extends Exception> extends Deferred
{
  /**
   * Base failures are reset before the typed slot, so setError leaves its exception as the only
   * recorded failure.
   */
  @Override
  void clearFailures()
  {
    super.clearFailures();

    error = null;
  }

  @Override
  boolean hasFailure()
  {
    // A stored checked exception counts as a failure even when the base class holds none.
    if ( error != null )
      return true;

    return super.hasFailure();
  }

  private E1 error = null;


  /**
   * Constructor.
   *
   * @see Deferred#Deferred(String)
   */
  public OneErrorDeferred
    ( String           name
    )
  {
    super(name);
  }


  public void setError
    (E1 error
    )
  {
    Object lock = getWaiters(this);

    synchronized (lock)
      {
      assert holdsLock(this);

      try
        {
        // Setting an error after handlers were delivered breaks this asserted precondition.
        assert ! isDelivered(this);

        clearFailures();

        this.error = error;
        }

      finally
        {
        assert holdsLock(this);
        }
      }

    notifyResolved(this);
  }

  private void dispatch
    (OneErrorHandler    onDone
    )
  {
    if ( isDelivered(this) )
      return;

    // Suspension skips the call entirely; the dispatching flag brackets only a real handler call
    // and is cleared in finally.
    if ( ! isSuspended(this) )
      try
        {
        assert ! isDispatching(this);

        setDispatching(this,true);

        onDone.onResult(this.error,getRuntimeFailure(this), getErrorFailure(this));
        }

      finally
        {
        setDispatching(this,false);
        }
  }

  public void whenDone
    (OneErrorHandler   onDone
    )
  {
    Object lock = getWaiters(this);

    synchronized (lock)
      {
      assert holdsLock(this);

      try
        {
        // A resolved deferred runs the handler on the caller's thread under the monitor; otherwise
        // the wrapper waits in the list.
        if ( isResolved(this) )
          {
          assert getWaiters(this).isEmpty();

          dispatch(onDone);
          }
        else
          {
          OneErrorDispatch queuedDispatch = new OneErrorDispatch(this,onDone);

          getWaiters(this).add(queuedDispatch);
          }
        }

      finally
        {
        assert holdsLock(this);
        }
      }
  }

  static void deliver
    (OneErrorDeferred   deferred
    ,OneErrorHandler    onDone
    )
  {
    deferred.dispatch(onDone);
  }
}
