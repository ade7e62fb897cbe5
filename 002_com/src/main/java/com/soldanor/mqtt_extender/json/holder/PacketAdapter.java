package com.soldanor.mqtt_extender.json.holder;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldanor.mqtt_extender.json.packet.JsonControlPacket;

import java.lang.reflect.Type;

/**
 * Reads a {@link PacketHolder} back from its JSON form; its value is set apart.
 */
public class PacketAdapter implements JsonDeserializer<PacketHolder> {

	@Override
	public PacketHolder deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
		JsonObject o = json.getAsJsonObject();
		return new PacketHolder(o.get("index").getAsInt(), o.get("name").getAsString(),
				context.deserialize(o.get("packet"), JsonControlPacket.class));
	}
}
