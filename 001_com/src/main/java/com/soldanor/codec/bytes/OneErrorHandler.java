/*
 * Callback base tied to one OneErrorDeferred; onResult gets the typed checked exception as plain
 * Exception, then the runtime exception and the error.
 */
package com.soldanor.codec.bytes;

/**
 * Delivery callback for a {@link OneErrorDeferred}.
 */
public abstract class OneErrorHandler
{
  final OneErrorDeferred owner;

  public OneErrorHandler
    (OneErrorDeferred owner
    )
  {
    this.owner = owner;
  }

  public abstract void onResult
    (Exception          error
    ,RuntimeException   exception
    ,Error              failure
    );

  public final OneErrorDeferred getOwner()
  {
    return this.owner;
  }
}
