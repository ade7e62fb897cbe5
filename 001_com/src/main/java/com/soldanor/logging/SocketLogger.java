package com.soldanor.logging;

import com.soldanor.init.LogLevel;
import com.soldanor.init.LogSpec;

/**
 * A logger of the socket layer: {@link #log} writes a line about a connection (its socket, or its
 * session's id), handing the connection to the filters as the line's argument.
 */
public class SocketLogger extends com.soldanor.init.Logger {

	SocketLogger(String name) {
		super(name);
	}

	public static SocketLogger create(String category, String system, String version) {
		return new SocketLogger(LogSpec.create(category, system, version).getName());
	}

	public static SocketLogger getLogger(String category, String system, String version) {
		return create(category, system, version);
	}

	public static void log(SocketLogger logger, LogLevel level, String msg, Object connection) {
		String line = msg + " {}";
		Object[] args = { connection };
		switch (level) {
			case TRACE:
				logger.trace(line, args);
				break;
			case DEBUG:
				logger.debug(line, args);
				break;
			case INFO:
				logger.info(line, args);
				break;
			case WARN:
				logger.warn(line, args);
				break;
			default:
				logger.error(line, args);
		}
	}

	public boolean isSilent() {
		return !isDebugEnabled();
	}

	public boolean isActive() {
		return isDebugEnabled();
	}

	public boolean isDisabled() {
		return !isInfoEnabled();
	}

	public boolean isEnabled() {
		return isWarnEnabled();
	}
}
