/*
 * Callback base bound to one TwoErrorDeferred; onResult receives both typed checked exceptions as
 * plain Exception, followed by the runtime exception and the error.
 */
package com.soldanor.codec.bytes;

/**
 * Delivery callback for a {@link TwoErrorDeferred}.
 */
public abstract class TwoErrorHandler
{
  final TwoErrorDeferred owner;

  public TwoErrorHandler
    (TwoErrorDeferred owner
    )
  {
    this.owner = owner;
  }

  public abstract void onResult
    (Exception          error1
    ,Exception          error2
    ,RuntimeException   exception
    ,Error              failure
    );

  public final TwoErrorDeferred getOwner()
  {
    return this.owner;
  }
}
