package com.soldanor.control;

import com.soldanor.logging.LoggerFactory;

/**
 * The command monitoring gives the running program: to shut it down.
 */
public final class Commands {

    private Commands() {
    }

    /** Shuts the program down, through its shutdown hooks; {@code command} goes to the log. */
    public static void invoke(String command) {
        LoggerFactory.getLogger("server").info("Shutdown requested " + command);
        System.exit(0);
    }
}
