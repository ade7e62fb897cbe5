package com.soldanor.j.cache;

/**
 * The settings of one session.
 */
public class SessionConfig
{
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
