package com.soldanor.cache3;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.subscription.ItemKey;
import org.junit.jupiter.api.Test;

class UpdateBufferTest {

    private static ItemSource update(String name, boolean snapshot) {
        return new ItemSource(new ItemKey(name, null), 0, snapshot, null) {
            @Override
            public void refresh(boolean ok) {
            }

            @Override
            public ByteSequence lookup(String field) {
                return null;
            }
        };
    }

    @Test
    void conflatedBufferSendsSnapshotThenLatestUpdate() {
        UpdateBuffer buffer = new UpdateBuffer(true);
        ItemSource snapshot = update("x", true);
        ItemSource first = update("y", false);
        ItemSource latest = update("y", false);
        buffer.addUpdate(snapshot);
        buffer.addUpdate(ThrottledPump.endOfSnapshotMarker);
        buffer.addUpdate(first);
        buffer.addUpdate(latest);
        assertSame(snapshot, buffer.poll(0));
        assertSame(ThrottledPump.endOfSnapshotMarker, buffer.poll(0));
        assertSame(latest, buffer.poll(0));
        assertNull(buffer.poll(0));
    }

    @Test
    void trackedBufferKeepsEveryUpdateUntilItsSequence() {
        UpdateBuffer buffer = new UpdateBuffer(false);
        ItemSource first = update("y", false);
        ItemSource second = update("y", false);
        buffer.addUpdate(first);
        buffer.addUpdate(second);
        assertSame(first, buffer.poll(0));
        assertNull(buffer.poll(0));
        buffer.setSequence("y", 5);
        assertNull(buffer.poll(4));
        assertSame(second, buffer.poll(5));
    }
}
