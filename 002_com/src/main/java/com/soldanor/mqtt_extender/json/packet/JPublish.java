package com.soldanor.mqtt_extender.json.packet;

import com.soldanor.mqtt_client.packet.Publish;

/**
 * Issued by the client to send a {@link JMessage} to the server.
 * 
 * <pre style='display:none'>
 * Encoded example ðŸ¡†
 * 
 * { "type":"PUBLISH", "packetId":1, "message":{"qos":2, "duplicate":false, "retained":true, "destinationName":"/hello", "payload":"aGVsbG8gdGhlcmU="} }
 * </pre>
 */
public final class JPublish extends JsonControlPacket {
	
	private Integer packetId; // is non-null only if QoS is not 0  

	private final JMessage message;

	public JPublish(Integer packetId, JMessage message) {
		super(JsonControlPacketType.PUBLISH);
		this.packetId = packetId;
		this.message = message;
	}
	
	public JPublish(JMessage message) {
		this(null, message);
	}
	
	public JMessage getMessage() {
		return message;
	}
	
	/**
	 * Only when QoS is not 0. For example, its value is useful for a later acknowledgment PUBACK/PUBREC. 
	 */
	public Integer getPacketId() {
		return packetId;
	}
	
	public static Publish to(JPublish jp) {
		return new Publish(jp.getPacketId(), JMessage.to(jp.getMessage()));
	}
	
	public static JPublish from(Publish p) {
		return new JPublish(p.getPacketId(), JMessage.from(p.getMessage()));
	}
}
