/*
 * Stores two typed checked failures alongside the base runtime exception and error, delivering all
 * four to TwoErrorHandler callbacks. Both setters lock the waiters list, clear every failure,
 * store one exception, and call notifyResolved after the lock is released. whenDone dispatches
 * directly on a resolved deferred or adds a TwoErrorDispatch, whose run calls deliver to reach the
 * private dispatch.
 */
package com.soldanor.codec.bytes;

/**
 * A {@link Deferred} with two optional checked exceptions, delivering them to
 * its handlers together with an optional runtime exception and an optional
 * error.
 */
public class TwoErrorDeferred<E1 extends Exception, E2 extends Exception> extends Deferred
{
  @Override
  void clearFailures()
  {
    // Resets base failures before both typed slots so a setter leaves only its own exception.
    super.clearFailures();

    firstError  = null;
    secondError = null;
  }

  @Override
  boolean hasFailure()
  {
    // Either typed slot alone is enough to report a failure.
    if ( firstError != null || secondError != null )
      return true;

    return super.hasFailure();
  }

  private E1 firstError  = null;
  private E2 secondError = null;


  /**
   * Constructor.
   * <p/>
   * @see Deferred#Deferred(String)
   */
  public TwoErrorDeferred
    ( String           name
    )
  {
    super(name);
  }


  public void setFirstError
    (E1                 firstError
    )
  {
    Object lock = getWaiters(this);

    synchronized (lock)
      {
      assert holdsLock(this);

      try
        {
        assert ! isDelivered(this);

        // Setting the second error after the first clears the first, so handlers see only the
        // latest one.
        clearFailures();

        this.firstError = firstError;
        }

      finally
        {
        assert holdsLock(this);
        }
      }

    // Runs outside the synchronized block, so the monitor this method took is not held during
    // notification.
    notifyResolved(this);
  }

  public void setSecondError
    (E2                 secondError
    )
  {
    Object lock = getWaiters(this);

    synchronized (lock)
      {
      assert holdsLock(this);

      try
        {
        assert ! isDelivered(this);

        clearFailures();

        this.secondError = secondError;
        }

      finally
        {
        assert holdsLock(this);
        }
      }

    notifyResolved(this);
  }

  private void dispatch
    (TwoErrorHandler    onDone
    )
  {
    if ( isDelivered(this) )
      return;

    // A suspended deferred skips the call; the dispatching flag is raised only for a real call and
    // lowered in finally.
    if ( ! isSuspended(this) )
      try
        {
        assert ! isDispatching(this);

        setDispatching(this,true);

        onDone.onResult(this.firstError,this.secondError,getRuntimeFailure(this), getErrorFailure(this));
        }

      finally
        {
        setDispatching(this,false);
        }
  }

  public void whenDone
    (TwoErrorHandler   onDone
    )
  {
    Object lock = getWaiters(this);

    synchronized (lock)
      {
      assert holdsLock(this);

      try
        {
        // A resolved deferred runs the handler now on the caller's thread under the monitor;
        // otherwise it waits in the list.
        if ( isResolved(this) )
          {
          assert getWaiters(this).isEmpty();

          dispatch(onDone);
          }
        else
          {
          TwoErrorDispatch queuedDispatch = new TwoErrorDispatch(this,onDone);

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
    (TwoErrorDeferred   deferred
    ,TwoErrorHandler    onDone
    )
  {
    deferred.dispatch(onDone);
  }
}
