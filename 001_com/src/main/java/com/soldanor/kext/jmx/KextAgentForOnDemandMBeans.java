package com.soldanor.kext.jmx;

/**
 * Agent that allows the runtime attachment and detachment of MBeans.
 */
public interface KextAgentForOnDemandMBeans
{
    /**
     * Signals to the framework that a MBean has been created.
     * 
     * @param mbean
     *            the MBean to be attached
     * @param name
     *            nameservice name of the MBean
     * @return the boolean outcome of the method.
     */
    public boolean attachMBean(KextBaseMBean mbean, String name);

    /**
     * Signals to the framework that a MBean is about to be detached.
     * 
     * @param mbean
     *            the MBean to be detached
     * @param jmxNameService
     *            nameservice name of the MBean
     * @return the boolean outcome of the method.
     */
    public boolean detachMBean(KextBaseMBean mbean, String jmxNameService);
}
