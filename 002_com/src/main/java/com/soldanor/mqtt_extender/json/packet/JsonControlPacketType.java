package com.soldanor.mqtt_extender.json.packet;

/**
 * The kinds of JSON control packets, each with the class that models it.
 */
public enum JsonControlPacketType {
	CONNECT(JConnect.class),
	DISCONNECT(JDisconnect.class),
	PUBLISH(JPublish.class),
	PUBACK(JPubAck.class),
	PUBREC(JPubRec.class),
	PUBREL(JPubRel.class),
	PUBCOMP(JPubComp.class),
	SUBSCRIBE(JSubscribe.class),
	SUBACK(JSubAck.class),
	UNSUBSCRIBE(JUnsubscribe.class),
	UNSUBACK(JUnsubAck.class);

	private final Class<? extends JsonControlPacket> packetClass;

	private JsonControlPacketType(Class<? extends JsonControlPacket> packetClass) {
		this.packetClass = packetClass;
	}

	public Class<? extends JsonControlPacket> getPacketClass() {
		return packetClass;
	}
}
