package com.soldanor.mqtt_extender.json.packet;

/**
 * As a <b>QoS 2</b> server, acknowledged the correct reception of a client message, but it cannot tell whether or
 * not the message was actually accepted since delivery can occur asynchronously.
 * 
 * <pre style='display:none'>
 * Encoded example ðŸ¡†
 * 
 * { "type":"PUBREC", "packetId":1 }
 * </pre>
 */
public final class JPubRec extends JsonControlPacket {

	private final int packetId;
	
	public JPubRec(int packetId) {
		super(JsonControlPacketType.PUBREC);
		this.packetId = packetId;
	}
	
	public int getPacketId() {
		return packetId;
	}
}
