package com.soldanor.codec.bytes;

/**
 * {@link Runnable} wrapper for another {@link Runnable} belonging to a {@link Deferred}.
 */
class DeferredRunnable implements Runnable
{
  final Runnable runnable;
  final Deferred owner;

  DeferredRunnable
    ( Deferred owner
    , Runnable runnable
    )
  {
    this.owner = owner;
    this.runnable = runnable;
  }

  @Override
  public void run()
  {
    // This is delegated to Deferred, which runs the wrapped runnable on behalf of its owner.
    Deferred.runRunnable(owner,runnable);
  }
}
