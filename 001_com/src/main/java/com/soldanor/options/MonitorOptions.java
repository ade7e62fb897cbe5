package com.soldanor.options;

import com.soldanor.init.ConfigManager;

/**
 * The settings of the monitoring logs.
 */
public final class MonitorOptions {

    private MonitorOptions() {
    }

    /**
     * @return whether the monitoring logs write all the statistics, not only the metrics
     *         (setting "monitor_detailed", false by default)
     */
    public static boolean isDetailed() {
        return ConfigManager.getFlag("monitor_detailed", "", false);
    }
}
