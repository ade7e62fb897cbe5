package com.soldanor.runtime.routing;

import com.soldanor.runtime.scheduler.SerialExecutor;
import java.util.concurrent.Executor;

/**
 * Where the requests of a route are dispatched: a serial executor of their tasks.
 */
public class Target extends SerialExecutor {

    public Target(Executor executor, boolean concurrent) {
        super(executor, concurrent);
    }
}
