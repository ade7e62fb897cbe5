package com.soldanor.codec.bytes;

/**
 * Delivery callback for a {@link ThreeErrorDeferred}.
 */
public abstract class ThreeErrorHandler
{
  final ThreeErrorDeferred owner;

  public ThreeErrorHandler
    (ThreeErrorDeferred owner
    )
  {
    this.owner = owner;
  }

  /**
   * At most one checked error is non-null, because each setter clears the others.
   */
  public abstract void onResult
    (Exception          error1
    ,Exception          error2
    ,Exception          error3
    ,RuntimeException   exception
    ,Error              failure
    );
}
