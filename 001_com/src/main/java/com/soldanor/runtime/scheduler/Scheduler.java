package com.soldanor.runtime.scheduler;

/**
 * A named timer thread running delayed work.
 */
public class Scheduler extends Timer {

    public Scheduler(String name) {
        super(name);
    }
}
