/*
 * Publishes a managed thread pool's settings and load through JMX and turns periodic samples into
 * averages and rates. Callers attach a queue collector and optionally an exec collector, which
 * register listeners on a TaskMonitor and pick the throughput gauge. Each takeSample then records
 * the current queue wait, updates that gauge, samples execution averages and may fire the
 * termination observer. While inspection is switched on, takeSample also samples per-thread
 * blocked counts, blocked time and CPU time from the platform ThreadMXBean, and every inspection
 * flag and meter is touched only under inspectionLock.
 */
package com.soldanor.jmx;

import com.soldanor.metrics.Averager;
import com.soldanor.metrics.BaseMonitoringMBean;
import com.soldanor.metrics.EventCounter;
import com.soldanor.metrics.Log;
import com.soldanor.metrics.RateTracker;
import com.soldanor.scheduler.pool.ManagedPool;
import com.soldanor.scheduler.pool.TaskMonitor;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

public class ThreadPool extends BaseMonitoringMBean implements ThreadPoolMBean {

    private final EventCounter queueStats = new EventCounter();
    private final Averager avgQueueWaitStats = new Averager(queueStats, false);
    private final Object inspectionLock = new Object();
    private Boolean inspectionEnabled = false;
    /**
     * contentionInspected and cpuInspected are true exactly while their RateMeters exist; the
     * getters use them to choose between a rate and null.
     */
    private Boolean contentionInspected = false;
    private Boolean cpuInspected = false;
    private RateMeter blockedCountStats = null;
    private RateMeter blockedTimeStats = null;
    private RateMeter cpuTimeStats = null;
    /**
     * execStats and avgExecStats stay null until attachExecPerformanceCollector runs, which is why
     * takeSample and getAvgExecTimeMillis test for null.
     */
    private volatile EventCounter execStats = null;
    private volatile Averager avgExecStats = null;
    /**
     * Only the attach methods set this, and takeSample and getThroughput dereference it unchecked,
     * so one of them must run first.
     */
    private volatile RateTracker throughputCollector;

    /**
     * Hands this pool and the given counter to a new listener on source; nothing in this class
     * removes it.
     */
    private void registerCollector(EventCounter stats, TaskMonitor source) {
        source.addListener(new PoolLoadListener(this, stats));
    }

    private final ManagedPool poolSettings;

    private ThreadPool(ManagedPool poolSettings) {
        this.poolSettings = poolSettings;
    }

    public static ThreadPool create(ManagedPool poolSettings) {
        return new ThreadPool(poolSettings);
    }

    public static interface TerminationObserver {

        public void onTermination();

    }

    private volatile TerminationObserver terminationObserver;

    public void setTerminationObserver(TerminationObserver observer) {
        terminationObserver = observer;
    }

    public void attachQueuePerformanceCollector(TaskMonitor source) {
        // The assert requires this to be the first attach call; attachExecPerformanceCollector may
        // follow it and replaces the gauge chosen here.
        assert (execStats == null && avgExecStats == null && throughputCollector == null);
        registerCollector(queueStats, source);
        throughputCollector = new ActiveThreadsGauge(this);
    }

    public void attachExecPerformanceCollector(TaskMonitor source) {
        assert (execStats == null && avgExecStats == null);
        execStats = new EventCounter();
        avgExecStats = new Averager(execStats, false);
        registerCollector(execStats, source);
        throughputCollector = new QueuedTasksGauge(this);
    }

    @Override
    public void takeSample() {
        final Integer waitMsecs = getCurrQueueWaitMillis();
        // Each pass feeds one observation of the current wait into the averager that
        // getAvgQueueWaitMillis reads.
        avgQueueWaitStats.record(1L, waitMsecs);
        throughputCollector.update();
        if (avgExecStats != null)
            avgExecStats.sample();
        // Fires only while nothing waits in the queue and the pool reports termination, and again
        // on every later sample while both hold. The volatile field is copied to a local so a
        // concurrent setTerminationObserver(null) cannot slip in between the check and the call.
        if (waitMsecs == 0 && poolSettings.isTerminated()) {
            final TerminationObserver observer = terminationObserver;
            if (observer != null)
                observer.onTermination();
        }
        // The update methods return true only after a baseline exists, so the pass that enables
        // inspection does not sample twice.
        synchronized (inspectionLock) {
            if (inspectionEnabled) {
                if (updateContentionInspection())
                    sampleContention();
                if (updateCpuInspection())
                    sampleCpuTime();
            }
        }
    }

    private void sampleContention() {
        int[] flags = Load.getProbe();
        blockedCountStats.rotate();
        blockedTimeStats.rotate();
        // The array is sized from the current thread count; enumerate drops threads that do not
        // fit and returns how many it stored, so the loop runs to count.
        Thread[] threads = new Thread[(int) poolSettings.getThreadCount()];
        int count = poolSettings.getThreadGroup().enumerate(threads);
        for (int i = 0; i < count; ++i) {
            final long id = threads[i].getId();
            // getThreadInfo returns null for a thread that has ended since enumeration, and a
            // blocked time of -1 means contention monitoring is off.
            ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(id, 0);
            if (info != null) {
                final long blocked = info.getBlockedCount();
                if (blocked != -1)
                    blockedCountStats.record(id, blocked);
                final long blocktime = info.getBlockedTime();
                if (blocktime != -1)
                    blockedTimeStats.record(id, blocktime);
            }
            // only the first thread is inspected when flags are present
            if (flags != null)
                break;
        }
        blockedCountStats.reset();
        blockedTimeStats.reset();
    }

    private void sampleCpuTime() {
        cpuTimeStats.rotate();
        int[] flags = Load.getProbe();
        Thread[] threads = new Thread[(int) poolSettings.getThreadCount()];
        int count = poolSettings.getThreadGroup().enumerate(threads);
        for (int i = 0; i < count; ++i) {
            final long id = threads[i].getId();
            // The value is in nanoseconds, or -1 when CPU timing is unavailable or the thread has
            // ended; for example 2,500,000 ns is recorded as 2 ms after integer division.
            final long cpuTime = ManagementFactory.getThreadMXBean().getThreadCpuTime(id);
            if (cpuTime != -1)
                cpuTimeStats.record(id, cpuTime / 1000000); // convert to millisecs
            // only the first thread is inspected when flags are present
            if (flags != null)
                break;
        }
        cpuTimeStats.reset();
    }

    @Override
    public Integer getMaxThreads() {
        return poolSettings.getMaxThreads();
    }

    @Override
    public Integer getMaxFreeThreads() {
        return poolSettings.getMaxFreeThreads();
    }

    @Override
    public Integer getMaxAsyncTasks() {
        return poolSettings.getMaxAsyncTasks();
    }

    @Override
    public Long getMaxQueue() {
        // Reports the pool's own limit, null when the limit is inherited, and -1 when neither
        // applies.
        if (poolSettings.hasQueueLimit())
            return poolSettings.getQueueLimit();
        if (poolSettings.isQueueLimitInherited())
            return null;
        return (long) -1;
    }

    @Override
    public Boolean getIsCpuBound() {
        return poolSettings.isCpuBound();
    }

    @Override
    public Boolean getIsAsync() {
        return poolSettings.isAsync();
    }

    @Override
    public Integer getCurrentThreads() {
        return (int) poolSettings.getThreadCount();
    }

    @Override
    public Integer getActiveThreads() {
        return (int) poolSettings.getActiveThreadCount();
    }

    @Override
    public Integer getWaitingThreads() {
        return (int) poolSettings.getWaitingThreadCount();
    }

    @Override
    public Integer getQueue() {
        return poolSettings.getQueueSize();
    }

    @Override
    public Integer getPendingAsyncTasks() {
        return poolSettings.getPendingAsyncTaskCount();
    }

    @Override
    public Long getAggregatedQueue() {
        // Null whenever the pool has no limit of its own, including when its limit is inherited.
        if (poolSettings.hasQueueLimit())
            return poolSettings.getAggregatedQueueSize();
        return null;
    }

    @Override
    public Integer getAvgQueueWaitMillis() {
        // The int cast truncates any fraction of the average.
        return (int) avgQueueWaitStats.getAverage();
    }

    @Override
    public Integer getCurrQueueWaitMillis() {
        return (int) poolSettings.getCurrentQueueWaitMillis();
    }

    @Override
    public Double getThroughput() {
        return Log.round(throughputCollector.getRate());
    }

    @Override
    public Integer getAvgExecTimeMillis() {
        return avgExecStats != null ? (int) avgExecStats.getAverage() : null;
    }

    /**
     * Re-evaluates whether contention can be inspected and returns true only when meters already
     * exist and a normal sample should be taken. It must be called with inspectionLock held.
     */
    private boolean updateContentionInspection() {
        boolean enable = false;
        if (inspectionEnabled && ManagementFactory.getThreadMXBean().isThreadContentionMonitoringSupported() &&
                ManagementFactory.getThreadMXBean().isThreadContentionMonitoringEnabled())
            enable = true;
        if (enable) {
            if (!contentionInspected) {
                // On first enabling, fresh meters get a baseline sample and false is returned.
                // Disabling drops the meters, so re-enabling always starts from a new baseline.
                blockedCountStats = new RateMeter();
                blockedTimeStats = new RateMeter();
                sampleContention();
                contentionInspected = true;
                return false;
            } else
                return true;
        } else {
            if (contentionInspected) {
                contentionInspected = false;
                blockedCountStats = null;
                blockedTimeStats = null;
            }
            return false;
        }
    }

    /**
     * Mirrors updateContentionInspection for CPU time, with a single meter.
     */
    private boolean updateCpuInspection() {
        boolean enable = false;
        if (inspectionEnabled && ManagementFactory.getThreadMXBean().isThreadCpuTimeSupported() &&
                ManagementFactory.getThreadMXBean().isThreadCpuTimeEnabled())
            enable = true;
        if (enable) {
            if (!cpuInspected) {
                cpuTimeStats = new RateMeter();
                sampleCpuTime();
                cpuInspected = true;
                return false;
            } else
                return true;
        } else {
            if (cpuInspected) {
                cpuInspected = false;
                cpuTimeStats = null;
            }
            return false;
        }
    }

    @Override
    public void startThreadInspection() {
        // Running the update methods here takes the baseline now rather than on the next
        // takeSample. If the JVM has timing disabled, nothing is created, but takeSample retries
        // on every pass while inspectionEnabled stays true.
        synchronized (inspectionLock) {
            inspectionEnabled = true;
            updateContentionInspection();
            updateCpuInspection();
        }
    }

    @Override
    public void endThreadInspection() {
        synchronized (inspectionLock) {
            // With the flag cleared, the update methods drop every meter, so the three getters
            // below return null.
            inspectionEnabled = false;
            updateContentionInspection();
            updateCpuInspection();
        }
    }

    @Override
    public Long getAvgBlocksCount() {
        synchronized (inspectionLock) {
            if (contentionInspected)
                return blockedCountStats.getRate();
            else
                return null;
        }
    }

    @Override
    public Long getAvgBlockedTime() {
        synchronized (inspectionLock) {
            if (contentionInspected) {
                final long time = blockedTimeStats.getRate();
                // Rates above 1000 are capped, so 1350 becomes 1000 while 400 passes unchanged.
                return time <= 1000 ? time : Long.valueOf(1000);
            } else
                return null;
        }
    }

    @Override
    public Long getAvgCPUTime() {
        synchronized (inspectionLock) {
            if (cpuInspected) {
                final long time = cpuTimeStats.getRate();
                return time <= 1000 ? time : Long.valueOf(1000);
            } else
                return null;
        }
    }

    // accessors for the collectors
    static EventCounter getQueueStats(ThreadPool pool) {
        return pool.queueStats;
    }

    static EventCounter getExecStats(ThreadPool pool) {
        return pool.execStats;
    }

}
