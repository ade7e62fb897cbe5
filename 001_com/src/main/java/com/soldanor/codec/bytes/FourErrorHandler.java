package com.soldanor.codec.bytes;

/**
 * Delivery callback for a {@link FourErrorDeferred}.
 */
public abstract class FourErrorHandler
{
  final FourErrorDeferred owner;

  public FourErrorHandler
    (FourErrorDeferred owner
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
    ,Exception          error4
    ,RuntimeException   exception
    ,Error              failure
    );
}
