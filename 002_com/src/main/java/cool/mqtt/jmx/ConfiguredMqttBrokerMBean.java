/*
 * Declares read-only JMX attributes for one configured broker: its connection settings, message
 * counts and current and peak frequencies in each direction, client and broker connection counts
 * with their peaks, and lists of client ids, topics and connection identifiers.
 */
package cool.mqtt.jmx;

import java.util.List;

public interface ConfiguredMqttBrokerMBean {
	/**
	 * JMX exposes each getter as an attribute named without the get prefix, so this one is
	 * Address; with no setters, every attribute is read-only.
	 */
	public String getAddress();
	public Integer getConnectionTimeout();
	public String getClientIdPrefix();
	public Integer getKeepAlive();
	public Long   getCumulUpstreamMessages();
	public Double getUpstreamMessageFrequency();
	public Double getMaxUpstreamMessageFrequency();
	public Long   getCumulDownstreamMessages();
	public Double getDownstreamMessageFrequency();
	public Double getMaxDownstreamMessageFrequency();

	public Integer getClientConnections();
	public Integer getMaxClientConnections();
	public List<String> getClientIdList();
	public List<String> getTopicList();

	public Integer getSharedBrokerConnections();
	public Integer getMaxSharedBrokerConnections();
	public Integer getDedicatedBrokerConnections();
	public Integer getMaxDedicatedBrokerConnections();
	public Integer getBrokerConnections();
	public Integer getMaxBrokerConnections();
	public List<String> getConnectionUIDList();
}
