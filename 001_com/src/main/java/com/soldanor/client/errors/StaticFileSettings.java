package com.soldanor.client.errors;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ConfigManager;
import com.soldanor.m.session.InitException;

import java.io.File;

/**
 * The service holding the settings of the static files: the folder they are served from (setting
 * {@code static_files.folder}, relative to the configuration folder; none, no file is served) and
 * whether their requests are logged (setting {@code static_files.log_requests}).
 */
public class StaticFileSettings extends ServiceRegistry {

    public final File folder = ConfigManager.readFile("static_files.folder", null);

    public final boolean loggingEnabled = ConfigManager.getBoolean("static_files.log_requests");

    public StaticFileSettings() throws InitException {
        super("static_files");
    }
}
