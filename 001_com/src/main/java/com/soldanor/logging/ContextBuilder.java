package com.soldanor.logging;

import com.soldanor.init.LogSpec;
import com.soldanor.util.logging.LogScope;

/**
 * Builds the {@link LogContext}s of a category.
 */
public class ContextBuilder implements LogScope {

	private final Logger sink;

	public ContextBuilder(LogSpec spec) {
		this(Logger.getLogger(spec.getName()));
	}

	private ContextBuilder(Logger sink) {
		this.sink = sink;
	}

	static LogTarget sinkOf(ContextBuilder context) {
		return Logger.sinkOf(context.sink);
	}

	ContextBuilder childBuilder(String name) {
		return new ContextBuilder(sink.childBuilder(name));
	}

	/**
	 * @return a context of this category with no name.
	 */
	LogContext build() {
		return new NamedContextLogger(this, null);
	}

	/**
	 * @return a context of this category with the name and target of {@code parent}.
	 */
	LogContext build(AbstractContextLogger parent) {
		return new WrappedContextLogger(this, parent);
	}

	@Override
	public LogContext createChild(String name, LoggerFactory target) {
		if (!(target instanceof AbstractLogger))
			return new NamedContextLogger(this, name);
		AbstractLogger logger = (AbstractLogger) target;
		LogMessage context = new LogMessage();
		logger.fillMessage(context);
		return new MessageContextLogger(this, name, context, logger);
	}
}
