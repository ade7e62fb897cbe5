package com.soldanor.j.cache;

/**
 * The settings of one session.
 */
public class SessionConfig
{
	private final float limit;

	/**
	 * @param limit the highest rate the session may be given, 0 for none
	 */
	public SessionConfig(float limit) {
		this.limit = limit;
	}

	public float getLimit() {
		return limit;
	}
}
