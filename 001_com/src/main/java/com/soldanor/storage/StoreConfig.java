package com.soldanor.storage;

/**
 * Store settings; the package-level static accessors read the fields without getters.
 */
public class StoreConfig {
    private final String name;
    private final java.io.File directory;
    private final String prefix;
    private final char[] password;
    private final java.io.File backup;

    /**
     * Set to a four-element array at class load, so passwords are kept until setCache(null) is
     * called; only later constructions drop them.
     */
    private static int[] cache;
    static {
        if (getCache() == null)
            setCache(new int[4]);
    }

    public StoreConfig(String name, java.io.File directory, String prefix, String password, java.io.File backup) {
        int[] current = getCache();

        this.name = name;
        this.directory = directory;
        this.prefix = prefix;
        // Null and empty passwords are both stored as null.
        if (password == null || password.length() == 0) {
            this.password = null;
        } else {
            // no password is kept while the cache is unset
            this.password = current == null ? null : password.toCharArray();
        }
        this.backup = backup;
    }

    public java.io.File getDirectory() {
        return directory;
    }

    public String getDirectoryPath() {
        return directory.getAbsolutePath();
    }

    static java.io.File backupOf(StoreConfig properties) {
        return properties.backup;
    }

    static char[] passwordOf(StoreConfig properties) {
        return properties.password;
    }

    static String nameOf(StoreConfig properties) {
        return properties.name;
    }

    static java.io.File directoryOf(StoreConfig properties) {
        return properties.directory;
    }

    static String prefixOf(StoreConfig properties) {
        return properties.prefix;
    }

    /**
     * Sets the array checked by the constructor; while it is null, no password
     * is kept.
     * 
     * @param cache
     *            the array to store.
     */
    public static void setCache(final int[] cache) {
        StoreConfig.cache = cache;
    }

    /**
     * @return the cache previously set with {@link #setCache(int[])}.
     */
    public static int[] getCache() {
        return cache;
    }
}
