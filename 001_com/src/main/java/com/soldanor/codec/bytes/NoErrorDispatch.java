package com.soldanor.codec.bytes;

/**
 * Wrapper for a {@link NoErrorHandler delivery callback}, that can be added to
 * the waiting list of a {@link NoErrorDeferred}.
 */
class NoErrorDispatch implements Runnable
{
  /**
   * The handler and its deferred are held together so the pair can wait in the waiters list.
   */
  final NoErrorHandler handler;
  final NoErrorDeferred owner;

  NoErrorDispatch
    ( NoErrorDeferred owner
    , NoErrorHandler   handler
    )
  {
    this.owner = owner;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    // Goes through deliver, so the delivered and suspended checks of the deferred still apply.
    NoErrorDeferred.deliver(this.owner,handler);
  }
}
