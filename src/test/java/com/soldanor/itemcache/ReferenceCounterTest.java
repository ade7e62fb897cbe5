package com.soldanor.itemcache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.codec.bytes.ByteSequence;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.item.QualifiedName;
import com.soldanor.subscription.ItemKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ReferenceCounterTest {

    static class Observer implements ItemObserver {
        final String key;
        final List<ItemSource> sources = new ArrayList<>();
        Observer(String key) { this.key = key; }
        public boolean isValid() { return true; }
        public String getKey() { return key; }
        public void onError(Throwable e) { }
        public void setReady(boolean ready) { }
        public void setSource(ItemSource source) { sources.add(source); }
    }

    @Test
    void eachObserverGetsEachUpdateOnceUntilItsLastReferenceGoes() {
        ReferenceCounter counter = new ReferenceCounter(1);
        Observer a = new Observer("a"), b = new Observer("b");
        counter.increment(a);
        counter.increment(a);
        counter.increment(b);
        ItemSource update = new ItemSource(new ItemKey("item", QualifiedName.of("FEED")), 0, false, Mode.MERGE) {
            public void refresh(boolean ok) { }
            public ByteSequence lookup(String name) { return null; }
        };
        assertEquals(2, counter.notifyEach(update));
        assertTrue(counter.decrement(a));
        assertEquals(2, counter.notifyEach(update));
        assertTrue(counter.decrement(a));
        assertEquals(1, counter.notifyEach(update));
        assertFalse(counter.decrement(a));
        assertEquals(Arrays.asList(update, update), a.sources);
        assertEquals(Arrays.asList(update, update, update), b.sources);
        assertEquals(Arrays.asList("b"), counter.listNames(true));
    }
}
