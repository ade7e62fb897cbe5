package com.soldanor.logging;

import com.soldanor.init.Level;

/**
 * Where the contextual loggers write: each line goes to slf4j with its {@link LogMessage} as the
 * only argument (and the throwable, if any).
 */
public class LogTarget extends com.soldanor.init.Logger {

	LogTarget(String name) {
		super(name);
	}

	public void log(Level level, LogMessage m) {
		switch (level) {
			case DEBUG:
				debug(m);
				break;
			case INFO:
				info(m);
				break;
			case WARN:
				warn(m);
				break;
			case ERROR:
				error(m);
				break;
			default:
				fatal(m);
		}
	}

	public void debug(LogMessage m) {
		debug("{}", new Object[] { m });
	}

	public void debug(LogMessage m, Throwable t) {
		debug("{}", new Object[] { m, t });
	}

	public void info(LogMessage m) {
		info("{}", new Object[] { m });
	}

	public void info(LogMessage m, Throwable t) {
		info("{}", new Object[] { m, t });
	}

	public void warn(LogMessage m) {
		warn("{}", new Object[] { m });
	}

	public void warn(LogMessage m, Throwable t) {
		warn("{}", new Object[] { m, t });
	}

	public void error(LogMessage m) {
		error("{}", new Object[] { m });
	}

	public void error(LogMessage m, Throwable t) {
		error("{}", new Object[] { m, t });
	}

	public void fatal(LogMessage m) {
		fatal("{}", new Object[] { m });
	}

	public void fatal(LogMessage m, Throwable t) {
		fatal("{}", new Object[] { m, t });
	}
}
