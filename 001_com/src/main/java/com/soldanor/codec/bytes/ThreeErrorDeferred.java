/*
 * Holds three typed checked failures next to the runtime exception and error of Deferred and hands
 * all five to ThreeErrorHandler callbacks. Each of the three setters locks the waiters list, wipes
 * every failure, stores its own exception, and calls notifyResolved after unlocking. whenDone runs
 * a handler at once on a resolved deferred or enqueues a ThreeErrorDispatch, which later calls
 * deliver and the private dispatch.
 */
package com.soldanor.codec.bytes;

/**
 * A {@link Deferred} with three optional checked exceptions, delivering them
 * to its handlers together with an optional runtime exception and an optional
 * error.
 */
public class ThreeErrorDeferred<E1 extends Exception, E2 extends Exception, E3 extends Exception> extends Deferred
{
  /**
   * Calling the base reset first and then nulling the three slots makes each setter replace, not
   * add to, earlier failures.
   */
  @Override
  void clearFailures()
  {
    super.clearFailures();

    firstError  = null;
    secondError = null;
    thirdError  = null;
  }

  @Override
  boolean hasFailure()
  {
    // Typed slots are checked before the base failures, so any one of them marks the deferred as
    // failed.
    if ( firstError != null || secondError != null || thirdError != null )
      return true;

    return super.hasFailure();
  }

  private E1 firstError  = null;
  private E2 secondError = null;
  private E3 thirdError  = null;


  /**
   * Constructor.
   * <p/>
   * @see Deferred#Deferred(String)
   */
  public ThreeErrorDeferred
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

        // After setFirstError then setSecondError, only secondError is non-null when handlers run.
        clearFailures();

        this.firstError = firstError;
        }

      finally
        {
        assert holdsLock(this);
        }
      }

    // Reached only after the monitor is released, so notification during this call does not happen
    // under the lock this method took.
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

  public void setThirdError
    (E3                 thirdError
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

        this.thirdError = thirdError;
        }

      finally
        {
        assert holdsLock(this);
        }
      }

    notifyResolved(this);
  }

  private void dispatch
    (ThreeErrorHandler onDone
    )
  {
    // Once delivered, later handlers are dropped; while suspended, the call is skipped and the
    // dispatching flag stays unchanged.
    if ( isDelivered(this) )
      return;

    if ( ! isSuspended(this) )
      try
        {
        assert ! isDispatching(this);

        setDispatching(this,true);

        onDone.onResult(this.firstError,this.secondError,this.thirdError,getRuntimeFailure(this), getErrorFailure(this));
        }

      finally
        {
        // Cleared in finally so a throwing handler cannot leave the deferred flagged as
        // dispatching.
        setDispatching(this,false);
        }
  }

  public void whenDone
    (ThreeErrorHandler onDone
    )
  {
    Object lock = getWaiters(this);

    synchronized (lock)
      {
      assert holdsLock(this);

      try
        {
        // Resolution is tested under the monitor; a resolved deferred dispatches on the calling
        // thread and expects no waiters left.
        if ( isResolved(this) )
          {
          assert getWaiters(this).isEmpty();

          dispatch(onDone);
          }
        else
          {
          ThreeErrorDispatch queuedDispatch = new ThreeErrorDispatch(this,onDone);

          getWaiters(this).add(queuedDispatch);
          }
        }

      finally
        {
        assert holdsLock(this);
        }
      }
  }

  /**
   * Gives the queued wrapper access to the private dispatch.
   */
  static void deliver
    (ThreeErrorDeferred deferred
    ,ThreeErrorHandler  onDone
    )
  {
    deferred.dispatch(onDone);
  }
}
