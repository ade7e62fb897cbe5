/*
 * Callback base bound to one NoErrorDeferred; subclasses implement onResult, which receives the
 * deferred's runtime exception and error, either of which may be null.
 */
package com.soldanor.codec.bytes;

/**
 * Delivery callback for a {@link NoErrorDeferred}.
 */
public abstract class NoErrorHandler
{
  final NoErrorDeferred owner;

  public NoErrorHandler
    (NoErrorDeferred  owner
    )
  {
    this.owner = owner;
  }

  public abstract void onResult
    (RuntimeException   exception
    ,Error              error
    );

  public final NoErrorDeferred getOwner()
  {
    return this.owner;
  }
}
