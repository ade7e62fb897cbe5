/*
 * Gathers load figures from thread pools, performance collectors and NIO selectors, and exposes
 * them as management attributes. The attach methods file each source into a StatsRegistry, a
 * single field, or a map of LoadPublisher keyed by pool name. takeSample samples the two
 * extra-time averagers, records each mapped pool's load and reads the write selector's queue, and
 * the getters later read those values. Access to the pool map is guarded by locking on the map
 * itself. When the static probe is non-null, a pool can be filed under every stage it has, and
 * scans of the pool map stop after their first entry.
 */
package com.soldanor.jmx;

import com.soldanor.init.Initializer;
import com.soldanor.metrics.Averager;
import com.soldanor.metrics.EventCounter;
import com.soldanor.metrics.BaseMonitoringMBean;
import com.soldanor.metrics.StatsRegistry;
import com.soldanor.net.nio.select.QueueSample;
import com.soldanor.net.nio.select.SelectorMonitor;
import com.soldanor.runtime.SystemInfo;
import com.soldanor.runtime.scheduler.PerformanceCollector;
import com.soldanor.runtime.scheduler.QueueCollector;
import com.soldanor.runtime.scheduler.StageType;
import com.soldanor.runtime.scheduler.ThreadPool;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Load extends BaseMonitoringMBean implements LoadMBean
{
    static
    {
        if (getProbe() != null)
            setProbe(new int[4]);
    }
    
    /**
     * @return the probe
     */
    public static int[] getProbe()
    {
        return probe;
    }

    /**
     * @param probe the probe to set
     */
    public static void setProbe(int[] probe)
    {
        Load.probe = probe;
    }

    /**
     * These four accessors give code in this package access to a given Load's pool-wide
     * registries, which are otherwise private.
     */
    static StatsRegistry getPoolQueueStats(Load load)
    {
        return load.poolQueueStats;
    }

    static StatsRegistry getActivePooledThreadStats(Load load)
    {
        return load.activePooledThreadStats;
    }

    static StatsRegistry getWaitingPooledThreadStats(Load load)
    {
        return load.waitingPooledThreadStats;
    }

    static StatsRegistry getTotalPooledThreadStats(Load load)
    {
        return load.totalPooledThreadStats;
    }

    public static Load create()
    {
        return new Load();
    }
    
    /**
     * Each averager is built over its own event counter; attachPerformanceCollector decides which
     * collectors feed those counters.
     */
    private Load()
    {
        extraSleepStats = new Averager(sleepSamples, false);
        extraWaitStats = new Averager(waitSamples, false);
    }
    /**
     * The pool must already be attached under activeThreadPool. With assertions on, a missing name
     * fails the assert; without them, the null publisher throws at attach.
     */
    public void attachQueuePerformanceCollector(QueueCollector collector, String activeThreadPool)
    {
        synchronized (threadPoolsByName)
        {
            LoadPublisher publisher = threadPoolsByName.get(activeThreadPool);
            assert publisher != null;
            publisher.attach(collector);
        }
    }
    /**
     * Every collector adds a DelayListener to delayStats. Detailed is tested before basic, so a
     * collector reporting both feeds sleepSamples. A collector that is neither gets only a
     * LoadListener and no sample counter.
     */
    public void attachPerformanceCollector(PerformanceCollector collector)
    {
        delayStats.add(new DelayListener(this, collector));
        EventCounter recorder;
        if (collector.isDetailed())
            recorder = sleepSamples;
        else if (collector.isBasic())
            recorder = waitSamples;
        else
        {
            collector.addListener(new LoadListener(this));
            return;
        }
        collector.addListener(new LoadRecorderListener(this, recorder));
    }
    public void attachThreadPool(ThreadPool threadstats)
    {
        int[] probe = getProbe();
        for (;;)
        {
            LoadPublisher publisher = new LoadPublisher(this, threadstats);
            synchronized (threadPoolsByName)
            {
                // put replaces any publisher already held under the same name, so the older one
                // stops being sampled. The assert reports such a duplicate only when assertions
                // are enabled.
                LoadPublisher oldPublisher = threadPoolsByName.put(threadstats.getName(), publisher);
                assert oldPublisher == null;
            }
            // Listener registration runs after the map lock is released.
            publisher.registerListeners();
            break;
        }
        // A single listener object is shared by every registry this pool is added to below.
        ThreadPoolListener listener = new ThreadPoolListener(this, threadstats);
        // Activities: only the first matching stage is considered, unless the probe is set
        stages:
        {
            // Each check below breaks out after its first match unless the probe is set. For a
            // pool with ACCEPT and PUMP stages, a null probe files it only in
            // httpAcceptQueueStats; a set probe files it in pumpQueueStats as well.
            if (threadstats.hasStage(StageType.ACCEPT))
            {
                httpAcceptQueueStats.add(listener);
                if (probe == null)
                    break stages;
            }
            if (threadstats.hasStage(StageType.SERVER))
            {
                // SERVER pools go into the same registry as ACCEPT pools, so
                // getQueueStageHTTPAccept sums the queues of both kinds.
                httpAcceptQueueStats.add(listener);
                if (probe == null)
                    break stages;
            }
            if (threadstats.hasStage(StageType.SNAPSHOT))
            {
                // Snapshot and events pools are held as single references, not registries; a
                // second pool with the same stage would overwrite the first.
                assert snapshotThreadPool == null;
                snapshotThreadPool = threadstats;
                if (probe == null)
                    break stages;
            }
            if (threadstats.hasStage(StageType.EVENTS))
            {
                assert eventsThreadPool == null;
                eventsThreadPool = threadstats;
                if (probe == null)
                    break stages;
            }
            if (threadstats.hasStage(StageType.PUMP))
            {
                pumpQueueStats.add(listener);
                if (probe == null)
                    break stages;
            }
            if (threadstats.hasStage(StageType.SSL))
            {
                // The assert expects at most two handshake pools to be registered.
                assert handshakeQueueStats.size() < 2;
                handshakeQueueStats.add(listener);
                if (probe == null)
                    break stages;
            }
            if (threadstats.hasStage(StageType.MPN_EXECUTOR))
            {
                mpnExecutorQueueStats.add(listener);
                if (probe == null)
                    break stages;
            }
            if (threadstats.hasStage(StageType.MPN_TAKEOVER))
            {
                // Takeover pools share mpnExecutorQueueStats with executor pools, so
                // getQueueStageMPNExecutor sums both.
                mpnExecutorQueueStats.add(listener);
                if (probe == null)
                    break stages;
            }
            if (threadstats.hasStage(StageType.MPN_NOTIFIER))
            {
                mpnNotifierQueueStats.add(listener);
                if (probe == null)
                    break stages;
            }
            
            // Control reaches this line only when no earlier check broke out. With assertions on,
            // the pool must then report the OTHER stage.
            assert threadstats.hasStage(StageType.OTHER);
        }
        
        // While the Initializer has no state, the probe is cleared, so later map scans cover
        // every entry.
        if (Initializer.getState() == null)
            setProbe(null);
    }
    /**
     * Only one write monitor is kept, and a later call replaces it.
     */
    public void attachWriteStats(SelectorMonitor monitor)
    {
        writeSelectorStats = monitor;
    }
    public void attachSelectorPool(SelectorMonitor stats)
    {
        selectorPoolStats.add(new SelectorListener(this, stats));
    }
    public void takeSample()
    {
        extraSleepStats.sample();
        extraWaitStats.sample();

        int[] probe = getProbe();
        
        synchronized(threadPoolsByName)
        {
            for (Iterator<Map.Entry<String,LoadPublisher>> it = threadPoolsByName.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry<String,LoadPublisher> entry = it.next();
                LoadPublisher publisher = entry.getValue();
                
                // Load is read for every publisher, not just those with a counter, because the
                // removal test below needs it.
                long load = publisher.source.getLoad();
                // Only publishers with a counter feed their averager, passing 1 and the current
                // load. getAveragePoolQueueWait reads these averagers.
                if (publisher.counter != null)
                    publisher.averager.record(1L, load);
                // terminated pools with no load left are dropped
                if (load == 0 && publisher.source.isTerminated())
                    it.remove();
                if (probe != null) break;
            }

        }
        
        // Until a write monitor is attached and sampled, the sample stays null and both NIO
        // write-queue getters return 0.
        if (writeSelectorStats != null)
            writeQueueSample = writeSelectorStats.sample();
    }
    public Integer getTotalJVMThreads()
    {
        return SystemInfo.getThreadCount();
    }
    public Integer getTotalPoolQueue()
    {
        // Registry totals are narrowed to int by the cast, and so are the stage totals below.
        return (int) poolQueueStats.getTotal();
    }
    public Integer getTotalPooledThreads()
    {
        return (int) totalPooledThreadStats.getTotal();
    }
    public Integer getActivePooledThreads()
    {
        return (int) activePooledThreadStats.getTotal();
    }
    public Integer getWaitingPooledThreads()
    {
        return (int) waitingPooledThreadStats.getTotal();
    }
    public Integer getQueueStageSnapshot()
    {
        // Returns 0 until a pool with the SNAPSHOT stage has been attached.
        return snapshotThreadPool != null ? snapshotThreadPool.getQueueSize()
                : 0;
    }
    public Integer getQueueStageEvents()
    {
        return eventsThreadPool != null ? eventsThreadPool.getQueueSize() : 0;
    }
    public Integer getQueueStagePump()
    {
        return (int) pumpQueueStats.getTotal();
    }
    public Integer getQueueStageHTTPAccept()
    {
        return (int) httpAcceptQueueStats.getTotal();
    }
    public Integer getQueueStageMPNExecutor()
    {
        return (int) mpnExecutorQueueStats.getTotal();
    }
    public Integer getQueueStageMPNNotifier()
    {
        return (int) mpnNotifierQueueStats.getTotal();
    }
    public Integer getQueueStageHandshake()
    {
        return (int) handshakeQueueStats.getTotal();
    }
    // Thread Pool Status
    public List<String> getThreadPools()
    {
        // The names are copied under the lock, so the returned list does not change when pools are
        // later attached or removed.
        final List<String> threadPools = new ArrayList<String>();
        synchronized (threadPoolsByName)
        {
            threadPools.addAll(threadPoolsByName.keySet());
        }
        return threadPools;
    }
    public Integer getCurrentNIOWriteQueue()
    {
        return writeQueueSample != null ? writeQueueSample.queueSize : 0;
    }
    public Long getCurrentNIOWriteQueueWait()
    {
        return writeQueueSample != null ? writeQueueSample.queueWait : 0L;
    }
    public Integer getActiveNIOWriteSelectors()
    {
        return writeSelectorStats != null ? writeSelectorStats
                .getActiveCount() : 0;
    }

    public Integer getTotalNIOSelectors()
    {
        return (int) selectorPoolStats.getTotal();
    }

    public Integer getExtraSleepMillis()
    {
        // The cast drops any fractional part of the average, so 2.9 ms is reported as 2.
        return (int) extraSleepStats.getAverage();
    }
    public Integer getExtraWaitMillis()
    {
        return (int) extraWaitStats.getAverage();
    }
    /**
     * Returns the plain mean of the per-pool averages of publishers that have a counter. For
     * example, averages of 4.0 and 7.0 give 5, and no such publisher gives 0. When the probe is
     * set, only the first entry counts.
     */
    public Integer getAveragePoolQueueWait()
    {
        synchronized (threadPoolsByName)
        {
            double value = 0.0;
            int n = 0;
            
            int[] probe = getProbe();
            
            for (Iterator<Map.Entry<String,LoadPublisher>> it = threadPoolsByName.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry<String,LoadPublisher> entry = it.next();
                LoadPublisher publisher = entry.getValue();
                if (publisher.counter != null)
                {
                    value += publisher.averager.getAverage();
                    ++n;
                }
                if (probe != null) break;
            }
            return n == 0 ? 0 : (int)(value / n);
        }
    }
    public Integer getDelayMillis()
    {
        return (int) delayStats.getAverage();
    }
    // CPU TIME ENABLING
    private static void setThreadInspection(boolean on)
    {
        // Each switch is flipped only if the JVM supports it, because ThreadMXBean throws
        // UnsupportedOperationException otherwise. The setting applies to the whole JVM, not just
        // one pool.
        final ThreadMXBean tmxb = ManagementFactory.getThreadMXBean();
        if (tmxb.isThreadContentionMonitoringSupported())
            tmxb.setThreadContentionMonitoringEnabled(on);
        if (tmxb.isThreadCpuTimeSupported())
            tmxb.setThreadCpuTimeEnabled(on);
    }
    public void enableThreadInspection()
    {
        setThreadInspection(true);
    }
    public void disableThreadInspection()
    {
        setThreadInspection(false);
    }
    // Current interface statistics
    private final StatsRegistry httpAcceptQueueStats = new StatsRegistry();
    /**
     * One registry per stage, filled by attachThreadPool and summed by the matching getQueueStage
     * getter.
     */
    private final StatsRegistry handshakeQueueStats = new StatsRegistry();
    private final StatsRegistry pumpQueueStats = new StatsRegistry();
    private final StatsRegistry mpnExecutorQueueStats = new StatsRegistry();
    private final StatsRegistry mpnNotifierQueueStats = new StatsRegistry();
    // General Pool statistics
    private final StatsRegistry poolQueueStats = new StatsRegistry();
    /**
     * These pool-wide registries are filled through the static accessors above, not by any method
     * of this class.
     */
    private final StatsRegistry activePooledThreadStats = new StatsRegistry();
    private final StatsRegistry waitingPooledThreadStats = new StatsRegistry();
    private final StatsRegistry totalPooledThreadStats = new StatsRegistry();
    // Current snapshot statistics
    private volatile ThreadPool snapshotThreadPool;
    // Current events statistics
    private volatile ThreadPool eventsThreadPool;
    // Current NIO threads statistics
    private volatile QueueSample writeQueueSample;
    /**
     * Set by attachWriteStats and read by takeSample and getActiveNIOWriteSelectors from other
     * threads, hence volatile.
     */
    private volatile SelectorMonitor writeSelectorStats;
    private final StatsRegistry selectorPoolStats = new StatsRegistry();
    /**
     * Filled with one DelayListener per attached performance collector; getDelayMillis reports its
     * average.
     */
    private final StatsRegistry delayStats = new StatsRegistry();
    // Current extra wait times
    private final EventCounter sleepSamples = new EventCounter();
    /**
     * Samples sleepSamples on each takeSample; getExtraSleepMillis reports its average.
     */
    private final Averager extraSleepStats;
    private final EventCounter waitSamples = new EventCounter();
    /**
     * Samples waitSamples on each takeSample; getExtraWaitMillis reports its average.
     */
    private final Averager extraWaitStats;
    
    // General memory fields
    private final HashMap<String,LoadPublisher> threadPoolsByName = 
        new HashMap<String,LoadPublisher>();

    // When set, the thread pool scans stop after their first entry
    private static int[] probe;
    
}
