package com.soldanor.m.session;

import com.soldanor.init.StartupException;

public class InitException extends StartupException {

	public InitException(String msg) {
		super(msg);
	}
}
