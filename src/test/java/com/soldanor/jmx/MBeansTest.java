package com.soldanor.jmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.soldanor.runtime.scheduler.PerformanceCollector;
import com.soldanor.runtime.scheduler.SizeListener;
import com.soldanor.runtime.scheduler.StageType;
import com.soldanor.scheduler.pool.ManagedPool;
import com.soldanor.scheduler.pool.TaskMonitor;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import org.junit.jupiter.api.Test;

class MBeansTest {

    /** A pump-stage pool with 3 queued tasks on 4 threads, 1 active, reporting detailed performance. */
    static final class Pool implements ManagedPool, TaskMonitor, PerformanceCollector {
        final List<SizeListener> listeners = new ArrayList<>();
        public String getName() { return "PUMP"; }
        public boolean hasStage(StageType stage) { return stage == StageType.PUMP; }
        public int getQueueSize() { return 3; }
        public long getLoad() { return 4; }
        public boolean isTerminated() { return false; }
        public long getThreadCount() { return 4; }
        public long getActiveThreadCount() { return 1; }
        public long getWaitingThreadCount() { return 3; }
        public int getMaxThreads() { return 10; }
        public int getMaxFreeThreads() { return 5; }
        public int getMaxAsyncTasks() { return 0; }
        public boolean hasQueueLimit() { return false; }
        public long getQueueLimit() { return 0; }
        public boolean isQueueLimitInherited() { return true; }
        public boolean isCpuBound() { return true; }
        public boolean isAsync() { return false; }
        public int getPendingAsyncTaskCount() { return 0; }
        public long getAggregatedQueueSize() { return 0; }
        public long getCurrentQueueWaitMillis() { return 0; }
        public ThreadGroup getThreadGroup() { return Thread.currentThread().getThreadGroup(); }
        public boolean isDetailed() { return true; }
        public boolean isBasic() { return false; }
        public void addListener(SizeListener listener) { listeners.add(listener); }
    }

    @Test
    void loadAndThreadPoolAnswerThroughThePlatformMBeanServer() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        Pool pool = new Pool();
        Load load = Load.create();
        load.attachThreadPool(pool);
        ThreadPool poolBean = ThreadPool.create(pool);
        poolBean.attachQueuePerformanceCollector(pool);
        load.attachPerformanceCollector(pool);
        ObjectName loadName = new ObjectName("com.soldanor:type=Load");
        ObjectName poolName = new ObjectName("com.soldanor:type=ThreadPool,name=PUMP");
        server.registerMBean(load, loadName);
        server.registerMBean(poolBean, poolName);
        server.registerMBean(FakeSession.create(), new ObjectName("com.soldanor:type=Session"));
        try {
            assertEquals(3, server.getAttribute(loadName, "QueueStagePump"));
            assertEquals(0, server.getAttribute(loadName, "QueueStageHTTPAccept"));
            assertEquals(4, server.getAttribute(loadName, "TotalPoolQueue"));
            assertEquals(1, server.getAttribute(loadName, "ActivePooledThreads"));
            assertEquals(Arrays.asList("PUMP"), server.getAttribute(loadName, "ThreadPools"));

            for (SizeListener listener : pool.listeners) {
                listener.onSize(20);
                listener.onWeightedSize(2, 40);
            }
            load.takeSample();
            assertEquals(20, server.getAttribute(loadName, "ExtraSleepMillis"));
            assertEquals(20, server.getAttribute(loadName, "DelayMillis"));
            assertEquals(20, server.getAttribute(poolName, "AvgQueueWaitMillis"));
            assertEquals(10, server.getAttribute(poolName, "MaxThreads"));
            assertNull(server.getAttribute(poolName, "MaxQueue"));
            poolBean.takeSample();
            server.invoke(poolName, "startThreadInspection", null, null);
            server.invoke(poolName, "endThreadInspection", null, null);
            assertNull(server.getAttribute(poolName, "AvgCPUTime"));
            assertEquals(Boolean.FALSE, server.getAttribute(new ObjectName("com.soldanor:type=Session"), "SessionMBeansEnabled"));
        } finally {
            server.unregisterMBean(loadName);
            server.unregisterMBean(poolName);
            server.unregisterMBean(new ObjectName("com.soldanor:type=Session"));
        }
    }
}
