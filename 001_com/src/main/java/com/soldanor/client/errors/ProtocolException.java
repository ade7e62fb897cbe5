package com.soldanor.client.errors;

public class ProtocolException extends com.soldanor.init.BaseException {

	/**
	 * Constructs a ProtocolException with the specified detail message.
	 * 
	 * @param message
	 *            message
	 */
	public ProtocolException(String message) {
		super(message);
	}
}
