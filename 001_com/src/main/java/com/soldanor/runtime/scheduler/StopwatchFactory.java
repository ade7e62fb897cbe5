package com.soldanor.runtime.scheduler;

public final class StopwatchFactory {

    private StopwatchFactory() {
    }

    public static Stopwatch create() {
        return new Stopwatch();
    }
}
