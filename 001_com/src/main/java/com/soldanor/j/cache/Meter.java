package com.soldanor.j.cache;

/**
 * The rate a session may send at, and the last time the server reported for it.
 */
class Meter {

	float maxRate;
	long time = -1;

	/**
	 * Sets the rate, bounded by the limit; 0 stands for no rate or no limit.
	 */
	void update(float rate, float limit) {
		maxRate = limit > 0 && (rate <= 0 || rate > limit) ? limit : rate;
	}

	void update(long time) {
		this.time = time;
	}
}
