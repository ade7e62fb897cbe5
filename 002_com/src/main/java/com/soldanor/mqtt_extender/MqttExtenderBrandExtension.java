/*
 * Main entry class for the kernel extension framework. init hands setup to ExtenderInitializer,
 * and each getter returns a new MBean, monitor or provider-configuration helper on every call. The
 * static agent field, set through BrandMBeanFactory, lets attachMBean and detachMBean register
 * brokers by name. Until the agent is set, both calls do nothing.
 */
package com.soldanor.mqtt_extender;

import com.soldanor.kext.KextBrandExtension;
import com.soldanor.kext.KextInitException;
import com.soldanor.kext.KextLogger;
import com.soldanor.kext.jmx.KextAgentForOnDemandMBeans;
import com.soldanor.kext.jmx.KextMBeanFactory;
import com.soldanor.kext.monitor.KextMonitorFactory;
import com.soldanor.kext.providers.KextProviderConfHelper;
import com.soldanor.mqtt_extender.broker.Broker;
import com.soldanor.mqtt_extender.monitor.MonitorFactory;

import java.io.File;
import java.util.Map;

/**
 * Ligthstreamer Kernel Extension API main class.
 */
public class MqttExtenderBrandExtension implements KextBrandExtension {

    // Error messages

    private static final KextInitException initException = new KextInitException(
            decode(""));

    // XOR string decoding with a cyclic key
    private static String decode(String s) {
        final int[] key = {125, 6, 122, 32, 34, 54, 121};
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        return new String(chars).intern();
    }

    public void init(Map<String, String> options, KextLogger logger)
            throws KextInitException {

        // A false result is turned into the single shared initException, so the same instance is
        // thrown on every failed init.
        boolean ok = ExtenderInitializer.initialize(options, this);

        if (!ok)
            throw initException;
    }

    public KextMBeanFactory getMBeanFactory() {
        return new BrandMBeanFactory(this);
    }

    public KextMonitorFactory getMonitorFactory() {
        return new MonitorFactory();
    }

    public KextProviderConfHelper getProviderConfHelper(
            File enclosingElementFolder, KextLogger logger) {
        return new ProviderConfHelper(enclosingElementFolder, logger);
    }

    public static KextAgentForOnDemandMBeans agent = null;

    public static void attachMBean(Broker mbean) {
        if (agent != null) {
            // The broker is registered under its name, so detachMBean must get a broker whose
            // getName() still returns that same value.
            agent.attachMBean(mbean, mbean.getName());
        }
    }

    public static void detachMBean(Broker mbean) {
        if (agent != null) {
            agent.detachMBean(mbean, mbean.getName());
        }
    }

}
