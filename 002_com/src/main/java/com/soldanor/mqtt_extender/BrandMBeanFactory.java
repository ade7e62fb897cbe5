/*
 * Passes the MBean agent from the kernel extension framework into MqttExtenderBrandExtension's
 * static field, where attachMBean and detachMBean later use it.
 */
package com.soldanor.mqtt_extender;

import com.soldanor.kext.jmx.KextAgentForOnDemandMBeans;
import com.soldanor.kext.jmx.KextMBeanFactory;

class BrandMBeanFactory extends KextMBeanFactory {

    final MqttExtenderBrandExtension extension;

    BrandMBeanFactory(MqttExtenderBrandExtension extension) {
        this.extension = extension;
    }

    @Override
    public void setAgentForOnDemandMBeans(KextAgentForOnDemandMBeans agent) {
        MqttExtenderBrandExtension.agent = agent;
    }
}
