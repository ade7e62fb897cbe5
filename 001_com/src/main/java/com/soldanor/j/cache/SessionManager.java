package com.soldanor.j.cache;

/**
 * The base of a session: its settings and its pipeline, and the tasks that change them.
 */
public class SessionManager {

	// The listeners of all sessions' lives, as the binder sets them.
	private static volatile DoubleVisitor firstDoubleVisitor;
	private static volatile DoubleVisitor secondDoubleVisitor;
	private static volatile StateVisitor firstStateVisitor;
	private static volatile StateVisitor secondStateVisitor;

	private final SessionConfig settings;
	private final Pipeline pipeline;

	SessionManager(SessionConfig settings, ConnectionSlot slot) {
		this.settings = settings;
		this.pipeline = new Pipeline(slot);
	}

	/**
	 * Sets the highest rate the session may send at, bounded by its settings, and sends what is
	 * queued.
	 *
	 * @return whether anything was sent
	 */
	public boolean setMaxRate(double rate) {
		boolean[] results = new boolean[1];
		new RateUpdateTask(this, rate, results).run();
		return results[0];
	}

	static Pipeline getPipeline(SessionManager manager) {
		return manager.pipeline;
	}

	static SessionConfig getSettings(SessionManager manager) {
		return manager.settings;
	}

	static DoubleVisitor getFirstDoubleVisitor() {
		return firstDoubleVisitor;
	}

	static void setFirstDoubleVisitor(DoubleVisitor visitor) {
		firstDoubleVisitor = visitor;
	}

	static DoubleVisitor getSecondDoubleVisitor() {
		return secondDoubleVisitor;
	}

	static void setSecondDoubleVisitor(DoubleVisitor visitor) {
		secondDoubleVisitor = visitor;
	}

	static StateVisitor getFirstStateVisitor() {
		return firstStateVisitor;
	}

	/**
	 * @return the listener of all sessions' lives that the binder set, or one that does nothing
	 */
	public static StateVisitor getStateVisitor() {
		StateVisitor visitor = firstStateVisitor;
		return visitor != null ? visitor : new NoOpStateVisitor();
	}

	static void setFirstStateVisitor(StateVisitor visitor) {
		firstStateVisitor = visitor;
	}

	static StateVisitor getSecondStateVisitor() {
		return secondStateVisitor;
	}

	static void setSecondStateVisitor(StateVisitor visitor) {
		secondStateVisitor = visitor;
	}
}
