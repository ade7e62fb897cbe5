package com.soldanor.mqtt_extender.json.packet;

/**
 * As a <b>QoS 2</b> server, makes sure that the client has correctly received a PUBLISH packet.
 * 
 * <pre style='display:none'>
 * Encoded example ðŸ¡†
 * 
 * { "type":"PUBCOMP", "packetId":1 }
 * </pre>
 */
public final class JPubComp extends JsonControlPacket {

	private final int packetId;
	
	public JPubComp(int packetId) {
		super(JsonControlPacketType.PUBCOMP);
		this.packetId = packetId;
	}
	
	public int getPacketId() {
		return packetId;
	}
}
