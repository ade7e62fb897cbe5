package com.soldanor.j.cache;

/**
 * Handed along with a session as it is set up. Also holds a predicate the session code branches
 * on: non-null, so that its loops go through all their entries and waits outlast interruptions.
 */
public class Markers {

	private static String[] list = new String[0];

	static String[] list() {
		return list;
	}
}
