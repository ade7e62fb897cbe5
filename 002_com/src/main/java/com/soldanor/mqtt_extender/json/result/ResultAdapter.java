package com.soldanor.mqtt_extender.json.result;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.soldanor.mqtt_extender.json.codec.Result;

import java.lang.reflect.Type;

/**
 * The JSON form of a {@link Result}: the packet itself, or an object whose "error" is the failure.
 */
public class ResultAdapter implements JsonSerializer<Result> {

	@Override
	public JsonElement serialize(Result result, Type type, JsonSerializationContext context) {
		if (result.getError() == null) {
			return context.serialize(result.getPacket());
		}
		JsonObject o = new JsonObject();
		o.add("error", context.serialize(result.getError()));
		return o;
	}
}
