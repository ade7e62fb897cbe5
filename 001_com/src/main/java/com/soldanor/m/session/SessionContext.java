package com.soldanor.m.session;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ConfigManager;

import java.util.Timer;

/**
 * The service of the sessions: their registry, their settings, and the timer of their lifetimes
 * (setting {@code sessions.max_lifetime}, milliseconds, none if unset).
 */
public class SessionContext extends ServiceRegistry {

    /**
     * The sessions' settings: {@code sessions.max_sessions}, at most as many sessions at once (0 for
     * no limit).
     */
    public static final class Settings {

        public int getMaxSessions() {
            return ConfigManager.getInt("sessions.max_sessions", 0);
        }
    }

    public final Sessions sessionManager = new Sessions();
    public final Settings config = new Settings();
    public final Timer timer = new Timer("sessions", true);
    public final long maxSessionLifetime = ConfigManager.getLong("sessions.max_lifetime", Long.MAX_VALUE);

    public SessionContext() throws InitException {
        super("sessions");
    }
}
