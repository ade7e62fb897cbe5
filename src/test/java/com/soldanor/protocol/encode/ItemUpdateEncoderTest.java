package com.soldanor.protocol.encode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.engine.UpdateBatch;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.runtime.data.Identifier;
import com.soldanor.subscription.ItemKey;
import com.soldanor.subscription.SubscriptionSlot;
import com.soldanor.subscription.SubscriptionSpec;
import com.soldanor.subscription.SubscriptionTable;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ItemUpdateEncoderTest {

    @Test
    void anUpdateWithDiffFieldsJoinsTheBatchOnce() throws Exception {
        SubscriptionTable table = SubscriptionTable.create(7, "", null, null, new String[] {"a"}, null, null,
                null, null, null, null, false, false, null, null, null, false, null);
        SubscriptionSlot slot = new SubscriptionSlot(new SubscriptionSpec(table.getSingleSubscription(),
                new ItemKey("item", null), Mode.MERGE, new boolean[] {true}, 1, false), 3, new Identifier(3));
        ItemUpdateEncoder encoder = new ItemUpdateEncoder(1000, 100);
        assertTrue(encoder.addUpdate(slot, new ArrayList<ByteSequence>(List.of(UpdateBatch.NULL_VALUE)), false, 0));
        assertTrue(encoder.addSnapshot(slot));
        assertEquals("7,3:2|N\r\n7,3,\r\n", encoder.getBuffer().toString());
    }
}
