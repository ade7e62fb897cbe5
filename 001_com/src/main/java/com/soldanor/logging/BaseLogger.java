/*
 * Initializer base whose static factories wrap a LogSpec in a LoggerBuilder. isDisabled always
 * answers false, and debugIgnored and errorIgnored discard their arguments.
 */
package com.soldanor.logging;

import com.soldanor.init.Initializer;
import com.soldanor.init.LogSpec;

abstract class BaseLogger extends Initializer {

	public final static LoggerBuilder create(String category, String system, String version) {
		return new LoggerBuilder(LogSpec.create(category, system, version));
	}
	
	public final static LoggerBuilder createWithSuffix(String category, String system, String version) {
		return new LoggerBuilder(LogSpec.createWithSuffix(category, system, version));
	}

	public final static LoggerBuilder createRoot(String version) {
		return new LoggerBuilder(LogSpec.createRoot(version));
	}
	
	public abstract BaseLogger child(String name);

	public final boolean isDisabled() {
		return false;
	}
	
	public final void debugIgnored(String context) {
		return;
	}

	public final void errorIgnored(String context, Throwable e) {
		return;
	}
	
	@Override
	public Initializer childLogger(String name) {
		return child(name);
	}
	
}
