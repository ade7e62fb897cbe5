/*
 * Wraps one PageWindow, built from a specification or passed in, and gives public read access to
 * its package-level fields.
 */
package com.soldanor.j.cache;

import com.soldanor.subscription2.Specification;

public final class PageWindowHandle
{
    private final PageWindow window;

    
    public PageWindowHandle(final Specification orderSpec, final long timeout, final long pageSpan, final long pageStep,
    		final long unlimitedSize, final boolean sort) {
    	window = new PageWindow(orderSpec, timeout, pageSpan,
                pageStep, unlimitedSize, sort);
    }
    
    public PageWindowHandle(final PageWindow window) {
    	this.window = window;
    }
	
    public boolean hasLimit() {
		return window.hasLimit();
	}

    public long getTimeout() {
		// Callers must check hasLimit first.
		assert hasLimit();
		return PageWindow.getTimeout(window);
	}

	public boolean isBounded() {
		return PageWindow.isBounded(window);
	}

    public long getRemaining() {
        // An unbounded window reports its size and a bounded one its limit.
        return !PageWindow.isBounded(window) ? PageWindow.getSize(window) : PageWindow.getLimit(window);
    }
    
    public long getPosition() {
    	return PageWindow.getPosition(window);
    }

    public PageWindowHandle self() {
    	return this;
    }
    
    
    /**
     * Package-level access to the wrapped window for code in this package.
     */
    static PageWindow getWindow(final PageWindowHandle access) {
    	return access.window;
    }
}
