/*
 * An exception that passes its message to StartupException.
 */
package com.soldanor.m.session;

import com.soldanor.init.StartupException;

public class InitException extends StartupException {

	/**
	 * getFlags returns this same zero-length array on every call.
	 */
	private static final int[] flags = new int[0];

	public static int[] getFlags() {
		return flags;
	}

	public InitException(String msg) {
		super(msg);
	}
}
