package com.soldanor.metrics;

import com.soldanor.control.KextRegistry;
import com.soldanor.diagnostics.TabCollector;
import com.soldanor.diagnostics.TextCollector;
import com.soldanor.jmx.EditionDetailsMBean;
import com.soldanor.jmx.PushNotificationsMBean;
import com.soldanor.jmx.ResourceMBean;
import com.soldanor.jmx.ServerMBean;
import com.soldanor.jmx.ServerSocketMBean;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.JMException;
import javax.management.ObjectName;

/**
 * The server's MBeans: registers them on the platform MBeanServer and finds them for the parts
 * that read them. Each sample refreshes the monitoring beans and hands a {@link StatsSnapshot} to
 * the publishers and to the log collectors.
 */
public final class JmxBeans {

    private static final Map<ObjectName, Object> beans = new LinkedHashMap<ObjectName, Object>();
    private static final List<StatsPublisher> publishers = new CopyOnWriteArrayList<StatsPublisher>();
    private static final List<TextCollector> textCollectors = new CopyOnWriteArrayList<TextCollector>();
    private static final List<TabCollector> tabCollectors = new CopyOnWriteArrayList<TabCollector>();
    private static Timer sampler;

    private JmxBeans() {
    }

    /**
     * Registers an MBean on the platform MBeanServer.
     *
     * @param name its object name, as "domain:type=Type[,name=Name]"
     */
    public static ObjectName register(String name, Object bean) throws JMException {
        ObjectName objectName = new ObjectName(name);
        ManagementFactory.getPlatformMBeanServer().registerMBean(bean, objectName);
        synchronized (beans) {
            beans.put(objectName, bean);
        }
        return objectName;
    }

    /**
     * Unregisters an MBean registered here.
     */
    public static void unregister(ObjectName name) throws JMException {
        synchronized (beans) {
            beans.remove(name);
        }
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(name);
    }

    static List<ObjectName> getNames() {
        synchronized (beans) {
            return new ArrayList<ObjectName>(beans.keySet());
        }
    }

    private static <T> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<T>();
        synchronized (beans) {
            for (Object bean : beans.values()) {
                if (type.isInstance(bean)) {
                    found.add(type.cast(bean));
                }
            }
        }
        return found;
    }

    private static <T> T findFirst(Class<T> type) {
        List<T> found = find(type);
        return found.isEmpty() ? null : found.get(0);
    }

    public static ServerMBean getServerMBean() {
        return findFirst(ServerMBean.class);
    }

    public static EditionDetailsMBean getEditionDetailsMBean() {
        return findFirst(EditionDetailsMBean.class);
    }

    /**
     * @return the bean of the server socket on the given port, or null
     */
    public static ServerSocketMBean getServerSocketMBean(String port) {
        for (ServerSocketMBean socket : find(ServerSocketMBean.class)) {
            if (String.valueOf(socket.getLocalPort()).equals(port)) {
                return socket;
            }
        }
        return null;
    }

    /**
     * @return the bean of the server's sessions and connections
     */
    public static ResourceMBean getServerBean() {
        return findFirst(ResourceMBean.class);
    }

    public static PushNotificationsMBean getMpnBean() {
        return findFirst(PushNotificationsMBean.class);
    }

    public static void register(StatsPublisher publisher) {
        publishers.add(publisher);
    }

    public static void registerTextCollector(TextCollector collector) {
        textCollectors.add(collector);
    }

    public static void registerTabCollector(TabCollector collector) {
        tabCollectors.add(collector);
    }

    /**
     * Takes one sample: refreshes each monitoring bean, then hands the statistics (the brand
     * extension's monitor bean, if one is loaded) to each publisher not yet stopped, dropping the
     * stopped ones, and to the collectors.
     */
    public static void takeSample() {
        for (BaseMonitoringMBean bean : find(BaseMonitoringMBean.class)) {
            if (bean.isMonitoringEnabled()) {
                bean.takeSample();
            }
        }
        StatsSnapshot snapshot = KextRegistry.kext == null ? new StatsSnapshot()
            : KextRegistry.kext.getMonitorFactory().createMonitorInternalBean();
        snapshot.onSample();
        for (StatsPublisher publisher : publishers) {
            if (publisher.isStopped()) {
                publishers.remove(publisher);
            } else {
                publisher.publish(snapshot);
            }
        }
        for (TextCollector collector : textCollectors) {
            collector.collect(snapshot);
        }
        for (TabCollector collector : tabCollectors) {
            collector.collect(snapshot);
        }
    }

    /**
     * Takes a sample at each period, on a daemon thread, from now on.
     */
    public static synchronized void startSampling(long periodMillis) {
        if (sampler == null) {
            sampler = new Timer("Monitor sampler", true);
            sampler.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        takeSample();
                    } catch (RuntimeException e) {
                        Log.getLogger().error("Sampling failed", e);
                    }
                }
            }, periodMillis, periodMillis);
        }
    }
}
