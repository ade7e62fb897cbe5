package com.soldanor.mqtt_extender.json.packet;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.soldanor.mqtt_client.packet.QoS;

import java.lang.reflect.Type;
import java.util.Base64;

/**
 * The JSON form of a {@link JMessage}, as in its javadoc: the QoS as its number, the payload in
 * base64.
 */
public class MessageAdapter implements JsonSerializer<JMessage>, JsonDeserializer<JMessage> {

	@Override
	public JsonElement serialize(JMessage m, Type type, JsonSerializationContext context) {
		JsonObject o = new JsonObject();
		o.addProperty("qos", m.getQos().getValue());
		o.addProperty("duplicate", m.isDuplicate());
		o.addProperty("retained", m.isRetained());
		o.addProperty("destinationName", m.getDestinationName());
		o.addProperty("payload", Base64.getEncoder().encodeToString(m.getPayload()));
		return o;
	}

	@Override
	public JMessage deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
		JsonObject o = json.getAsJsonObject();
		return new JMessage(o.get("destinationName").getAsString(),
				Base64.getDecoder().decode(o.get("payload").getAsString()),
				QoS.fromValue(o.get("qos").getAsInt()),
				o.has("retained") && o.get("retained").getAsBoolean(),
				o.has("duplicate") && o.get("duplicate").getAsBoolean());
	}
}
