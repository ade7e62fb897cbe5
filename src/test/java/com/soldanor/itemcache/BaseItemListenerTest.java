package com.soldanor.itemcache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.interfaces.data.ItemEvent;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.item.QualifiedName;
import com.soldanor.subscription.ItemKey;
import com.soldanor.util.concurrent.Scheduler;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

public class BaseItemListenerTest {

    /** Keeps the updates it is given. */
    static class Observer implements ItemObserver {
        final BlockingQueue<ItemSource> sources = new LinkedBlockingQueue<>();
        public boolean isValid() { return true; }
        public String getKey() { return "observer"; }
        public void onError(Throwable e) { }
        public void setReady(boolean ready) { }
        public void setSource(ItemSource source) { sources.add(source); }
    }

    @Test
    void updatesReachEveryObserverOfTheItemInOrder() throws Exception {
        CacheHandle handle = new CacheHandle(new ItemKey("item", QualifiedName.of("FEED")), Mode.MERGE);
        Observer first = new Observer(), second = new Observer();
        handle.addObserver(first);
        handle.addObserver(second);
        BaseItemListener listener = new BaseItemListener("FEED", new Scheduler()) {
            protected CacheHandle lookupItem(String item) { return item.equals("item") ? handle : null; }
        };
        Map<String, Object> snapshot = new HashMap<>();
        snapshot.put("price", "10");
        snapshot.put("raw", new byte[] {'x'});
        listener.update("item", snapshot, true);
        listener.update("other", snapshot, true);
        // The update above is queued, the smart one below applied at once: it goes once the first is out.
        ItemSource one = first.sources.poll(5, TimeUnit.SECONDS);
        listener.smartUpdate(handle.getSource(), new ItemEvent() {
            public Iterator getNames() { return Collections.singletonList("price").iterator(); }
            public Object getValue(String name) { return "11"; }
        }, false);
        ItemSource two = first.sources.poll(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(one, two), Arrays.asList(second.sources.poll(), second.sources.poll()));
        assertTrue(one.isSnapshot());
        assertEquals("10", one.lookup("price").describe());
        assertEquals("x", one.lookup("raw").describe());
        assertFalse(two.isSnapshot());
        assertEquals("11", two.lookup("price").describe());
        assertNull(two.lookup("raw"));
        assertEquals(two.getSequence(), one.getSequence() + 1);
        assertNull(first.sources.poll());
    }

    @Test
    void aReleasedItemGetsNoMoreUpdatesAndAClearedSnapshotComesEmpty() throws Exception {
        CacheHandle handle = new CacheHandle(new ItemKey("item", QualifiedName.of("FEED")), Mode.MERGE);
        Observer observer = new Observer();
        handle.addObserver(observer);
        BaseItemListener listener = new BaseItemListener("FEED", new Scheduler()) {
            protected CacheHandle lookupItem(String item) { return handle; }
        };
        listener.endOfSnapshot("item");
        listener.clearSnapshot("item");
        ItemSource cleared = observer.sources.poll(5, TimeUnit.SECONDS);
        assertTrue(cleared.isSnapshot());
        assertNull(cleared.lookup("price"));
        handle.release();
        listener.smartUpdate(handle.getSource(), Collections.singletonMap("price", "12"), false);
        listener.update("item", Collections.singletonMap("price", "12"), false);
        assertNull(observer.sources.poll(200, TimeUnit.MILLISECONDS));
    }
}
