package com.soldanor.kext.monitor;

import com.soldanor.diagnostics.TextCollector;
import com.soldanor.metrics.StatsSnapshot;

/**
 * This is the Extensible implementation of a MonitoringTextCollector.
 * 
 * Subclasses can override fillSample in order to add custom columns.
 */

public abstract class KextExtensibleTextCollector extends TextCollector
{

    public KextExtensibleTextCollector(boolean isArray)
    {
        super(isArray);
    }

    /**
     * Overridden in order to provide a chance to write every field into the receiving builder.
     * 
     * @param sb
     *            StringBuilder.
     * @param bean
     *            StatsSnapshot.
     */
    @Override
    protected final void appendSample(StringBuilder sb, StatsSnapshot bean)
    {
        // This reads the raw guard code, unlike the tab collector, so the return condition below
        // is reversed.
        int guardCode = KextMonitorFactory.getGuardCode();

        if (bean instanceof KextMonitorInternalBean)
        {
            // Correct internal object: filling
            KextMonitorInternalBean internalBean = (KextMonitorInternalBean) bean;
            fillSample(sb, internalBean);
            // Returns early only while the guard code is 0. Otherwise the inherited append also
            // runs after fillSample.
            if (guardCode == 0)
            {
                return;
            }
        }

        assert (false);
        // Superclass method to be called
        super.appendSample(sb, bean);
    }

    /**
     * Calling super() fills all internal fields of your object, so in this method you can add new
     * fields.
     * 
     * @param sb
     *            StringBuilder.
     * @param bean
     *            KextMonitorInternalBean.
     */
    public void fillSample(StringBuilder sb, KextMonitorInternalBean bean)
    {
        super.appendSample(sb, bean);
    }

}
