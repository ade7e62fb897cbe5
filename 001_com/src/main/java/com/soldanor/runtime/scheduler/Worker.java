package com.soldanor.runtime.scheduler;

import java.util.concurrent.Executor;

/**
 * Runs the tasks handed to it.
 */
public interface Worker extends Executor {
}
