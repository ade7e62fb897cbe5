package com.soldanor.runtime.scheduler;

/**
 * A named pool of threads serving some stages of the server.
 */
public interface ThreadPool extends Dispatcher {

    String getName();

    boolean hasStage(StageType stage);

    int getQueueSize();
}
