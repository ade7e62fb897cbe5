package com.soldanor.encoding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.cache3.FieldValues;
import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.runtime.data.Identifier;
import com.soldanor.subscription.ItemKey;
import com.soldanor.subscription.SubscriptionSlot;
import com.soldanor.subscription.SubscriptionSpec;
import com.soldanor.subscription.SubscriptionTable;
import java.util.ArrayList;
import java.util.Map;
import org.junit.jupiter.api.Test;

class BatchEncoderTest {

    private static final String[] FIELDS = {"a", "b", "c", "d", "e", "f"};

    private final FieldValues values = FieldValues.create(FIELDS, false, false);

    private static SubscriptionSlot slot() throws Exception {
        SubscriptionTable table = SubscriptionTable.create(7, "", null, null, FIELDS, null, null, null, null,
                null, null, false, false, null, null, null, false, null);
        SubscriptionSpec spec = new SubscriptionSpec(table.getSingleSubscription(), new ItemKey("item", null),
                Mode.MERGE, null);
        return new SubscriptionSlot(spec, 3, new Identifier(3));
    }

    private ArrayList<ByteSequence> valuesOf(Map<String, String> fields) {
        values.loadValues(new ItemSource(new ItemKey("item", null), 0, false, Mode.MERGE) {
            @Override
            public void refresh(boolean ok) {
            }

            @Override
            public ByteSequence lookup(String name) {
                return encode(fields.get(name), false);
            }
        });
        ArrayList<ByteSequence> out = new ArrayList<>();
        values.collectValues(out);
        values.clearValues();
        return out;
    }

    @Test
    void updatesJoinTheBatchWithRunsOfUnchangedValuesCounted() throws Exception {
        SubscriptionSlot slot = slot();
        BatchEncoder encoder = new BatchEncoder(1000, 100);
        assertTrue(encoder.addUpdate(slot, valuesOf(Map.of("a", "1", "b", "2", "c", "3", "d", "4", "e", "5",
                "f", "6")), false, 0));
        assertTrue(encoder.addUpdate(slot, valuesOf(Map.of("a", "9", "b", "2", "c", "3", "d", "4", "e", "5",
                "f", "8")), false, 2));
        assertEquals(",7,3,1|2|3|4|5|6\r\n,7,3,2\r\n,7,3,9|^4|8\r\n", encoder.getBuffer().toString());
        assertEquals(3, encoder.getMessageCount());
        assertEquals(encoder.getBuffer().length(), encoder.getByteCount());
    }

    @Test
    void anUpdateOverTheLimitWaitsForTheNextBatch() throws Exception {
        SubscriptionSlot slot = slot();
        BatchEncoder encoder = new BatchEncoder(1000, 100);
        encoder.setLimits(25, 100);
        Map<String, String> update = Map.of("a", "1", "b", "2", "c", "3", "d", "4", "e", "5", "f", "6");
        assertTrue(encoder.addUpdate(slot, valuesOf(update), false, 0));
        assertFalse(encoder.addUpdate(slot, valuesOf(Map.of("a", "2")), false, 0));
        assertEquals(1, encoder.getMessageCount());
        encoder.reset();
        assertEquals(0, encoder.getByteCount());
        assertTrue(encoder.addUpdate(slot, valuesOf(Map.of("a", "3")), false, 0));
        assertEquals(1, encoder.getMessageCount());
    }
}
