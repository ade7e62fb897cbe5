package com.soldanor.mqtt_extender.monitor;

import com.soldanor.kext.monitor.KextExtensibleTextCollector;

/**
 * The text monitoring of the extension, made by its {@link MonitorFactory}.
 */
final class MqttTextCollector extends KextExtensibleTextCollector {

    final MonitorFactory factory;

    MqttTextCollector(MonitorFactory factory, boolean isSnapshotAvailable) {
        super(isSnapshotAvailable);
        this.factory = factory;
    }
}
