package com.soldanor.mqtt_extender.json.packet;

/**
 * Published by the client to revoke the subscription performed with the corresponding {@link JSubscribe}.
 * 
 * <pre style='display:none'>
 * Encoded example ðŸ¡†
 * 
 * { "type":"UNSUBSCRIBE", "packetId":1, "topicFilter":"#" }
 * </pre>
*/
public final class JUnsubscribe extends JsonControlPacket {

	protected final int packetId;
	protected final String topicFilter;

	public JUnsubscribe(int packetId, String topicFilter) {
		super(JsonControlPacketType.UNSUBSCRIBE);
		this.packetId = packetId;
		this.topicFilter = topicFilter;
	}
	
	public String getTopicFilter() {
		return topicFilter;
	}
	
	public int getPacketId() {
		return packetId;
	}
}
