/*
 * Contract for code that processes a SubscriptionTable as a whole and supplies the log context for
 * that work.
 */
package com.soldanor.subscription;

import com.soldanor.item.core.ItemException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.runtime.Checks;
import com.soldanor.logging.LogContext;

public interface GroupHandler {
    void handleGroup(SubscriptionTable tracker) throws Checks, MetadataWrapException, ItemException;

    LogContext getMessage();
}
