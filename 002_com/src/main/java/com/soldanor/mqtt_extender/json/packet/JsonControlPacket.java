/*
 * Base for the JSON packet classes: fixes the packet type at construction and builds toString by
 * reflecting over each subclass's fields.
 */
package com.soldanor.mqtt_extender.json.packet;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public abstract class JsonControlPacket {
	
	/**
	 * Set once by each subclass constructor; getType exposes it for dispatch.
	 */
	private final JsonControlPacketType type;
	
	public static boolean verbose;
	
	public JsonControlPacket(JsonControlPacketType type) {
		this.type = type;
	}
	
	public JsonControlPacketType getType() {
		return type;
	}
	
	@Override
	public String toString() {
		return new ReflectionToStringBuilder(this, new PacketToStringStyle()).setExcludeFieldNames(new String[]{excludedFieldName}).toString();
	}
	
	private static final String excludedFieldName = "".intern();
}
