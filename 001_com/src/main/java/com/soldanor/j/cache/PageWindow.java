/*
 * Works out a subscription window's position, size, page layout, limit and deadline from a
 * specification and the session limits, in one of three modes chosen in the constructor: paged,
 * bounded or unbounded. Only size and position can change after construction. Package-level static
 * getters expose the fields, and PageWindowHandle reads them.
 */
package com.soldanor.j.cache;

import com.soldanor.runtime.LongMath;
import com.soldanor.subscription2.Specification;
import com.soldanor.subscription3.SubscriptionManager;

public final class PageWindow
{
	private final int pageSpan;
	private final long startTime;       //start time for timed windows, 0 otherwise
	private long size;                  //window size: may be changed through setSize
	private final int pageCount;        //number of pages in the window, -1 for bounded windows
	private final int pageStep;
	private final long limit;
	private final long deadline;        //timeout plus headroom, -1 when there is no timeout
    private final boolean bounded;
    private volatile long position;     //kept within [0, maxPosition]
    private final long timeout;
    private final boolean ordered;
	
	
	public PageWindow(final boolean isTimed, final boolean isPaged, final long start, final Long timeout, final Long pageLimit,
			final boolean ordered, final long delay, final long pageSpan, final long pageStep, final long unlimitedSize,
			final boolean lengthSupport, final boolean sorted) {
		// The timeout field takes delay; the Long timeout argument only feeds limit in the paged
		// mode or deadline in the others.
		this.timeout = delay;
    	this.pageSpan = LongMath.toInt(pageSpan);
        this.pageStep = LongMath.toInt(pageStep);
        this.startTime = isTimed? SessionConfig.currentTime() : 0;
        this.ordered = sorted;
		// Headroom is the configured value if positive, otherwise the manager's default, and it is
		// used only in the deadline.
		long headroom = SessionConfig.limits.headroom > 0? SessionConfig.limits.headroom : SubscriptionManager.config.defaultHeadroom;
		// Paged: position is clamped, size is the page size if it is in (0, maxPageSize] and
		// otherwise maxPageSize, and limit is a positive timeout capped at maxPageSize, else 0.
		if (isPaged) {
    		this.bounded = true;
            setPosition(start);
            if (SessionConfig.pageSize() > 0 && SessionConfig.pageSize() <= SessionConfig.limits.maxPageSize)
    			this.size = SessionConfig.pageSize();
            else
            	this.size = SessionConfig.limits.maxPageSize;
            this.pageCount = -1;
            this.limit = timeout != null && timeout > 0
            		? (timeout > SessionConfig.limits.maxPageSize
            		? SessionConfig.limits.maxPageSize
            		: timeout) : 0;
    		this.deadline = -1;
    	}
    	else if (!lengthSupport) {
    		//fix any invalid/missing configured size;
    		this.bounded = true;
    		this.position = 0;
    		// Clamp example with min 10 and max 1000: null or 0 gives the default, 5 gives 10,
    		// 5000 gives 1000 when the ordered argument is false and stays 5000 when it is true.
    		long sz = ((pageLimit == null)||(pageLimit <= 0))
                ? SessionConfig.limits.defaultWindowSize
                : (pageLimit <= SessionConfig.limits.minWindowSize
                    ? SessionConfig.limits.minWindowSize
                    : (pageLimit >= SessionConfig.limits.maxWindowSize && (!ordered)
                        ? SessionConfig.limits.maxWindowSize
                        : (pageLimit)
                    )
                );
	        // A nonnegative unlimitedSize no larger than sz replaces it, e.g. sz 100 and
	        // unlimitedSize 40 give 40, while -1 leaves 100.
	        if (unlimitedSize >= 0 && unlimitedSize <= sz)
	            sz = unlimitedSize;
            // size is the smaller of sz and a positive page size, and limit keeps sz.
            this.size = SessionConfig.pageSize() <= 0
                ? sz
                : (SessionConfig.pageSize() > sz
                    ? sz
                    : (SessionConfig.pageSize())
                );
            this.pageCount = -1;
            this.limit = sz;
            // Example: timeout 5000 with headroom 2000 gives a deadline of 7000; a missing or
            // non-positive timeout gives -1.
            this.deadline = timeout == null || timeout <= 0
        		? -1
        		: (timeout + headroom);
    	}
    	else {
            this.bounded = false;
    		this.position = 0;
    		this.size = (pageLimit == null || pageLimit <= 0)
              ? SessionConfig.limits.defaultWindowSize
              : (pageLimit <= SessionConfig.limits.minWindowSize
                  ? SessionConfig.limits.minWindowSize
                  : (pageLimit >= SessionConfig.limits.maxWindowSize && (!ordered)
                      ? SessionConfig.limits.maxWindowSize
                      : (pageLimit)
                  )
              );
	        // Ceiling of size over page size: 250 over 100 gives 3 pages, 200 over 100 gives 2; a
	        // non-positive page size gives 1.
	        this.pageCount = SessionConfig.pageSize() <= 0
	            ? 1
	            : (size % SessionConfig.pageSize() > 0
	                ? (int) (size / SessionConfig.pageSize()) + 1
	                : (int) (size / SessionConfig.pageSize())
	            );
	        assert (pageCount>=1);
	        // A negative unlimitedSize gives -1; any other value is raised to at least
	        // minWindowSize.
	        this.limit = unlimitedSize < 0
	            ? -1
	            : (unlimitedSize <= SessionConfig.limits.minWindowSize
	                ? SessionConfig.limits.minWindowSize
	                : (unlimitedSize)
	            );
	        this.deadline = timeout == null || timeout <= 0
	            ? -1
	            : (timeout + headroom);
    	}
	}
	
	public PageWindow(final Specification orderSpec, final long timeout, final long pageSpan, final long pageStep,
			final long unlimitedSize, final boolean sorted) {
		// ordered is passed as false, the sorted argument goes to lengthSupport, and
		// orderSpec.isOrdered() sets the ordered field; start is read only for paged specs.
		this(orderSpec.isTimed(), orderSpec.isPaged(), orderSpec.isPaged()? orderSpec.getStart() : 0, orderSpec.getTimeout(), orderSpec.getPageLimit(),
				false, timeout, pageSpan, pageStep, unlimitedSize, sorted, orderSpec.isOrdered());
    }
	
	/**
	 * Example: -5 becomes 0, and anything at or above maxPosition becomes maxPosition.
	 */
	public final void setPosition(final long position) {
		if (position < 0)
			this.position = 0;
		else if (position >= SessionConfig.limits.maxPosition)
			this.position = SessionConfig.limits.maxPosition;
		else
			this.position = position;
	}
	
	/**
	 * No clamp is applied here, unlike the constructor.
	 */
	public final void setSize(final long size) {
		this.size = size;
	}

	public final boolean hasLimit() {
		// The check uses the timeout field, which holds the constructor's delay.
		return LongMath.isPositive(timeout);
	}

	public final boolean isOrdered() {
		return ordered;
	}

	static int getPageSpan(final PageWindow window) {
		return window.pageSpan;
	}

	static long getStartTime(final PageWindow window) {
		return window.startTime;
	}

	static long getSize(final PageWindow window) {
		return window.size;
	}

	static int getPageCount(final PageWindow window) {
		return window.pageCount;
	}

	static int getPageStep(final PageWindow window) {
		return window.pageStep;
	}

	static long getLimit(final PageWindow window) {
		return window.limit;
	}

	static long getDeadline(final PageWindow window) {
		return window.deadline;
	}

	static boolean isBounded(final PageWindow window) {
		return window.bounded;
	}

	static long getPosition(final PageWindow window) {
		return window.position;
	}

	static long getTimeout(final PageWindow window) {
		return window.timeout;
	}

}
