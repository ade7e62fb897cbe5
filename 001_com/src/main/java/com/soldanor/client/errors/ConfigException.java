package com.soldanor.client.errors;

public class ConfigException extends com.soldanor.init.BaseException {

	/**
	 * Constructs a ConfigException with the specified detail message.
	 * 
	 * @param message
	 *            message
	 */
	public ConfigException(String message) {
		super(message);
	}
}
