/*
 * Builds the JMX status MBean for a data adapter, which is always a GlobalMqttStatus over the
 * metrics returned by MonitorFactory.getMetrics().
 */
package com.soldanor.mqtt_extender;

import com.soldanor.kext.jmx.KextBaseMBean;
import com.soldanor.kext.jmx.KextMBeanFactory;
import com.soldanor.mqtt_extender.monitor.MonitorFactory;
import com.soldanor.mqtt_extender.jmx.GlobalMqttStatus;

class DataAdapterMBeanFactory extends KextMBeanFactory {

    private final static String DEFAULT = decode("");

    final MqttExtenderDataAdapter adapter;

    // XOR string decoding with a cyclic key; the result is interned
    private static String decode(String s) {
        final int[] key = {92, 103, 106, 94, 31, 15, 119};
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        return new String(chars).intern();
    }

    DataAdapterMBeanFactory(MqttExtenderDataAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public KextBaseMBean createDataAdapterMBean(String dataAdapterName,
            String clusterMemberId) {
        // An adapter name equal to DEFAULT gets a null second argument. Any other name gets a
        // label built from the adapter name followed by the cluster member id, so members of a
        // cluster get distinct labels.
        if (DEFAULT.equals(dataAdapterName)) {
            return new GlobalMqttStatus(MonitorFactory.getMetrics(), null);
        } else {
            return new GlobalMqttStatus(MonitorFactory.getMetrics(),
                    dataAdapterName + "" + clusterMemberId);
        }
    }
}
