package com.soldanor.itemcache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.item.ItemSession;
import com.soldanor.item.ItemSessionTest;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.item.Namespace;
import com.soldanor.item.QualifiedName;
import org.junit.jupiter.api.Test;

class DispatcherTest {

    @Test
    void answersTheMetadataAdapterOfTheItemsDataAdapter() throws Exception {
        ServiceRegistry.register(Dispatcher.class, ItemSessionTest.registered());

        Dispatcher dispatcher = Dispatcher.getInstance();
        QualifiedName feed = ItemSession.getInstance().resolve(Namespace.of("SET"), "FEED");
        assertTrue(dispatcher.updateBoolean("item", feed, Mode.MERGE));
        assertEquals(0.0, dispatcher.getDoubleValue("item", feed));
        assertThrows(MetadataWrapException.class, () -> dispatcher.getIntValue("item", feed));
    }
}
