package com.soldanor.j.cache;

import com.soldanor.init.ConfigManager;

/**
 * The settings of one session.
 */
public class SessionConfig
{
	/** The bounds of the sessions' response windows, in bytes, and their headroom, in milliseconds. */
	public static final Limits limits = new Limits();

	public static final class Limits
	{
		public final long headroom = ConfigManager.getLong("sessions.response_headroom", 0L);
		public final long maxPageSize = ConfigManager.getLong("sessions.max_polling_length", Long.MAX_VALUE);
		public final long defaultWindowSize = ConfigManager.getLong("sessions.content_length", Long.MAX_VALUE);
		public final long minWindowSize = ConfigManager.getLong("sessions.min_content_length", 0L);
		public final long maxWindowSize = ConfigManager.getLong("sessions.max_content_length", Long.MAX_VALUE);
		public final long maxPosition = ConfigManager.getLong("sessions.max_position", Long.MAX_VALUE);
	}

	/** @return the size of a response's pages, 0 for none */
	static long pageSize() {
		return ConfigManager.getLong("sessions.page_size", 0L);
	}

	static long currentTime() {
		return System.currentTimeMillis();
	}

	private final float limit;
	private final long bufferLimit;
	private final boolean flushing;

	/**
	 * @param limit the highest rate the session may be given, 0 for none
	 * @param bufferLimit how many bytes of sent messages the session keeps for recovery
	 * @param flushing whether the session keeps as little as it can
	 */
	public SessionConfig(float limit, long bufferLimit, boolean flushing) {
		this.limit = limit;
		this.bufferLimit = bufferLimit;
		this.flushing = flushing;
	}

	public float getLimit() {
		return limit;
	}

	public long getBufferLimit() {
		return bufferLimit;
	}

	public boolean isFlushing() {
		return flushing;
	}
}
