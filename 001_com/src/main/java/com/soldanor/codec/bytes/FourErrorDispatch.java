package com.soldanor.codec.bytes;

/**
 * Wrapper for a {@link FourErrorHandler delivery callback}, that can be added to
 * the waiting list of a {@link FourErrorDeferred}.
 */
class FourErrorDispatch implements Runnable
{
  /**
   * The handler and its owner wait in the queue as a pair.
   */
  final FourErrorHandler  handler;
  final FourErrorDeferred owner;

  FourErrorDispatch
    ( FourErrorDeferred owner
    , FourErrorHandler  handler
    )
  {
    this.owner = owner;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    FourErrorDeferred.deliver(this.owner,handler);
  }
}
