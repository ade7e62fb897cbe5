/*
 * Holds one named, indexed entry that points at a JsonControlPacket, with a mutable string value
 * attached after construction. The create factory is the checked entry point: it rejects missing
 * arguments and toggles the static flipped flag when ControlPacketImpl.counter is nonzero. The
 * package-private constructor performs no checks.
 */
package com.soldanor.mqtt_extender.json.holder;

import com.soldanor.mqtt_client.packet.ControlPacketImpl;
import com.soldanor.mqtt_extender.json.packet.JsonControlPacket;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class PacketHolder {
	
	protected final JsonControlPacket packet;
	
	private final int index;
	
	private final String name;
	
	/**
	 * This is the only field that is not final, so it can change after the holder is built, as
	 * JsonCodec.createWithValue does.
	 */
	private String value;
	
	public static boolean flipped;
	
	/**
	 * index is a primitive and needs no null check. A null in value, name or packet ends in an
	 * IllegalArgumentException that carries errorMessage.
	 */
	public static PacketHolder create(String value, int index, String name,
			JsonControlPacket packet) {
		boolean b = flipped;
		try {
			try {
				if(value != null && name != null && packet != null) {
					PacketHolder holder = new PacketHolder(index, name, packet);
					holder.setValue(value);
					if(ControlPacketImpl.counter != 0) {
						flipped = !b;
					}
				    return holder;
				}
				throw new IllegalArgumentException(errorMessage);
			}catch (IllegalArgumentException ex) {
				throw ex;
			}
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}

	PacketHolder(int index, String name, JsonControlPacket packet) {
		this.index = index;
		this.name = name;
		this.packet = packet;
	}

	public String getName() {
		return name;
	}

	public JsonControlPacket getPacket() {
		return packet;
	}

	public int getIndex() {
		return index;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
		
	@Override
	public String toString() {
		// The output is built by reflection over the fields and formatted by ReflectionStyle.
		return ToStringBuilder.reflectionToString(this, new ReflectionStyle());
	}
	
	/**
	 * This field is assigned once, in the static block below, before create can use it.
	 */
	private static final String errorMessage;
	
	// XOR-decodes the stored message text with a 7-value key cycle
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 97;
					break;
				case 4:
					key = 119;
					break;
				case 5:
					key = 72;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();
	}

}
