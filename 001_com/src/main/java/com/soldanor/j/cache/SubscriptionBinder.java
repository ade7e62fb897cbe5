/*
 * Fills four static visitor slots on SessionManager, one slot per method. When assertions are
 * enabled for SessionManager, filling a slot that is already set throws AssertionError.
 */
package com.soldanor.j.cache;

public class SubscriptionBinder {

    /**
     * Reads SessionManager's assertion setting rather than this class's, so the checks below
     * follow SessionManager.
     */
    static final boolean assertionsOff = !SessionManager.class.desiredAssertionStatus();

    public void bindDoubleVisitor(DoubleVisitor visitor) {
        // With assertions off, a second call silently replaces the visitor stored earlier.
        if (!assertionsOff && SessionManager.getFirstDoubleVisitor() != null) {
            throw new AssertionError();
        }
        SessionManager.setFirstDoubleVisitor(visitor);
    }

    public void unbindDoubleVisitor(DoubleVisitor visitor) {
        if (!assertionsOff && SessionManager.getSecondDoubleVisitor() != null) {
            throw new AssertionError();
        }
        SessionManager.setSecondDoubleVisitor(visitor);
    }

    public void bindStateVisitor(StateVisitor visitor) {
        if (!assertionsOff && SessionManager.getFirstStateVisitor() != null) {
            throw new AssertionError();
        }
        SessionManager.setFirstStateVisitor(visitor);
    }

    public void unbindStateVisitor(StateVisitor visitor) {
        if (!assertionsOff && SessionManager.getSecondStateVisitor() != null) {
            throw new AssertionError();
        }
        SessionManager.setSecondStateVisitor(visitor);
    }
}
