package com.soldanor.codec.bytes;

/**
 * Work belonging to a {@link Deferred}.
 *
 * @see Deferred
 */
public abstract class Task
{
  /**
   * The owning deferred is fixed at construction and exposed through getOwner.
   */
  final Deferred owner;

  public Task
    (Deferred   owner
    )
  {
    this.owner = owner;
  }


  public abstract void execute();

  public final Deferred getOwner()
  {
    return this.owner;
  }
}
