package com.soldanor.cache3;

/**
 * What the item handlers deliver by: the clock, whether snapshots are sent, and how a field's
 * previous value starts.
 */
final class CacheContext
{
    private static final CacheContext instance = new CacheContext();

    private CacheContext()
    {
    }

    static CacheContext get()
    {
        return instance;
    }

    long currentTime()
    {
        return System.currentTimeMillis();
    }

    boolean isSnapshotEnabled()
    {
        return true;
    }

    /**
     * @return whether the previous value of each field starts as null rather than unset
     */
    static boolean fieldDefaults()
    {
        return false;
    }
}
