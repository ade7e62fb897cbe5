package com.soldanor.mqtt_extender.json.errors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The JSON form of a failure: the kind of exception and its message.
 */
public class ExceptionAdapter implements JsonSerializer<Exception> {

	@Override
	public JsonElement serialize(Exception e, Type type, JsonSerializationContext context) {
		JsonObject o = new JsonObject();
		o.addProperty("exception", e.getClass().getSimpleName());
		o.addProperty("message", e.getMessage());
		return o;
	}
}
