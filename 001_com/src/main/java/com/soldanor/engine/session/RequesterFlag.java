package com.soldanor.engine.session;

/**
 * What is known of a requester of a shared subscription.
 */
public enum RequesterFlag {
    /** Its failure has been reported already: nothing more is logged or scheduled for it. */
    ERROR_REPORTED
}
