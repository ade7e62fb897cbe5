package com.soldanor.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MetricsTest {

    @Test
    void eventCounterSnapshotsCountAndSumAndFeedsTrackers() {
        EventCounter counter = new EventCounter();
        SourceDeltaTracker delta = new SourceDeltaTracker(counter);
        counter.increment();
        counter.record(10);
        counter.recordWeighted(30, 3);
        Snapshot snap = new Snapshot();
        counter.snapshot(snap);
        assertEquals(5, snap.count);
        assertEquals(41, snap.value);
        delta.update();
        assertEquals(5, delta.getDelta());
        counter.increment();
        delta.update();
        assertEquals(1, delta.getDelta());
        assertEquals(5, delta.getPeakDelta());
    }

    @Test
    void timedCounterAndAverageTimerAccrueTimeOfWhatIsActive() throws Exception {
        TimedCounter timed = new TimedCounter("t");
        timed.start();
        timed.add(7);
        Thread.sleep(30);
        timed.stop();
        Snapshot snap = new Snapshot();
        timed.snapshot(snap);
        assertTrue(snap.count >= 25, "time " + snap.count);
        assertEquals(7, snap.value);

        AverageTimer timer = new AverageTimer("a");
        timer.enter(System.currentTimeMillis() - 100);
        timer.enter(System.currentTimeMillis() - 300);
        assertEquals(2, timer.getCount());
        assertTrue(timer.getValue() >= 200, "average " + timer.getValue());
    }

    @Test
    void concurrencyCountersKeepPeakAndMetricGroupTracksAddedAndRemoved() {
        MetricGroup group = new MetricGroup("g");
        group.countIn(5);
        group.countOut(2);
        group.start();
        assertEquals(4, (int) group.getActiveCount());
        assertEquals(5, (int) group.getPeakCount());
        group.resetAll();
        assertEquals(6, (int) group.getFirstCount());
        assertEquals(2, (int) group.getSecondCount());
        group.stop();
        group.resetAll();
        assertEquals(0, (int) group.getFirstCount());
        assertEquals(1, (int) group.getSecondCount());
    }

    @Test
    void synchronizedCounterSumsEveryThread() throws Exception {
        SynchronizedCounter counter = new SynchronizedCounter("s");
        counter.add(3);
        Thread other = new Thread(() -> counter.add(4));
        other.start();
        other.join();
        Thread.sleep(5);
        assertEquals(7, counter.getCount());
        counter.reset();
        Thread.sleep(5);
        assertEquals(4, counter.getCount());
        assertEquals(7, counter.getValue());
    }
}
