package com.soldanor.metrics;

import com.soldanor.init.Logger;

/**
 * The logger of the metrics and the rounding of the rates they report.
 */
public final class Log {

    private static final Logger logger = Logger.getLogger(Log.class.getPackage().getName());

    private Log() {
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Rounds a rate to two decimals.
     */
    public static Double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}
