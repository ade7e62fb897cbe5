package com.soldanor.dispatch;

import java.lang.management.ManagementFactory;
import java.util.Date;

/**
 * The server's state as its responses tell it.
 */
public final class ServerStatus {

    /**
     * When the server started.
     */
    public static final Date startDate = new Date(ManagementFactory.getRuntimeMXBean().getStartTime());

    private ServerStatus() {
    }
}
