package com.soldanor.server;

import com.soldanor.client.errors.ServerProperties;
import com.soldanor.client.errors.StaticFileSettings;
import com.soldanor.control.KextRegistry;
import com.soldanor.control.ServerControl;
import com.soldanor.control.ServiceProvider;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.control.StreamConnector;
import com.soldanor.control.sockets.SessionMonitor;
import com.soldanor.control.sockets.SocketAcceptor;
import com.soldanor.control.sockets.select.SelectorPool;
import com.soldanor.diagnostics.MonitorSetup;
import com.soldanor.dispatch.Bootstrap;
import com.soldanor.dispatch.RequestDispatcher;
import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigManager;
import com.soldanor.init.ConfigSource;
import com.soldanor.init.InitContext;
import com.soldanor.init.Logger;
import com.soldanor.item.ItemSession;
import com.soldanor.itemcache.Dispatcher;
import com.soldanor.itemcache.ItemCacheModule;
import com.soldanor.j.cache.SubscriptionBinder;
import com.soldanor.jmx.FakeSession;
import com.soldanor.jmx.KextMBeanAgent;
import com.soldanor.jmx.Load;
import com.soldanor.jmx.PushNotifications;
import com.soldanor.jmx.Resource;
import com.soldanor.jmx.Server;
import com.soldanor.jmx.ServerSocket;
import com.soldanor.jmx.Stream;
import com.soldanor.jmx.ThreadPool;
import com.soldanor.kext.KextBrandExtension;
import com.soldanor.kext.KextLoggingServices;
import com.soldanor.logback.LogbackManager;
import com.soldanor.m.session.SessionContext;
import com.soldanor.logback_bridge.ExtractClientFilterBridge;
import com.soldanor.logback_bridge.ProducerAppenderBridge;
import com.soldanor.logging.AppenderErrorListener;
import com.soldanor.logging.ClientIPChecker;
import com.soldanor.metrics.JmxBeans;
import com.soldanor.protocol.encode.ProtocolDefaults;
import com.soldanor.session.buffer.ResourceLookup;
import com.soldanor.subscription3.ItemGroup;
import com.soldanor.subscription3.Registry;
import com.soldanor.subscription3.SubscriptionConfig;
import com.soldanor.util.logging.LogConfigurator;

import java.io.File;
import java.util.UUID;

/**
 * The program's start: reads the settings and the logging configuration of the given
 * configuration folder, checks the licence, then creates the server's parts and joins them.
 */
public final class ServerMain {

    /** Settings: the account the licence is asked for. */
    static final String LICENCE_USER = "licence.user";
    static final String LICENCE_PASSWORD = "licence.password";
    /** Setting: the class of the brand extension to load, if any. */
    static final String EXTENSION = "extension.class";

    /** How often the monitoring statistics are sampled. */
    static final int SAMPLING_MILLIS = 2000;

    private ServerMain() {
    }

    public static void main(String[] args) throws Exception {
        File conf = new File(args.length > 0 ? args[0] : "conf").getAbsoluteFile();
        ConfigManager.load(new File(conf, "server.properties"));
        ConfigSource settings = ConfigManager.getConfigSource();
        ServerProperties.configuration = ConfigManager.getConfigFilePath();

        LogbackManager logging = new LogbackManager();
        ExtractClientFilterBridge.getMyInstance().setService(new ClientIPChecker());
        ProducerAppenderBridge.getMyInstance().setErrorListener(new AppenderErrorListener());
        logging.configure(new File(conf, "logback.xml"));
        LogConfigurator.setManager(logging);
        // The producer appender's thread is not a daemon: it keeps the process up until a signal.
        Runtime.getRuntime().addShutdownHook(new Thread(logging::flush));

        Logger log = Logger.getLogger("server");
        log.info("Settings read from " + ConfigManager.getConfigFilePath());

        ClientListener listener = ClientListener.forPrefix("server");
        ServiceProvider services = new ServiceProvider();
        ServiceRegistry.configure(services, listener);
        Bootstrap.initAll(new InitContext());

        StreamConnector licence = new StreamConnector(settings.getString(LICENCE_USER),
            settings.getString(LICENCE_PASSWORD), "", settings);
        try {
            licence.bind(UUID.randomUUID().toString(), "server", 1, listener, services);
        } catch (Exception e) {
            log.fatal("Licence check failed: " + e.getMessage());
            System.exit(1);
        }
        serve(settings, services);
        log.info("Server started");
    }

    /**
     * What the start does once the licence is granted: registers the MBeans, loads the brand
     * extension and the adapter sets, registers the services, joins the items to the subscribe
     * commands and the MBeans, installs the monitoring collectors and opens the listeners.
     */
    static ServerControl serve(ConfigSource settings, ServiceProvider services) throws Exception {
        Load load = Load.create();
        load.attachSelectorPool(SelectorPool.getInstance());
        load.attachThreadPool(RequestDispatcher.pool);
        ThreadPool pool = ThreadPool.create(RequestDispatcher.pool);
        pool.attachQueuePerformanceCollector(RequestDispatcher.pool);
        JmxBeans.register("com.soldanor:type=ThreadPool,name=" + RequestDispatcher.pool.getName(), pool);
        JmxBeans.register("com.soldanor:type=Load", load);
        Stream stream = Stream.create();
        Resource resource = Resource.create();
        JmxBeans.register("com.soldanor:type=Stream", stream);
        JmxBeans.register("com.soldanor:type=Session", FakeSession.create());
        JmxBeans.register("com.soldanor:type=Resource", resource);
        new SubscriptionBinder().bindStateVisitor(resource.getSessionListener());
        JmxBeans.register("com.soldanor:type=PushNotifications", PushNotifications.create());

        String extension = settings.getString(EXTENSION);
        if (extension != null) {
            KextBrandExtension kext = (KextBrandExtension) Class.forName(extension).getDeclaredConstructor().newInstance();
            kext.init(ConfigManager.getConfigProperties(null), KextLoggingServices.getLogger(extension));
            kext.getMBeanFactory().setAgentForOnDemandMBeans(new KextMBeanAgent());
            KextRegistry.kext = kext;
        }
        ServiceRegistry.register(ItemSession.class, services);
        ServiceRegistry.register(ItemCacheModule.class, services);
        ServiceRegistry.register(Dispatcher.class, services);
        ServiceRegistry.register(ResourceLookup.class, services);
        ServiceRegistry.register(ProtocolDefaults.class, services);
        ServiceRegistry.register(SessionMonitor.class, services);
        ServiceRegistry.register(StaticFileSettings.class, services);
        ServiceRegistry.register(SessionContext.class, services);
        ServiceRegistry.register(SubscriptionConfig.class, services);
        ItemCacheModule.attach(resource.getItemListener(), stream.getCacheListener(), stream.getUpdatesListener());
        Registry.items = ItemGroup.ITEMS;
        MonitorSetup.installCollectors();
        JmxBeans.startSampling(SAMPLING_MILLIS);
        ServiceRegistry.verifyAllComplete();

        ServerControl control = new ServerControl(services, RequestDispatcher.getInstance());
        control.start();
        Server server = Server.create(SAMPLING_MILLIS);
        server.attachServer(control);
        server.attachConnectionsController(control.getConnectionsController());
        for (SocketAcceptor acceptor : control.getAcceptors()) {
            server.attachSocket(acceptor);
            ServerSocket socket = ServerSocket.create("server", null, acceptor.getLocalPort(), false);
            socket.attachSocket(acceptor);
            acceptor.addListener(socket.getSocketEventListener());
            acceptor.addListener(resource.getAllocationListener());
            JmxBeans.register("com.soldanor:type=ServerSocket,name=" + acceptor.getLocalPort(), socket);
        }
        JmxBeans.register("com.soldanor:type=Server", server);
        return control;
    }
}
