package com.soldanor.mqtt_extender.json.packet;

/**
 * As server, issued to acknowledge an UNSUBSCRIBE packet.
 * 
 * <pre style='display:none'>
 * Encoded example ðŸ¡†
 * 
 * { "type":"UNSUBACK", "packetId":1 }
 * </pre>
 */
public final class JUnsubAck extends JsonControlPacket {

	private final int packetId;
	
	public JUnsubAck(int packetId) {
		super(JsonControlPacketType.UNSUBACK);
		this.packetId = packetId;
	}
	
	public int getPacketId() {
		return packetId;
	}
}
