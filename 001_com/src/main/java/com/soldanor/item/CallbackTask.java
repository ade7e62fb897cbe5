package com.soldanor.item;

import java.util.function.Consumer;

/**
 * Hands the outcome of an asynchronous Metadata Adapter call (null on success) to its consumer.
 */
final class CallbackTask implements Runnable {

  private final Consumer<Throwable> consumer;

  private final Throwable outcome;

  CallbackTask(Consumer<Throwable> consumer, Throwable outcome) {
    this.consumer = consumer;
    this.outcome = outcome;
  }

  @Override
  public void run() {
    consumer.accept(outcome);
  }
}
