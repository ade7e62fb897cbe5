/*
 * Holds one MQTT message's destination, payload, QoS and retained and duplicate flags in final
 * fields, and converts between it and the client library's Message through the static from and to
 * methods, each of which maps null input to null.
 */
package com.soldanor.mqtt_extender.json.packet;

import com.soldanor.mqtt_client.packet.Message;
import com.soldanor.mqtt_client.packet.QoS;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * Mapper of {@link Message}.
 * 
 * <pre style='display:none'>
 * Encoded example ðŸ¡†
 *
 * {"qos":1, "duplicate":false, "retained":false, "destinationName":"/hello", "payload":"aGVsbG8gdGhlcmU="}
 * </pre>
 */
public final class JMessage {

	private final String destinationName;
	
	// binary, as byte array
	private final byte[] payload;
	
	private final QoS qos;
	
	private final boolean retained; 
	
	private final boolean duplicate;
	
	public JMessage(String destName, byte[] payload, QoS qos, boolean retained, boolean duplicate) {
		this.destinationName = destName;
		// Keeps the caller's array itself, so later changes to it show through getPayload.
		this.payload = payload;
		this.qos = qos;
		this.retained = retained;
		this.duplicate = duplicate;
	}
	
	public String getDestinationName() {
		return destinationName;
	}
	
	public byte[] getPayload() {
		return payload;
	}
	
	public QoS getQos() {
		return qos;
	}
	
	public boolean isRetained() {
		return retained;
	}
	
	public boolean isDuplicate() {
		return duplicate;
	}
	
	@Override
	public String toString() {
		return new ReflectionToStringBuilder(this, new PacketToStringStyle()).toString();
	}
	
	//-----------------------------------------------------------------------//
	
	public static JMessage from(Message m) {
		// Stays null when m is null, so callers get null back instead of an exception.
		JMessage jm = null;
		if (m != null) {
			jm = new JMessage(m.getDestinationName(), m.getPayload(), m.getQos(), m.isRetained(), m.isDuplicate());
		}
		return jm;
	}
	
	public static Message to(JMessage jm) {
		Message m = null;
		if (jm != null) {
			// Message gets only four values, so the duplicate flag of jm is not carried over.
			m = new Message(jm.getDestinationName(), jm.getPayload(), jm.getQos(), jm.isRetained());
		}
		return m;
	}
}
