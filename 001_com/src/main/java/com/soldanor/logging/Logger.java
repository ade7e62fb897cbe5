package com.soldanor.logging;

import com.soldanor.init.LogLevel;
import com.soldanor.runtime.logging.LoggerWrapper;

/**
 * A category of the server's log: it writes plain lines itself and is the {@link LogTarget} of the
 * contextual loggers built on it.
 */
public class Logger extends com.soldanor.init.Logger implements LoggerWrapper {

	private final String name;
	private final LogTarget target;

	Logger(String name) {
		super(name);
		this.name = name;
		this.target = new LogTarget(name);
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	static LogTarget sinkOf(Logger logger) {
		return logger.target;
	}

	/**
	 * @return the logger of the sub-category {@code name}.
	 */
	Logger childBuilder(String name) {
		return new Logger(org.slf4j.Logger.ROOT_LOGGER_NAME.equals(this.name) ? name : this.name + "." + name);
	}

	/**
	 * @return a logger writing here with the context of {@code context}.
	 */
	LoggerFactory build(AbstractLogger context) {
		return new DelegatingLogger(this, context);
	}

	public LoggerFactory derive(LoggerFactory context) {
		return build((AbstractLogger) context);
	}

	/**
	 * @return a logger writing here with no context.
	 */
	public LoggerFactory defaultLogger() {
		return new NullLogger(this);
	}

	/**
	 * @return the logger of a connection's session, with its client and listener on each line.
	 */
	public LoggerFactory forSession(com.soldanor.control.sockets.SessionSettings session) {
		return new SessionLogger(this, session);
	}

	/**
	 * @return the logger of the requests of a connection.
	 */
	public LoggerFactory forContext(com.soldanor.control.sockets.SocketContext context) {
		return forSession(context.getSettings());
	}

	@Override
	public Logger wrap(Logger logger) {
		return logger != null ? logger : this;
	}

	public boolean isEnabled(LogLevel level) {
		switch (level) {
			case TRACE:
				return isTraceEnabled();
			case DEBUG:
				return isDebugEnabled();
			case INFO:
				return isInfoEnabled();
			case WARN:
				return isWarnEnabled();
			default:
				return isErrorEnabled();
		}
	}

	/**
	 * Writes a line here with the context of {@code context}.
	 */
	public void log(LogLevel level, String msg, LoggerFactory context) {
		derive(context).write(LoggerFactory.levelOf(level), msg);
	}

	/**
	 * Logs {@code msg} about {@code socket}, with {@code cause} if not <code>null</code>;
	 * {@code context} is not used.
	 */
	public void log(LogLevel level, String msg, java.net.Socket socket, Object context) {
		log(level, msg, null, socket, context);
	}

	public void log(LogLevel level, String msg, Throwable cause, java.net.Socket socket, Object context) {
		log(level, msg + " " + socket + (cause != null ? " " + cause : ""));
	}

	public void log(LogLevel level, String line) {
		if (isEnabled(level)) {
			switch (level) {
				case TRACE:
					trace(line);
					break;
				case DEBUG:
					debug(line);
					break;
				case INFO:
					info(line);
					break;
				case WARN:
					warn(line);
					break;
				default:
					error(line);
			}
		}
	}
}
