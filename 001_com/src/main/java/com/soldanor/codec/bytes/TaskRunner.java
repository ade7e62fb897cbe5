package com.soldanor.codec.bytes;

/**
 * {@link Runnable} wrapper for a {@link Task} belonging to a {@link Deferred}.
 */
class TaskRunner implements Runnable
{
  final Task task;
  final Deferred owner;

  TaskRunner
    ( Deferred owner
    , Task task
    )
  {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public void run()
  {
    // This is routed through Deferred so the owner controls how the task runs.
    Deferred.runTask(owner,task);
  }
}
