package com.soldanor.mqtt_extender.monitor;

import com.soldanor.kext.monitor.KextExtensibleTabCollector;

/**
 * The tabular monitoring of the extension, made by its {@link MonitorFactory}.
 */
final class MqttTabCollector extends KextExtensibleTabCollector {

    final MonitorFactory factory;

    MqttTabCollector(MonitorFactory factory, boolean isSnapshotAvailable) {
        super(isSnapshotAvailable);
        this.factory = factory;
    }
}
