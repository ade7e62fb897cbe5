/*
 * Immutable key and value pair that configures the default logging objects. The package-level
 * constructor takes an ignored NullLogger argument only to differ from the private one. A static
 * Initializer array is kept beside it.
 */
package com.soldanor.logging.defaults;

import com.soldanor.init.Initializer;

public class LoggerConfig {

    private LoggerConfig(String key, String value) {
        this.key = key;
        this.value = value;
    }

    LoggerConfig(String key, String value, NullLogger ignored) {
        this(key, value);
    }

    public static void setCache(Initializer[] cache) {
        LoggerConfig.cache = cache;
    }

    public static Initializer[] getCache() {
        return cache;
    }

    public final String key;
    public final String value;
    private static Initializer[] cache;

    static {
        // The cache is replaced only when it is already non-null. At class load the field starts
        // null, so no array is created here.
        if (getCache() != null)
            setCache(new Initializer[2]);
    }
}
