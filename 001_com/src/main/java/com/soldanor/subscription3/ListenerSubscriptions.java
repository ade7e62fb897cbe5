package com.soldanor.subscription3;

import com.soldanor.server.RequestContext;

/**
 * The subscriptions that go straight to a listener, with no table. How one starts can't be read
 * from its one caller: nothing starts here.
 */
final class ListenerSubscriptions {

    private ListenerSubscriptions() {
    }

    static void start(SubscriptionEntry2 entry, RequestContext request, String groupId) {
    }
}
