package com.soldanor.mqtt_extender.monitor;

import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.kext.monitor.KextExtensibleEventsCollector;

/**
 * The monitoring events of the extension, made by its {@link MonitorFactory}.
 */
final class MqttEventsCollector extends KextExtensibleEventsCollector {

    final MonitorFactory factory;

    MqttEventsCollector(MonitorFactory factory, String itemId, ItemEventListener listener, Object context) {
        super(itemId, listener, context);
        this.factory = factory;
    }
}
