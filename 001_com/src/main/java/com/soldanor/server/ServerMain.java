package com.soldanor.server;

import com.soldanor.init.ConfigManager;
import com.soldanor.init.Logger;
import com.soldanor.logback.LogbackManager;
import com.soldanor.logback_bridge.ExtractClientFilterBridge;
import com.soldanor.logback_bridge.ProducerAppenderBridge;
import com.soldanor.logging.AppenderErrorListener;
import com.soldanor.logging.ClientIPChecker;
import com.soldanor.util.logging.LogConfigurator;

import java.io.File;

/**
 * The program's start: reads the settings and the logging configuration of the given
 * configuration folder, then creates the server's parts and joins them.
 */
public final class ServerMain {

    private ServerMain() {
    }

    public static void main(String[] args) throws Exception {
        File conf = new File(args.length > 0 ? args[0] : "conf").getAbsoluteFile();
        ConfigManager.load(new File(conf, "server.properties"));

        LogbackManager logging = new LogbackManager();
        ExtractClientFilterBridge.getMyInstance().setService(new ClientIPChecker());
        ProducerAppenderBridge.getMyInstance().setErrorListener(new AppenderErrorListener());
        logging.configure(new File(conf, "logback.xml"));
        LogConfigurator.setManager(logging);
        // The producer appender's thread is not a daemon: it keeps the process up until a signal.
        Runtime.getRuntime().addShutdownHook(new Thread(logging::flush));

        Logger log = Logger.getLogger("server");
        log.info("Settings read from " + ConfigManager.getConfigFilePath());
        log.info("Server started");
    }
}
