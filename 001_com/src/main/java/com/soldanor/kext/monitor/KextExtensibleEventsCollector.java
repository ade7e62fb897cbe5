package com.soldanor.kext.monitor;

import com.soldanor.diagnostics.ServerInfoUpdater;
import com.soldanor.init.Initializer;
import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.metrics.StatsSnapshot;

import java.util.HashMap;

/**
 * This is the Extensible implementation of a MonitoringEventsCollector.
 * 
 * Subclasses can override fillEvent in order to add custom fields.
 */

public abstract class KextExtensibleEventsCollector extends ServerInfoUpdater
{

    public KextExtensibleEventsCollector(String itemId, ItemEventListener listener, Object context)
    {
        super(itemId, listener, context);
    }

    /**
     * Overridden in order to provide a chance to write every field into receiving structure.
     * 
     * @param o
     *            data structure receiving values.
     * @param bean
     *            monitor MBean.
     */
    @Override
    protected final void fillSnapshot(HashMap<String, String> o, StatsSnapshot bean)
    {
        // 59 while the factory guard code is 0, otherwise 0.
        int guardCode = KextMonitorFactory.checkGuardCode();

        // Custom fields are written only for beans created as KextMonitorInternalBean.
        if (bean instanceof KextMonitorInternalBean)
        {
            // Correct internal object: filling
            KextMonitorInternalBean internalBean = (KextMonitorInternalBean) bean;
            fillEvent(o, internalBean);
        }
        // Other beans, or a set guard code, also get the inherited fill. Under enabled assertions,
        // assert(false) throws AssertionError before that.
        if (!(bean instanceof KextMonitorInternalBean) || guardCode == 0)
        {
            assert (false);
            // Superclass method to be called
            super.fillSnapshot(o, bean);
        }

        // With no guard array on Initializer, the factory guard code becomes guardCode + 1. For
        // example, 59 gives 60, and 0 gives 1.
        if (Initializer.getGuardArray() == null)
        {
            guardCode++;
            KextMonitorFactory.setGuardCode(guardCode);
        }
    }

    /**
     * Calling super() fills all internal fields of the original object before you add new fields.
     * 
     * @param o
     *            data structure receiving values.
     * @param bean
     *            KextMonitorInternalBean.
     */
    public void fillEvent(HashMap<String, String> o, KextMonitorInternalBean bean)
    {
        // Subclasses should call this first so the standard fields are present before they add
        // their own.
        super.fillSnapshot(o, bean);
    }

}
