package com.soldanor.scheduler;

/**
 * What an executor is made with: its name and its number.
 */
public class ExecutorConfig {

    /**
     * Non-zero: a cancelled scheduler entry keeps its pending event, and a new deadline is checked
     * against that event's time.
     */
    private static int mode = 1;

    public final String name;

    public final int executorId;

    public ExecutorConfig(String name, int executorId) {
        this.name = name;
        this.executorId = executorId;
    }

    public static int mode() {
        return mode;
    }
}
