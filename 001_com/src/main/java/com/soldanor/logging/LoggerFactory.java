package com.soldanor.logging;

import com.soldanor.init.Initializer;
import com.soldanor.init.Level;
import com.soldanor.init.LogLevel;
import com.soldanor.runtime.Response;

import java.util.function.Supplier;

/**
 * A logger of the server that adds its context (session, connection, adapter ...) to each line.
 */
public abstract class LoggerFactory extends Initializer {

	private static Initializer[] initializers;

	public static Logger getLogger(String name) {
		return Logger.getLogger(name);
	}

	/**
	 * @return a logger with no context, in the category named after {@code type}.
	 */
	public static LoggerFactory getInstance(Class<?> type) {
		return new NullLogger(Logger.getLogger(type.getName()));
	}

	public static Initializer[] loadInitializers() {
		return initializers;
	}

	public static void storeInitializers(Initializer[] initializers) {
		LoggerFactory.initializers = initializers;
	}

	/**
	 * @return whether lines about the client {@code name} are written: none is left out here.
	 */
	public boolean isEnabledFor(String name) {
		return true;
	}

	public abstract LoggerFactory child(String name);

	public abstract void log(Level level, String msg, Span span);

	public abstract void log(Level level, String msg, Scope scope);

	public abstract void debugWithData(String msg, Response data);

	public abstract void infoWithData(String msg, Response data);

	public abstract void warnWithData(String msg, Response data);

	public abstract void errorWithData(String msg, Response data);

	public abstract void fatalWithData(String msg, Response data);

	public void warn(String msg, Throwable err) {
		warnWithError(msg, err);
	}

	public void error(String msg, Throwable err) {
		errorWithThrowable(msg, err);
	}

	/**
	 * Writes a line at debug level.
	 */
	public void log(String msg) {
		debug(msg);
	}

	/**
	 * Writes a line and its cause at debug level.
	 */
	public void log(String msg, Throwable cause) {
		debugWithError(msg, cause);
	}

	/**
	 * Writes a line followed by {@code detail}, which is only computed if the level is enabled.
	 */
	public void log(LogLevel level, String msg, Supplier<?> detail) {
		if (isLevelEnabled(levelOf(level)))
			write(levelOf(level), msg + detail.get());
	}

	static Level levelOf(LogLevel level) {
		return level == LogLevel.TRACE ? Level.DEBUG : Level.valueOf(level.name());
	}

	void write(Level level, String msg) {
		switch (level) {
			case DEBUG:
				debug(msg);
				break;
			case INFO:
				info(msg);
				break;
			case WARN:
				warn(msg);
				break;
			case ERROR:
				error(msg);
				break;
			default:
				fatal(msg);
		}
	}
}
