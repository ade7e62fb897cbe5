package com.soldanor.adapters.core.threads.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the callbacks of asynchronous adapter calls on a pool of its own, off the adapter's threads.
 */
public final class CallbackDispatcher {

  private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, CallbackDispatcher.class.getSimpleName());
    t.setDaemon(true);
    return t;
  });

  private CallbackDispatcher() {
  }

  public static void dispatch(Runnable task) {
    pool.execute(task);
  }
}
