package com.soldanor.subscription3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.engine.SubscriptionException;
import com.soldanor.engine.session.Requester;
import com.soldanor.engine.session.Subscription;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.item.ItemSessionTest;
import com.soldanor.item.MetadataProviderBridge;
import com.soldanor.item.MetadataProviderBridgeTest;
import com.soldanor.item.Namespace;
import com.soldanor.item.QualifiedName;
import com.soldanor.kernel.delivery.UpdateSender;
import com.soldanor.server.adapters.loader.DataAdapter;
import com.soldanor.server.adapters.loader.ProviderSetLoaderTest;
import com.soldanor.subscription.ItemKey;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.util.concurrent.Scheduler;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class SubscriptionManagerTest {

    /** The sessions a shared subscription counts; what its Data adapter is asked, and refuses, ItemsServeTest tests. */
    @Test
    void sessionsShareASubscriptionAndTheLastReleaseEndsIt() throws Exception {
        ServiceRegistry.register(SubscriptionConfig.class, ItemSessionTest.registered());
        BlockingQueue<String> taken = new LinkedBlockingQueue<>();
        Requester requester = new Requester(new Requester.Session() {
            public String getId() {
                return "s1";
            }

            public void addSubscription(String requestId) {
                taken.add(requestId);
            }
        }, "session s1");
        MetadataProviderBridge metadata = new MetadataProviderBridge(new MetadataProviderBridgeTest.TestProvider(), "SET", false, false);
        DataAdapter adapter = new DataAdapter(null, new ProviderSetLoaderTest.Feed(), "FEED", new Scheduler());
        Subscription subscription = new Subscription(new SubscriptionRequest("item", metadata, Namespace.of("SET")), requester,
            adapter, new ItemKey("item", QualifiedName.of("FEED")));
        SubscriptionManager manager = SubscriptionManager.getInstance();

        String id = manager.addSubscription(subscription, new UpdateSender(), Collections.emptyMap(), null);
        assertEquals(id, subscription.getRequestId());
        assertSame(subscription, manager.subscribe(id, new UpdateSender(), null));
        assertSame(subscription, manager.subscribe(id, new UpdateSender(), null));
        assertSame(subscription, manager.lookup(id, null, null));
        assertThrows(SubscriptionException.class, () -> manager.subscribe("none", new UpdateSender(), null));

        manager.releaseImmediately(id, requester);
        assertSame(subscription, manager.lookup(id, null, null));
        manager.releaseImmediately(id, requester);
        assertEquals(id, taken.poll(5, TimeUnit.SECONDS));
        assertTrue(subscription.isActivated());
        assertThrows(SubscriptionException.class, () -> manager.lookup(id, null, null));
    }
}
