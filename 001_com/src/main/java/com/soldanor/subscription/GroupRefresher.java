/*
 * Adapts a GroupHandler to the RefreshCallback interface by binding it to one SubscriptionTable. A
 * refresh passes that table to the handler. The id is the table's group identifier as text, and
 * the log context comes from the handler.
 */
package com.soldanor.subscription;

import com.soldanor.item.core.ItemException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.item.core.RefreshCallback;
import com.soldanor.runtime.Checks;
import com.soldanor.logging.LogContext;

class GroupRefresher implements RefreshCallback {
    final SubscriptionTable group;
    final GroupHandler handler;

    GroupRefresher(SubscriptionTable group, GroupHandler handler) {
        this.group = group;
        this.handler = handler;
    }

    @Override
    public void refresh() throws Checks, MetadataWrapException, ItemException {
        handler.handleGroup(group);
    }

    @Override
    public String getId() {
        return SubscriptionTable.groupInfoOf(group).getText();
    }

    @Override
    public LogContext getLogContext() {
        return handler.getMessage();
    }
}
