/*
 * Declares read-only JMX attributes with the same message counters, frequencies and connection
 * counts (with peaks) as the per-broker interface, but without its connection settings or its
 * client, topic and connection lists.
 */
package cool.mqtt.jmx;

public interface GlobalMqttStatusMBean {
	public Long   getCumulUpstreamMessages();
	public Double getUpstreamMessageFrequency();
	public Double getMaxUpstreamMessageFrequency();
	public Long   getCumulDownstreamMessages();
	public Double getDownstreamMessageFrequency();
	public Double getMaxDownstreamMessageFrequency();
	public Integer getClientConnections();
	public Integer getMaxClientConnections();
	public Integer getSharedBrokerConnections();
	public Integer getMaxSharedBrokerConnections();
	public Integer getDedicatedBrokerConnections();
	public Integer getMaxDedicatedBrokerConnections();
	public Integer getBrokerConnections();
	public Integer getMaxBrokerConnections();
}
