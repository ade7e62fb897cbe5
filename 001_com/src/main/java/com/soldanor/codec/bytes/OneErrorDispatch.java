package com.soldanor.codec.bytes;

/**
 * Wrapper for a {@link OneErrorHandler delivery callback}, that can be added to
 * the waiting list of a {@link OneErrorDeferred}.
 */
class OneErrorDispatch implements Runnable
{
  /**
   * This pairs a handler with its deferred for the waiters queue.
   */
  final OneErrorHandler  handler;
  final OneErrorDeferred owner;

  OneErrorDispatch
    ( OneErrorDeferred owner
    , OneErrorHandler  handler
    )
  {
    this.owner = owner;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    // Uses deliver, so the owner's checks for delivered and suspended still apply.
    OneErrorDeferred.deliver(this.owner,handler);
  }
}
