package com.soldanor.server.adapters.loader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.client.errors.ConfigException;
import com.soldanor.init.ConfigManager;
import com.soldanor.init.ServerLogger;
import com.soldanor.interfaces.data.DataProvider;
import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.item.MetadataProviderBridgeTest;
import com.soldanor.util.concurrent.Scheduler;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ProviderSetLoaderTest {

    /** A Data Provider keeping what it was given. */
    public static class Feed implements DataProvider {
        static Map params;
        static File dir;
        static ItemEventListener listener;
        public void init(Map params, File configFile) { Feed.params = params; Feed.dir = configFile; }
        public void setListener(ItemEventListener listener) { Feed.listener = listener; }
        public void subscribe(String itemName, boolean needsIterator) { }
        public void unsubscribe(String itemName) { }
        public boolean isSnapshotAvailable(String itemName) { return false; }
    }

    @TempDir
    Path conf;

    private ProviderSetLoader load(String set) throws Exception {
        File settings = conf.resolve("server.properties").toFile();
        settings.createNewFile();
        ConfigManager.load(settings);
        Path setDir = Files.createDirectories(conf.resolve("adapters").resolve("set"));
        Files.write(setDir.resolve("set.xml"), set.getBytes("UTF-8"));
        ProviderSetLoader loader = new ProviderSetLoader(null, new Scheduler(), new ServerLogger("test"));
        loader.load();
        return loader;
    }

    @Test
    void loadsAndStartsTheAdapterSetOfTheAdaptersFolder() throws Exception {
        ProviderSetLoader loader = load("<adapter-set name='SET'>"
            + "<metadata class='" + MetadataProviderBridgeTest.TestProvider.class.getName() + "'/>"
            + "<data name='FEED' class='" + Feed.class.getName() + "'><param name='rate'>5</param></data>"
            + "</adapter-set>");
        ItemState set = loader.getAdapterSets().get("SET");
        assertArrayEquals(new String[] {"a", "b"}, set.getMetadataAdapter().getProvider().getItems("user", "s", "a b", "FEED"));
        assertEquals("5", Feed.params.get("rate"));
        assertEquals(conf.resolve("adapters").resolve("set").toFile(), Feed.dir);
        assertNotNull(Feed.listener);
    }

    @Test
    void aSetWithoutDataAdaptersOrWithAMissingClassIsRefused() {
        assertThrows(ConfigException.class, () -> load("<adapter-set name='SET'><metadata class='x'/></adapter-set>"));
        assertThrows(LoaderException.class, () -> load("<adapter-set name='SET'>"
            + "<data name='FEED' class='no.such.Feed'/></adapter-set>"));
    }
}
