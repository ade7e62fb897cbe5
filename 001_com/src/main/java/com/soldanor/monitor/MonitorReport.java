package com.soldanor.monitor;

import com.soldanor.init.Logger;

/**
 * Reports the events that the monitor must know of, such as a data adapter's failure, on its log.
 */
public final class MonitorReport {

    private static final Logger log = Logger.getLogger(MonitorReport.class.getName());

    private MonitorReport() {
    }

    public static void report(String event) {
        log.warn(event);
    }
}
