/*
 * Keeps up to four typed checked failures next to the runtime exception and error held by
 * Deferred, and hands all six to FourErrorHandler callbacks. Each setter takes the waiters
 * monitor, clears every failure, stores its one exception, and calls notifyResolved once the lock
 * is released. whenDone either dispatches at once on a resolved deferred or queues a
 * FourErrorDispatch, whose run reaches the private dispatch through the static deliver.
 */
package com.soldanor.codec.bytes;

/**
 * A {@link Deferred} with four optional checked exceptions, delivering them
 * to its handlers together with an optional runtime exception and an optional
 * error.
 */
public class FourErrorDeferred<E1 extends Exception, E2 extends Exception, E3 extends Exception, E4 extends Exception> extends Deferred
{
  /**
   * Resets the base failures first, then all four typed slots, so a setter that follows leaves
   * only its own exception recorded.
   */
  @Override
  void clearFailures()
  {
    super.clearFailures();

    firstError  = null;
    secondError = null;
    thirdError  = null;
    fourthError = null;
  }

  /**
   * Any filled typed slot counts as a failure before the base class is asked about its runtime
   * exception or error.
   */
  @Override
  boolean hasFailure()
  {
    if (  firstError  != null ||
          secondError != null ||
           thirdError != null ||
          fourthError != null  )
      return true;

    return super.hasFailure();
  }

  private E1 firstError  = null;
  private E2 secondError = null;
  private E3 thirdError  = null;
  private E4 fourthError = null;


  /**
   * Constructor.
   * <p/>
   * @see Deferred#Deferred(String)
   */
  public FourErrorDeferred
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

        // Because of this reset, calling setThirdError after setFirstError leaves firstError null,
        // so only the latest setter's exception reaches handlers.
        clearFailures();

        this.firstError = firstError;
        }

      finally
        {
        assert holdsLock(this);
        }
      }

    // Called after the synchronized block exits, so whatever it triggers during this call does not
    // run under the monitor this method took.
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

  public void setFourthError
    (E4                 fourthError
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

        this.fourthError = fourthError;
        }

      finally
        {
        assert holdsLock(this);
        }
      }

    notifyResolved(this);
  }

  private void dispatch
    (FourErrorHandler   onDone
    )
  {
    // A delivered deferred ignores the handler; a suspended one skips the call without raising the
    // dispatching flag.
    if ( isDelivered(this) )
      return;

    if ( ! isSuspended(this) )
      try
        {
        assert ! isDispatching(this);

        setDispatching(this,true);

        onDone.onResult(this.firstError,this.secondError,this.thirdError,this.fourthError,getRuntimeFailure(this), getErrorFailure(this));
        }

      finally
        {
        // Lowered in finally so a handler that throws does not leave the deferred marked as
        // dispatching.
        setDispatching(this,false);
        }
  }

  public void whenDone
    (FourErrorHandler    onDone
    )
  {
    Object lock = getWaiters(this);

    synchronized (lock)
      {
      assert holdsLock(this);

      try
        {
        // When already resolved, the handler runs on the caller's thread while the monitor is
        // still held, and the assert expects the waiters list to be drained by then.
        if ( isResolved(this) )
          {
          assert getWaiters(this).isEmpty();

          dispatch(onDone);
          }
        else
          {
          FourErrorDispatch queuedDispatch = new FourErrorDispatch(this,onDone);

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
   * Package-level entry that lets the queued dispatch wrapper reach the private dispatch.
   */
  static void deliver
    (FourErrorDeferred  deferred
    ,FourErrorHandler   onDone
    )
  {
    deferred.dispatch(onDone);
  }
}
