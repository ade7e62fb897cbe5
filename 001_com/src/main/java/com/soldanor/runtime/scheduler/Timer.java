package com.soldanor.runtime.scheduler;

/**
 * A named timer thread, which does not keep the program alive.
 */
public class Timer extends java.util.Timer implements TimerService {

    public Timer(String name) {
        super(name, true);
    }
}
