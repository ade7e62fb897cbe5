package com.soldanor.m.session;

import com.soldanor.core.cache.CloseCause;
import com.soldanor.core.cache.Page;
import com.soldanor.core.cache.PageEvents;
import com.soldanor.init.Logger;

/**
 * Logs the end of each session.
 */
final class PageListener implements PageEvents.Listener {

    private static final Logger log = Logger.getLogger("sessions");

    @Override
    public void onClosed(Page page, CloseCause cause) {
        if (log.isDebugEnabled()) {
            log.debug("Session " + page.getSessionId() + " closed");
        }
    }
}
