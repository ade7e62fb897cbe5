package com.soldanor.subscription3;

import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.VersionFormatter;

/**
 * Runs a job at random times, a number of times an hour, each run on a thread of its own (see
 * {@link PeriodicRunner}). What a run does with its two texts can't be read from its callers:
 * nothing here, and nothing starts the runner.
 */
class Scheduler {

    private static final LoggerFactory log = LoggerFactory.getInstance(Scheduler.class);

    static LoggerFactory logger() {
        return log;
    }

    static void run(VersionFormatter first, VersionFormatter second) {
    }
}
