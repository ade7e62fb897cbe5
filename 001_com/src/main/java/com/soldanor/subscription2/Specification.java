package com.soldanor.subscription2;

/**
 * How a session's response is asked to run: timed or not, paged (a polling response, from a start
 * position) or not, its timeout and its length limit (null where not given), ordered or not.
 */
public final class Specification {

    private final boolean timed;
    private final boolean paged;
    private final long start;
    private final Long timeout;
    private final Long pageLimit;
    private final boolean ordered;

    public Specification(boolean timed, boolean paged, long start, Long timeout, Long pageLimit, boolean ordered) {
        this.timed = timed;
        this.paged = paged;
        this.start = start;
        this.timeout = timeout;
        this.pageLimit = pageLimit;
        this.ordered = ordered;
    }

    public boolean isTimed() {
        return timed;
    }

    public boolean isPaged() {
        return paged;
    }

    public long getStart() {
        return start;
    }

    public Long getTimeout() {
        return timeout;
    }

    public Long getPageLimit() {
        return pageLimit;
    }

    public boolean isOrdered() {
        return ordered;
    }
}
