package com.soldanor.mqtt_extender.json.packet;

import com.soldanor.mqtt_client.packet.QoS;

/**
 * Published by the client to repeatedly receive any message sent to destination matching {@link #getTopicFilter()}.
 * QoS is just for subscription (i.e. no message will be received with an higher QoS).
 *
 * <pre style='display:none'>
 * Encoded example ðŸ¡†
 * 
 * { "type":"SUBSCRIBE", "packetId":1, "qos":2, "topicFilter":"#" }
 * </pre>
 */
public final class JSubscribe extends JsonControlPacket {
	
	protected final int packetId;
	protected final String topicFilter;
	protected final QoS qos;
	
	public JSubscribe(int packetId, String topicFilter, QoS qos) {
		super(JsonControlPacketType.SUBSCRIBE);
		this.packetId = packetId;
		this.topicFilter = topicFilter;
		this.qos = qos;
	}
	
	public String getTopicFilter() {
		return topicFilter;
	}
	
	public QoS getQos() {
		return qos;
	}
	
	public int getPacketId() {
		return packetId;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + packetId;
		result = prime * result + ((qos == null) ? 0 : qos.hashCode());
		result = prime * result + ((topicFilter == null) ? 0 : topicFilter.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		JSubscribe other = (JSubscribe) obj;
		if (packetId != other.packetId)
			return false;
		if (qos != other.qos)
			return false;
		if (topicFilter == null) {
			if (other.topicFilter != null)
				return false;
		} else if (!topicFilter.equals(other.topicFilter))
			return false;
		return true;
	}
}
