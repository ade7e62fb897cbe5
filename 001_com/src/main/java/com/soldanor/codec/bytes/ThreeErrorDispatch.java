package com.soldanor.codec.bytes;

/**
 * Wrapper for a {@link ThreeErrorHandler delivery callback}, that can be added to
 * the waiting list of a {@link ThreeErrorDeferred}.
 */
class ThreeErrorDispatch implements Runnable
{
  /**
   * The handler and its owner wait in the queue as a pair.
   */
  final ThreeErrorHandler  handler;
  final ThreeErrorDeferred owner;

  ThreeErrorDispatch
    ( ThreeErrorDeferred owner
    , ThreeErrorHandler  handler
    )
  {
    this.owner = owner;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    ThreeErrorDeferred.deliver(this.owner,handler);
  }
}
