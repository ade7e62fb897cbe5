package com.soldanor.server;

import com.soldanor.client.errors.ServerProperties;
import com.soldanor.control.ServiceProvider;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.control.StreamConnector;
import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigManager;
import com.soldanor.init.ConfigSource;
import com.soldanor.init.Logger;
import com.soldanor.logback.LogbackManager;
import com.soldanor.logback_bridge.ExtractClientFilterBridge;
import com.soldanor.logback_bridge.ProducerAppenderBridge;
import com.soldanor.logging.AppenderErrorListener;
import com.soldanor.logging.ClientIPChecker;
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

        StreamConnector licence = new StreamConnector(settings.getString(LICENCE_USER),
            settings.getString(LICENCE_PASSWORD), "", settings);
        try {
            licence.bind(UUID.randomUUID().toString(), "server", 1, listener, services);
        } catch (Exception e) {
            log.fatal("Licence check failed: " + e.getMessage());
            System.exit(1);
        }

        log.info("Server started");
    }
}
