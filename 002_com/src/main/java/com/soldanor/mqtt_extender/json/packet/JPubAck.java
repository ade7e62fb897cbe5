package com.soldanor.mqtt_extender.json.packet;

/**
 * As a <b>QoS 1</b> server, makes sure that the client has correctly received a PUBLISH packet.
 * 
 * <pre style='display:none'>
 * Encoded example ðŸ¡†
 * 
 * { "type":"PUBACK", "packetId":1 }
 * </pre>
 */
public final class JPubAck extends JsonControlPacket {

	private final int packetId;
	
	public JPubAck(int packetId) {
		super(JsonControlPacketType.PUBACK);
		this.packetId = packetId;
	}
	
	public int getPacketId() {
		return packetId;
	}
}
