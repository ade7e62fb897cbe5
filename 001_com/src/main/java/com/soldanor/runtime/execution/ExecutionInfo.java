package com.soldanor.runtime.execution;

/**
 * Tells whether an execution is over.
 */
public interface ExecutionInfo {

    boolean isDone();
}
