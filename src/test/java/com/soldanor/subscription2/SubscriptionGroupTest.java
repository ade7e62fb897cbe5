package com.soldanor.subscription2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.item.ItemSession;
import com.soldanor.item.ItemSessionTest;
import com.soldanor.item.Namespace;
import com.soldanor.runtime.Response;
import com.soldanor.subscription2.errors.SubscriptionException;
import org.junit.jupiter.api.Test;

class SubscriptionGroupTest {

    private static SubscriptionGroup create(String dataAdapter) throws Exception {
        return SubscriptionGroup.create(Namespace.of("SET"), 1, Response.of("item"), Response.of("a b"),
            new String[] {"a", "b"}, null, null, Response.of("MERGE"), null, Response.of(dataAdapter), null,
            true, false, null, null, null, false, null);
    }

    @Test
    void itsItemsComeFromTheDataAdapterOfTheSessionsSet() throws Exception {
        ItemSessionTest.registered();
        SubscriptionGroup group = create("FEED");
        assertEquals(ItemSession.getInstance().resolve(Namespace.of("SET"), "FEED"), group.getDataSource());
        assertEquals(1, group.getItemIterator().next().getGroupId());
        assertThrows(SubscriptionException.class, () -> create("OTHER"));
    }
}
