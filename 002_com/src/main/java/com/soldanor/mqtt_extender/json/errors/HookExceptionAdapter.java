package com.soldanor.mqtt_extender.json.errors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import cool.mqtt.hooks.HookException;

import java.lang.reflect.Type;

/**
 * The JSON form of a refusal by a hook: its message, meant for the client.
 */
public class HookExceptionAdapter implements JsonSerializer<HookException> {

	@Override
	public JsonElement serialize(HookException e, Type type, JsonSerializationContext context) {
		JsonObject o = new JsonObject();
		o.addProperty("message", e.getMessage());
		return o;
	}
}
