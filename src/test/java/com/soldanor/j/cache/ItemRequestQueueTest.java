package com.soldanor.j.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.item.ItemSessionTest;
import com.soldanor.item.MetadataProviderBridge;
import com.soldanor.item.MetadataProviderBridgeTest;
import com.soldanor.item.Namespace;
import com.soldanor.logging.Logger;
import com.soldanor.session.transport.SessionControllerImpl;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.subscription2.ItemRequest;
import com.soldanor.subscription2.ItemRequestParams;
import com.soldanor.subscription2.items.ItemSubscriptionException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class ItemRequestQueueTest {

    static final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    public static class Recorder extends MetadataProviderBridgeTest.TestProvider {
        @Override
        public void notifyUserMessage(String user, String sessionID, String message) {
            received.add(user + " " + sessionID + " " + message);
        }
    }

    private static ItemRequest request(int sequence, String text) {
        return new ItemRequest(null, "key", false, sequence, false, new ItemRequestParams(text),
            Logger.getLogger("test"));
    }

    @Test
    void requestsOfAKeyReachTheMetadataAdapterInSequence() throws Exception {
        ItemSessionTest.registered();
        ItemRequestQueue queue = new ItemRequestQueue(new SubscriptionRequest("user",
            new MetadataProviderBridge(new Recorder(), "SET", false, false), Namespace.of("SET")));
        Session session = new Session("s1", null, new SessionConfig(0, 0, false), () -> { });
        SessionControllerImpl controller = new SessionControllerImpl(session, null, queue);
        BlockingQueue<String> dropped = new LinkedBlockingQueue<>();
        controller.bind((key, sequence, reason) -> dropped.add(key + " " + sequence + " " + reason));

        queue.submit(request(2, "two"), null, true, controller);
        queue.submit(request(1, "one"), null, true, controller);
        assertEquals("user s1 one", received.poll(5, TimeUnit.SECONDS));
        assertEquals("user s1 two", received.poll(5, TimeUnit.SECONDS));
        assertThrows(ItemSubscriptionException.class, () -> queue.submit(request(2, "again"), null, true, controller));
        assertThrows(ItemSubscriptionException.class, () -> queue.submit(request(1, "late"), null, true, controller));

        queue.submit(request(4, "four"), 50L, true, controller);
        assertEquals("user s1 four", received.poll(5, TimeUnit.SECONDS));
        assertEquals("key 3 SKIPPED_REQUEST", dropped.poll());
    }
}
