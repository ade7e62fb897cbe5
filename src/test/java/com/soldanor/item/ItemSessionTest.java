package com.soldanor.item;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.soldanor.control.ServiceProvider;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigManager;
import com.soldanor.server.adapters.loader.ProviderSetLoaderTest;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

public class ItemSessionTest {

    private static ServiceProvider provider;

    /**
     * The provider the item session is registered with, once for the test JVM, over one adapter
     * set SET whose data adapter is FEED.
     */
    public static synchronized ServiceProvider registered() throws Exception {
        if (provider == null) {
            Path conf = Files.createTempDirectory("conf");
            ConfigManager.load(Files.createFile(conf.resolve("server.properties")).toFile());
            Path set = Files.createDirectories(conf.resolve("adapters").resolve("set"));
            Files.write(set.resolve("set.xml"), ("<adapter-set name='SET'>"
                + "<metadata class='" + MetadataProviderBridgeTest.TestProvider.class.getName() + "'/>"
                + "<data name='FEED' class='" + ProviderSetLoaderTest.Feed.class.getName() + "'/>"
                + "</adapter-set>").getBytes("UTF-8"));
            provider = new ServiceProvider();
            ServiceRegistry.configure(provider, ClientListener.forPrefix("test"));
            ServiceRegistry.register(ItemSession.class, provider);
        }
        ServiceRegistry.configure(provider, ClientListener.forPrefix("test"));
        return provider;
    }

    @Test
    void registeredItLoadsTheAdapterSetsAndResolvesTheirDataAdapters() throws Exception {
        registered();

        ItemSession session = ItemSession.getInstance();
        QualifiedName feed = session.resolve(Namespace.of("SET"), "FEED");
        assertEquals("FEED", feed.name);
        assertArrayEquals(new QualifiedName[] {feed}, session.getAll(Namespace.of("SET")));
        assertNull(session.lookup(Namespace.of("SET"), "OTHER"));
        assertNull(session.resolve(Namespace.of("NONE"), "FEED"));
        assertEquals(0, session.getAll(Namespace.of("NONE")).length);
    }
}
