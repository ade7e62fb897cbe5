package com.soldanor.runtime.scheduler;

public class StopwatchFactory {

    public static Stopwatch create() {
        return new Stopwatch();
    }
}
