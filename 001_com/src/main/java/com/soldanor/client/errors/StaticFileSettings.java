package com.soldanor.client.errors;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ConfigManager;
import com.soldanor.m.session.InitException;

/**
 * The service holding the settings of the static files: whether their requests are logged
 * (setting {@code static_files.log_requests}).
 */
public class StaticFileSettings extends ServiceRegistry {

    public final boolean loggingEnabled = ConfigManager.getBoolean("static_files.log_requests");

    public StaticFileSettings() throws InitException {
        super("static_files");
    }
}
