/*
 * DISCONNECT packet with no fields besides the type it fixes.
 */
package com.soldanor.mqtt_extender.json.packet;

public final class JDisconnect extends JsonControlPacket {
	
	public JDisconnect() {
		super(JsonControlPacketType.DISCONNECT);
	}

}
