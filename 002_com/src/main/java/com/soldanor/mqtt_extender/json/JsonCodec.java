/*
 * Serializes and parses the extender's JSON through one shared Gson instance that carries custom
 * adapters for packet holders, messages, results, exceptions and control packets. createWithValue
 * parses a PacketHolder and then attaches a separate value string to it.
 */
package com.soldanor.mqtt_extender.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soldanor.mqtt_client.packet.ControlPacketImpl;
import com.soldanor.mqtt_extender.json.result.ResultAdapter;
import com.soldanor.mqtt_extender.json.errors.ExceptionAdapter;
import com.soldanor.mqtt_extender.json.errors.HookExceptionAdapter;
import com.soldanor.mqtt_extender.json.holder.PacketAdapter;
import com.soldanor.mqtt_extender.json.holder.PacketHolder;
import com.soldanor.mqtt_extender.json.codec.Result;
import com.soldanor.mqtt_extender.json.packet.JMessage;
import com.soldanor.mqtt_extender.json.packet.JsonControlPacket;
import com.soldanor.mqtt_extender.json.packet.JsonControlPacketAdapter;
import com.soldanor.mqtt_extender.json.packet.MessageAdapter;

import cool.mqtt.hooks.HookException;

public class JsonCodec {
	
	/**
	 * The hierarchy adapters also cover subclasses of PacketHolder, Exception and
	 * JsonControlPacket, while the JMessage, Result and HookException adapters match only that
	 * exact type. HTML escaping is off, so characters such as < and & stay literal in the output.
	 */
	private static Gson gson = new GsonBuilder()
			.disableHtmlEscaping()
			.registerTypeHierarchyAdapter(PacketHolder.class,
				new PacketAdapter())
			.registerTypeAdapter(JMessage.class,
				new MessageAdapter())
			.registerTypeAdapter(Result.class,
				new ResultAdapter())
			.registerTypeHierarchyAdapter(Exception.class,
				new ExceptionAdapter())
			.registerTypeAdapter(HookException.class,
				new HookExceptionAdapter())
			.registerTypeHierarchyAdapter(JsonControlPacket.class,
				new JsonControlPacketAdapter())
			.create();

	public static int counter;

	public static String toJson(Object o) {
		return gson.toJson(o);
	}
	
	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
	
	/**
	 * counter is read before parsing, so the stored value becomes that earlier reading plus one.
	 * When ControlPacketImpl.counter is zero, counter is left unchanged.
	 */
	public static PacketHolder createWithValue(String json, String jValue) {
		int countBefore = counter;
		PacketHolder holder = fromJson(json, PacketHolder.class);
		int count = countBefore;
		holder.setValue(jValue);
		if(ControlPacketImpl.counter != 0) {
			counter = ++count;
		}
		return holder;
	}

}
