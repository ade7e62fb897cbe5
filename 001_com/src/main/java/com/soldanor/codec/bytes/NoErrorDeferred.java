/*
 * Passes only the base runtime exception and error to NoErrorHandler callbacks. whenDone runs a
 * handler at once on a resolved deferred, or else adds a NoErrorDispatch to the waiters list,
 * whose run later calls deliver and so the private dispatch.
 */
package com.soldanor.codec.bytes;

/**
 * A {@link Deferred} with no checked exception, delivering an optional
 * runtime exception and an optional error to its handlers.
 */
public class NoErrorDeferred extends Deferred
{
  /**
   * Constructor.
   *
   * @see Deferred#Deferred(String)
   */
  public NoErrorDeferred
    ( String           name
    )
  {
    super(name);
  }


  private void dispatch
    (NoErrorHandler     onDone
    )
  {
    if ( isDelivered(this) )
      return;

    // A suspended deferred skips the handler silently; the dispatching flag is raised only around
    // the real call and lowered even if the handler throws.
    if ( ! isSuspended(this) )
      try
        {
        assert ! isDispatching(this);

        setDispatching(this,true);

        onDone.onResult(getRuntimeFailure(this), getErrorFailure(this));
        }

      finally
        {
        setDispatching(this,false);
        }
  }

  public void whenDone
    (NoErrorHandler     onDone
    )
  {
    Object lock = getWaiters(this);

    synchronized (lock)
      {
      assert holdsLock(this);

      try
        {
        // Checked and acted on under the waiters monitor, so a handler is either run now or
        // queued, never both.
        if ( isResolved(this) )
          {
          assert getWaiters(this).isEmpty();

          dispatch(onDone);
          }
        else
          {
          NoErrorDispatch queuedDispatch = new NoErrorDispatch(this,onDone);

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
    (NoErrorDeferred    deferred
    ,NoErrorHandler     onDone
    )
  {
    deferred.dispatch(onDone);
  }
}
