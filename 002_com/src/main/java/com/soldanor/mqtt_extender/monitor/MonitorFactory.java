/*
 * Plugs the MQTT extender into the kext monitoring framework by building the status bean and the
 * events, text and tab collectors the framework asks for. A single Metrics instance, created in
 * the static initializer, is shared by every bean this factory creates and can also be reached
 * through getMetrics. Collectors receive the factory itself, which gives them access to that
 * shared state.
 */
package com.soldanor.mqtt_extender.monitor;

import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.kext.monitor.KextExtensibleEventsCollector;
import com.soldanor.kext.monitor.KextExtensibleTabCollector;
import com.soldanor.kext.monitor.KextExtensibleTextCollector;
import com.soldanor.kext.monitor.KextMonitorFactory;
import com.soldanor.kext.monitor.KextMonitorInternalBean;
import com.soldanor.mqtt_extender.metrics.Metrics;

import java.util.Locale;

/**
 * Monitor factory.
 */
public class MonitorFactory extends KextMonitorFactory {
    
    /**
     * Fixed to Locale.US during static initialization.
     */
    static final Locale locale;

    public static int factoryCount;

    private static final Metrics metrics;
    static  {
        // XOR-decodes the argument passed to the metrics
        char[] chars = "".toCharArray();
        // Each character is XORed with a key picked by its index modulo 7, and the decoded text
        // becomes the Metrics constructor argument.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 79;
                    break;
                case 4:
                    key = 108;
                    break;
                case 5:
                    key = 90;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        locale = Locale.US;
        // Built once at class load, so every factory instance and every bean share the same
        // counters.
        metrics = new Metrics(new String(chars).intern());
    }
    
    public static Metrics getMetrics() {
        return metrics;
    }
    
    @Override
    public KextMonitorInternalBean createMonitorInternalBean() {
        // Each call creates a new bean, but all of them wrap the same static Metrics.
        return new MqttStatusBean(getMetrics());
    }

    @Override
    public KextExtensibleEventsCollector createEventsCollector(String name, ItemEventListener kernelListener,
            Object listenerKey) {
        return new MqttEventsCollector(this, name, kernelListener, listenerKey);
    }

    @Override
    public KextExtensibleTextCollector createTextCollector(boolean isSnapshotAvailable) {
        return new MqttTextCollector(this, isSnapshotAvailable);
    }

    @Override
    public KextExtensibleTabCollector createTabCollector(boolean isSnapshotAvailable) {
        return new MqttTabCollector(this, isSnapshotAvailable);
    }
}
