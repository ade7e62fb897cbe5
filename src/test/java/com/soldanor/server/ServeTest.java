package com.soldanor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.control.KextRegistry;
import com.soldanor.control.ServerControl;
import com.soldanor.control.ServiceProvider;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigManager;
import com.soldanor.item.ItemSession;
import com.soldanor.itemcache.Dispatcher;
import com.soldanor.metrics.JmxBeans;
import com.soldanor.mqtt_extender.MqttExtenderBrandExtension;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the start does behind the licence check, on the shipped conf folder; run in a JVM of its
 * own (see pom.xml), as the program does it once.
 */
class ServeTest {

    @TempDir
    Path conf;

    private void copy(String file) throws Exception {
        Path target = conf.resolve(file);
        Files.createDirectories(target.getParent());
        Files.copy(Paths.get("conf", file), target);
    }

    @Test
    @Timeout(30)
    void joinsTheServersPartsAndServesOnItsListener() throws Exception {
        Files.writeString(conf.resolve("server.properties"),
            Files.readString(Paths.get("conf/server.properties")).replace("http.port=8080", "http.port=0"));
        copy("adapters/mqtt/adapters.xml");
        copy("pages/index.html");
        ConfigManager.load(conf.resolve("server.properties").toFile());
        ServiceProvider services = new ServiceProvider();
        ServiceRegistry.configure(services, ClientListener.forPrefix("server"));

        ServerControl control = ServerMain.serve(ConfigManager.getConfigSource(), services);
        try {
            assertInstanceOf(MqttExtenderBrandExtension.class, KextRegistry.kext);
            assertTrue(ItemSession.getInstance().getAdapterSets().containsKey("MQTT"));
            assertNotNull(ServiceRegistry.get(Dispatcher.class));
            assertTrue(ManagementFactory.getPlatformMBeanServer().isRegistered(new ObjectName("com.soldanor:type=Server")));
            MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
            int port = control.getAcceptors().get(0).getLocalPort();
            ObjectName[] counting = {new ObjectName("com.soldanor:type=ServerSocket,name=" + port), new ObjectName("com.soldanor:type=Resource")};
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                socket.getOutputStream().write("GET /index.html HTTP/1.1\r\nHost: test\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                InputStream in = socket.getInputStream();
                String answer = "";
                while (!answer.contains("</html>")) {
                    answer += (char) in.read();
                }
                assertTrue(answer.startsWith("HTTP/1.1 200 "), answer);
                assertTrue(answer.contains("The server is running."), answer);
                JmxBeans.takeSample();
                assertEquals(1, beans.getAttribute(new ObjectName("com.soldanor:type=ThreadPool,name=SERVER"), "CurrentThreads"));
                for (ObjectName bean : counting) {
                    assertEquals(1L, beans.getAttribute(bean, "CumulConnections"), bean.toString());
                    assertEquals(1, beans.getAttribute(bean, "CurrentSockets"), bean.toString());
                }
            }
            // the close is read on the selector's thread
            for (ObjectName bean : counting) {
                while (!beans.getAttribute(bean, "CurrentSockets").equals(0)) {
                    Thread.sleep(10);
                }
                assertEquals(1L, beans.getAttribute(bean, "CumulDisconnections"), bean.toString());
            }
            // a refused client fails its handshake
            control.getConnectionsController().disableIP(InetAddress.getLoopbackAddress().getHostAddress());
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                assertEquals(-1, socket.getInputStream().read());
            }
            // counted on the selector's thread, once the socket has left the count
            while (!beans.getAttribute(counting[0], "CumulHandshakesFailed").equals(1L)) {
                Thread.sleep(10);
            }
            assertEquals(0, beans.getAttribute(counting[0], "CurrentSockets"));
        } finally {
            control.stop();
        }
    }
}
