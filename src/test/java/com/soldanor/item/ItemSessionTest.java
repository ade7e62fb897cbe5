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
import org.junit.jupiter.api.io.TempDir;

class ItemSessionTest {

    @TempDir
    Path conf;

    @Test
    void registeredItLoadsTheAdapterSetsAndResolvesTheirDataAdapters() throws Exception {
        Path settings = Files.createFile(conf.resolve("server.properties"));
        ConfigManager.load(settings.toFile());
        Path set = Files.createDirectories(conf.resolve("adapters").resolve("set"));
        Files.write(set.resolve("set.xml"), ("<adapter-set name='SET'>"
            + "<metadata class='" + MetadataProviderBridgeTest.TestProvider.class.getName() + "'/>"
            + "<data name='FEED' class='" + ProviderSetLoaderTest.Feed.class.getName() + "'/>"
            + "</adapter-set>").getBytes("UTF-8"));
        ServiceProvider provider = new ServiceProvider();
        ServiceRegistry.configure(provider, ClientListener.forPrefix("test"));
        ServiceRegistry.register(ItemSession.class, provider);

        ItemSession session = ItemSession.getInstance();
        QualifiedName feed = session.resolve(Namespace.of("SET"), "FEED");
        assertEquals("FEED", feed.name);
        assertArrayEquals(new QualifiedName[] {feed}, session.getAll(Namespace.of("SET")));
        assertNull(session.lookup(Namespace.of("SET"), "OTHER"));
        assertNull(session.resolve(Namespace.of("NONE"), "FEED"));
        assertEquals(0, session.getAll(Namespace.of("NONE")).length);
    }
}
