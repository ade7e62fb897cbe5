package com.soldanor.mqtt_extender.broker;

import com.soldanor.kext.jmx.KextBaseMBean;

/**
 * A configured broker, as published on JMX under its name.
 */
public interface Broker extends KextBaseMBean {

    String getName();
}
