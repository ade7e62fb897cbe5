package com.soldanor.cache3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.engine.UpdateBatch;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.runtime.data.Identifier;
import com.soldanor.subscription.ItemKey;
import com.soldanor.subscription.Subscription;
import com.soldanor.subscription.SubscriptionSpec;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ItemHandlersTest {

    private static SubscriptionSpec spec(int bufferSize) {
        Subscription subscription = new Subscription(1, "", null, null, null, null, new String[] {"bid"}, null,
                null, null, null);
        return new SubscriptionSpec(subscription, new ItemKey("item", null), Mode.MERGE, null, bufferSize, true);
    }

    private static ItemSource update(long sequence) {
        return update(sequence, false);
    }

    private static ItemSource update(long sequence, boolean snapshot) {
        return new ItemSource(new ItemKey("item", null), sequence, snapshot, Mode.MERGE) {
            @Override
            public void refresh(boolean ok) {
            }

            @Override
            public ByteSequence lookup(String name) {
                return encode(Long.toString(sequence), false);
            }

            @Override
            public long getSequence() {
                return sequence;
            }
        };
    }

    // the values of the updates the handler sends, each with the count of those skipped before it
    private static List<String> sent(ItemUpdateHandler handler) {
        List<String> out = new ArrayList<>();
        while (handler.hasPending()) {
            UpdateBatch batch = new UpdateBatch();
            handler.fillBatch(batch);
            out.add(batch.values.get(0) + "+" + batch.getSkipped());
            handler.advance(true);
        }
        return out;
    }

    @Test
    void aFullBufferKeepsTheLatestUpdatesAndCountsTheOthersSkipped() throws Exception {
        ItemUpdateHandler handler = new ItemUpdateHandler(spec(1), 1, new Identifier(1));
        handler.deliver(update(1), false, null, null, null);
        assertFalse(handler.hasPending());
        handler.setMinSeq(1);
        for (long sequence = 1; sequence <= 3; sequence++) {
            handler.deliver(update(sequence), false, null, null, null);
        }
        assertEquals(List.of("3+2"), sent(handler));
        handler.deliver(update(2), false, null, null, null);
        assertFalse(handler.hasPending());
    }

    @Test
    void theGateLetsUpdatesThroughInSequence() throws Exception {
        SequenceGatedHandler handler = new SequenceGatedHandler(spec(10), 1, new Identifier(1));
        handler.setMinSeq(0);
        handler.onEvent(0, null);
        handler.deliver(update(0), false, null, null, null);
        handler.deliver(update(2), false, null, null, null);
        assertEquals(List.of("0+0"), sent(handler));
        handler.deliver(update(1), false, null, null, null);
        assertEquals(List.of("1+0", "2+0"), sent(handler));
    }

    @Test
    void theSinkForwardsOnlyOnceStartedAndFromItsFirstSequence() throws Exception {
        ItemUpdateHandler handler = new ItemUpdateHandler(spec(10), 1, new Identifier(1));
        ForwardingItemSink sink = new ForwardingItemSink(handler);
        sink.deliver(update(5), false, null, null, null);
        sink.setMinSeq(5);
        sink.onEvent(5, null);
        sink.deliver(update(4), false, null, null, null);
        assertFalse(handler.hasPending());
        sink.deliver(update(6), false, null, null, null);
        assertTrue(handler.hasPending());
        // a forced snapshot from before the start is let through
        ItemUpdateHandler forced = new ItemUpdateHandler(spec(10), 1, new Identifier(1));
        ForwardingItemSink started = new ForwardingItemSink(forced);
        started.setMinSeq(5);
        started.onEvent(5, null);
        started.deliver(update(4, true), true, null, null, null);
        assertTrue(forced.hasPending());
    }
}
