/*
 * Creates brokers for the extender and tears them down. Each broker gets its own Metrics, built
 * from the broker name, the factory's Metrics and the init date, and activated at once. The broker
 * is wrapped in a ConfiguredMqttBroker together with a description and registered as an MBean.
 * dispose only removes that MBean registration.
 */
package com.soldanor.mqtt_extender;

import com.soldanor.mqtt_client.ClientOptions;
import com.soldanor.mqtt_extender.broker.Broker;
import com.soldanor.mqtt_extender.broker.BrokerCreator;
import com.soldanor.mqtt_extender.broker.BrokerSettings;
import com.soldanor.mqtt_extender.metrics.Metrics;
import com.soldanor.mqtt_extender.jmx.ConfiguredMqttBroker;

class BrokerFactory implements BrokerCreator {

  private final static String FORMAT = decode("");

  private final Metrics metrics;

  // XOR string decoding with a cyclic key
  private static String decode(String s) {
    // Each char is XORed with the key entry at its position modulo 7, and the result is interned.
    final int[] key = {55, 13, 107, 44, 18, 54, 91};
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    return new String(chars).intern();
  }

  public BrokerFactory(Metrics metrics) {
    this.metrics= metrics;
  }

  @Override
  public Broker create(BrokerSettings settings, long initDate) {
    Metrics brokerMetrics = new Metrics(settings.getName(), this.metrics, initDate);

    brokerMetrics.activate();

    // build an object to hold this broker configuration
    // and statistics.
    ConfiguredMqttBroker broker = new ConfiguredMqttBroker(brokerMetrics, describe(settings), settings);

    // attach the mbean
    MqttExtenderBrandExtension.attachMBean(broker);

    return broker;
  }


  /**
   * With client options set, the description is FORMAT filled with the host and the port; without
   * them, it falls back to the broker name.
   */
  private static String describe(BrokerSettings settings) {
    if (settings.hasClientOptions()) {
      ClientOptions clo = settings.getClientOptions();
      return String.format(FORMAT, clo.getHost(), clo.getPort());
    } else {
      return settings.getName();
    }
  }

  @Override
  public void dispose(Broker broker) {
    MqttExtenderBrandExtension.detachMBean(broker);
  }
}
