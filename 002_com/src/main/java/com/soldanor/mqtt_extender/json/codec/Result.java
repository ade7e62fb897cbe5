package com.soldanor.mqtt_extender.json.codec;

import com.soldanor.mqtt_extender.json.JsonCodec;
import com.soldanor.mqtt_extender.json.packet.JsonControlPacket;

/**
 * What the extension sends back to a client: a control packet, or the failure of its request.
 */
public final class Result {

	private final JsonControlPacket packet;

	private final Exception error;

	private Result(JsonControlPacket packet, Exception error) {
		this.packet = packet;
		this.error = error;
	}

	public JsonControlPacket getPacket() {
		return packet;
	}

	/**
	 * @return may be null
	 */
	public Exception getError() {
		return error;
	}

	public static String encode(JsonControlPacket packet) {
		return JsonCodec.toJson(new Result(packet, null));
	}

	public static String encode(Exception error) {
		return JsonCodec.toJson(new Result(null, error));
	}
}
