package com.soldanor.scheduler;

public final class NoOpTickListener implements TickListener {
    // assertions follow the status of the owning TaskTimer class
    static final boolean assertionsDisabled = !TaskTimer.class.desiredAssertionStatus();

    @Override
    public void onTick(long tick) {
        if (!assertionsDisabled) {
            throw new AssertionError();
        }
    }
}
