package com.soldanor.subscription3;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ConfigManager;
import com.soldanor.m.session.InitException;

/**
 * The settings of the shared item subscriptions, in milliseconds: how long a subscription that no
 * session takes any more is kept, how long after its end it is closed; whether new item names are
 * checked against a pattern.
 */
public class SubscriptionConfig extends ServiceRegistry {

    public final long releaseDelay = ConfigManager.getLong("subscriptions.release_delay", 0L);
    public final long defaultReleaseDelay = ConfigManager.getLong("subscriptions.default_release_delay", 0L);
    public final long closeTimeout = ConfigManager.getLong("subscriptions.close_timeout", 0L);
    public final boolean filterEnabled = ConfigManager.getBoolean("subscriptions.item_filter");
    public final String validationPolicy = ConfigManager.getConfigSource().getString("subscriptions.item_pattern");
    /** The time a session's response may run past its timeout, unless the session settings give one. */
    public final long defaultHeadroom = ConfigManager.getLong("subscriptions.headroom", 0L);

    public SubscriptionConfig() throws InitException {
        super("subscriptions");
    }
}
