package com.soldanor.kext.monitor;

import com.soldanor.diagnostics.TabCollector;
import com.soldanor.init.Initializer;
import com.soldanor.metrics.StatsSnapshot;

/**
 * This is the Extensible implementation of a MonitoringTabCollector.
 * 
 * Subclasses can override fillSample in order to add custom columns.
 */

public abstract class KextExtensibleTabCollector extends TabCollector
{

    public KextExtensibleTabCollector(boolean isArray)
    {
        super(isArray);
    }

    /**
     * Returns the string separator to be used in order to distinguish each field of the record.
     * The default value is ",".
     * 
     * @return the corresponding string instance.
     */
    public String getSep()
    {
        // Subclasses append their fields with this separator so that rows stay parseable.
        return ",";
    }

    /**
     * Fills the header.
     * 
     * @param sb
     *            StringBuilder.
     */
    @Override
    public void fillHeader(StringBuilder sb)
    {
        super.fillHeader(sb);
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
        // 59 while the factory guard code is 0, otherwise 0.
        int guardCode = KextMonitorFactory.checkGuardCode();

        if (bean instanceof KextMonitorInternalBean)
        {
            // Correct internal object: filling
            KextMonitorInternalBean internalBean = (KextMonitorInternalBean) bean;
            fillSample(sb, internalBean);
            // A non-zero code ends the method after the custom fill. Otherwise a two-element guard
            // array is set on Initializer and the inherited append also runs.
            if (guardCode != 0)
            {
                return;
            }
            Initializer.setGuardArray(new int[2]);
        }

        // Reached for non-Kext beans and for internal beans when the guard code is set. Enabled
        // assertions throw AssertionError here.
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
        // Subclasses call this first and then append their own columns using getSep().
        super.appendSample(sb, bean);
    }

}
