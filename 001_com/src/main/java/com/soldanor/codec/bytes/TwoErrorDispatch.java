package com.soldanor.codec.bytes;

/**
 * Wrapper for a {@link TwoErrorHandler delivery callback}, that can be added to
 * the waiting list of a {@link TwoErrorDeferred}.
 */
class TwoErrorDispatch implements Runnable
{
  /**
   * The handler and owner are kept together so the pair can wait in the queue.
   */
  final TwoErrorHandler  handler;
  final TwoErrorDeferred owner;

  TwoErrorDispatch
    ( TwoErrorDeferred owner
    , TwoErrorHandler  handler
    )
  {
    this.owner = owner;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    // This delegates to deliver, so dispatch respects the delivered and suspended states.
    TwoErrorDeferred.deliver(this.owner,handler);
  }
}
