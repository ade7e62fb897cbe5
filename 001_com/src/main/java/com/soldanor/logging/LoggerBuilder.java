package com.soldanor.logging;

import com.soldanor.init.LogSpec;

/**
 * Builds the {@link BaseLogger}s of a category.
 */
class LoggerBuilder {

	private final Logger sink;

	LoggerBuilder(LogSpec spec) {
		this(Logger.getLogger(spec.getName()));
	}

	private LoggerBuilder(Logger sink) {
		this.sink = sink;
	}

	LoggerBuilder childBuilder(String name) {
		return new LoggerBuilder(sink.childBuilder(name));
	}

	/**
	 * @return a logger of this category; a child ({@code parent} not null) keeps no context of its
	 *         parent, which has none.
	 */
	BaseLogger build(BaseLogger parent) {
		return new ForwardingLogger(this, new NullLogger(sink));
	}
}
