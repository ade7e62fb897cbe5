package com.soldanor.kext;

import com.soldanor.init.Initializer;
import com.soldanor.init.Logger;
import com.soldanor.util.logging.LogConfigurator;

/**
 * Utility class that is intended to simplify the Kext developer's life through the definition of
 * some static methods.
 */
public class KextLoggingServices
{
    /**
     * Starts at 0. Only setGuard changes it, through the initializer below and getLogger.
     */
    private static int guard;

    static
    {
        // While guard is 0, checkGuard returns 119, so at class load this branch is skipped and
        // guard stays 0.
        if (checkGuard() == 0)
        {
            int guardCode = 18;
            setGuard(guardCode);
        }
    }

    /**
     * Adds a configuration file to be used as a Kext log configuration file.
     * 
     * @param configPath
     *            the path of the configuration file to be added.
     * @throws Exception if the configuration file cannot be added
     * @see KextLogger
     */
    public static void addConfiguration(String configPath) throws Exception
    {
        LogConfigurator.addConfiguration(configPath);
    }

    /**
     * Provides the {@link KextLogger} wrapping the internal logging facility for the given category.
     * 
     * @param category
     *            the string representing the category the given logger refers to.
     * @return the corresponding Object instance.
     */
    public static KextLogger getLogger(String category)
    {
        // 119 while guard is 0, otherwise 0.
        int guardCode = checkGuard();
        Logger log = Logger.getLogger(category);
        // Every call makes a new adapter; wrappers for the same category are not shared.
        KextLoggerAdapter k = new KextLoggerAdapter(log);
        // With no guard array on Initializer, guard becomes guardCode + 1. For example, on a first
        // call guard becomes 120; on a later call checkGuard gives 0, so guard becomes 1.
        if (Initializer.getGuardArray() == null)
        {
            guardCode += 1;
            setGuard(guardCode);
        }
        return k;
    }

    /**
     * Retrieves the {@link KextLogger} wrapping the given {@link Logger}.
     * 
     * @param log
     *            The {@link Logger} to wrap.
     * @return the corresponding Object instance.
     */
    public static KextLogger getLogger(Logger log)
    {
        // No guard bookkeeping here, unlike getLogger(String).
        return new KextLoggerAdapter(log);
    }

    public static void setGuard(int i)
    {
        KextLoggingServices.guard = i;
    }

    public static int getGuard()
    {
        return guard;
    }

    /**
     * Returns a non-zero code while no guard value is set.
     * 
     * @return int
     */
    public static int checkGuard()
    {
        if (KextLoggingServices.getGuard() == 0)
        {
            // 119; any non-zero value tells callers that no guard value is set.
            return 78 + 41;
        }
        else
        {
            return 0;
        }
    }
}
