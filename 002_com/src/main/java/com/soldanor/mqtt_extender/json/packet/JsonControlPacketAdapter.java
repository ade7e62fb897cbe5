package com.soldanor.mqtt_extender.json.packet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.soldanor.mqtt_client.packet.QoS;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The JSON form of the control packets: their fields, "type" among them, which tells the class of
 * a packet read back.
 */
public class JsonControlPacketAdapter implements JsonSerializer<JsonControlPacket>, JsonDeserializer<JsonControlPacket> {

	// the fields of each packet class, with the QoS as its number
	private static final Gson fields = new GsonBuilder()
			.disableHtmlEscaping()
			.registerTypeAdapter(JMessage.class, new MessageAdapter())
			.registerTypeAdapter(QoS.class, new TypeAdapter<QoS>() {
				@Override
				public void write(JsonWriter out, QoS qos) throws IOException {
					out.value(qos.getValue());
				}

				@Override
				public QoS read(JsonReader in) throws IOException {
					return QoS.fromValue(in.nextInt());
				}
			}.nullSafe())
			.create();

	@Override
	public JsonElement serialize(JsonControlPacket packet, Type type, JsonSerializationContext context) {
		return fields.toJsonTree(packet);
	}

	@Override
	public JsonControlPacket deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
		JsonControlPacketType packetType = JsonControlPacketType.valueOf(json.getAsJsonObject().get("type").getAsString());
		return fields.fromJson(json, packetType.getPacketClass());
	}
}
