package com.soldanor.kext.monitor;

import com.soldanor.interfaces.data.ItemEventListener;

/**
 * Factory of the objects used in order to write the monitored information on monitor infrastructure.
 */
public abstract class KextMonitorFactory
{

    /**
     * 0 until setGuardCode is called. Read by the three collector classes.
     */
    private static int guardCode;

    static
    {
        // While guardCode is 0, checkGuardCode returns 59, so at class load this branch is skipped
        // and guardCode stays 0.
        if (KextMonitorFactory.checkGuardCode() == 0)
        {
            int code = 27;
            KextMonitorFactory.setGuardCode(code);
        }
    }

    /**
     * Override this method to provide your own version of a bean containing monitored
     * information.
     * 
     * @return the corresponding KextMonitorInternalBean instance.
     */
    public abstract KextMonitorInternalBean createMonitorInternalBean();

    /**
     * Override this method to provide your own implementation of an events collector.
     * 
     * @param id
     *            item id
     * @param listener
     *            item listener
     * @param ctx
     *            context object
     * @return the corresponding KextExtensibleEventsCollector instance.
     */
    public KextExtensibleEventsCollector createEventsCollector(String id, ItemEventListener listener, Object ctx)
    {
        // The default provides no events collector. Subclasses return their own subclass.
        return null;
    }

    /**
     * Override this method to provide your own implementation of a text monitor
     * collector.
     * 
     * @param autoCompute
     *            flag passed to the collector.
     * @return KextExtensibleTextCollector object
     */
    public KextExtensibleTextCollector createTextCollector(boolean autoCompute)
    {
        // The default provides no text collector.
        return null;
    }

    /**
     * Override this method to provide your own implementation of a tabbed monitor
     * collector.
     * 
     * @param autoCompute
     *            flag passed to the collector.
     * @return KextExtensibleTabCollector object
     */
    public KextExtensibleTabCollector createTabCollector(boolean autoCompute)
    {
        // The default provides no tab collector.
        return null;
    }

    static public void setGuardCode(int i)
    {
        guardCode = i;
    }

    static public int getGuardCode()
    {
        return guardCode;
    }

    /**
     * Returns a non-zero code while no guard value is set.
     * 
     * @return int
     */
    static public int checkGuardCode()
    {
        if (KextMonitorFactory.getGuardCode() == 0)
        {
            // 59 signals that no guard code is set; the callers only test for non-zero.
            return 59;
        }
        else
            return 0;
    }
}
