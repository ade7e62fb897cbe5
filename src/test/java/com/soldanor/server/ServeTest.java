package com.soldanor.server;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.control.KextRegistry;
import com.soldanor.control.ServiceProvider;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigManager;
import com.soldanor.item.ItemSession;
import com.soldanor.itemcache.Dispatcher;
import com.soldanor.mqtt_extender.MqttExtenderBrandExtension;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.management.ObjectName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the start does behind the licence check, on the shipped conf folder; run in a JVM of its
 * own (see pom.xml), as the program does it once.
 */
class ServeTest {

    @TempDir
    Path conf;

    @Test
    void joinsTheMBeansTheExtensionTheAdapterSetsAndTheServices() throws Exception {
        Files.copy(Paths.get("conf/server.properties"), conf.resolve("server.properties"));
        Path set = Files.createDirectories(conf.resolve("adapters/mqtt"));
        Files.copy(Paths.get("conf/adapters/mqtt/adapters.xml"), set.resolve("adapters.xml"));
        ConfigManager.load(conf.resolve("server.properties").toFile());
        ServiceProvider services = new ServiceProvider();
        ServiceRegistry.configure(services, ClientListener.forPrefix("server"));

        ServerMain.serve(ConfigManager.getConfigSource(), services);

        assertInstanceOf(MqttExtenderBrandExtension.class, KextRegistry.kext);
        assertTrue(ItemSession.getInstance().getAdapterSets().containsKey("MQTT"));
        assertNotNull(ServiceRegistry.get(Dispatcher.class));
        assertTrue(ManagementFactory.getPlatformMBeanServer().isRegistered(new ObjectName("com.soldanor:type=Load")));
    }
}
