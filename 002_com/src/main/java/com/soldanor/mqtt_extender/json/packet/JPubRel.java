package com.soldanor.mqtt_extender.json.packet;

/**
 * Issued by the client to acknowledged the client message.
 * 
 * <pre style='display:none'>
 * Encoded example ðŸ¡†
 * 
 * { "type":"PUBREL", "packetId":1, "restored":false }
 * </pre>
 */
public final class JPubRel extends JsonControlPacket {

	private final int packetId;

	/*
	 * Could be missing, in this case restored = false.
	 */
	private final boolean restored;
	
	public JPubRel(int packetId, boolean restored) {
		super(JsonControlPacketType.PUBREL);
		this.packetId = packetId;
		this.restored = restored;
	}
	
	public int getPacketId() {
		return packetId;
	}

	/**
	 * Whether PUBREL is issued just by client or it also contains its copy of MQTT Publish packet.  
	 */
	public boolean isRestored() {
		return restored;
	}
}
