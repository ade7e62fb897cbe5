/*
 * Client exception for transport errors, built from a title and an optional cause.
 */
package com.soldanor.m.session;

import com.soldanor.init.ClientException;

public class TransportException extends ClientException {
	
	public TransportException(String title) {
		super(title);
	}
	
	public TransportException(String title, Throwable cause) {
		super(title, cause);
	}
	
	/**
	 * Always null; no detail is kept besides the title and cause.
	 */
	public String getDetail() {
		return null;
	}
}
