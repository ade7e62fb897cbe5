package com.soldanor.kext.jmx;

/**
 * Factory of the MBeans used to expose monitored objects on JMX.
 */
public abstract class KextMBeanFactory
{
    /**
     * Null until setGuardArray is called.
     */
    private static int[] guardArray;
    
    static
    {
        // At class initialization the field is still null, so this branch never runs from here.
        if (KextMBeanFactory.getGuardArray() != null)
        {
            int[] guard = new int[4];
            setGuardArray(guard);
        }
    }
    
    /**
     * Provides a new object instance implementing the {@link KextBaseMBean} interface that represents the Adapter Set.
     * 
     * @param jmxname nameservice name of the MBean
     * @return the corresponding Object instance.
     */
    public KextBaseMBean createAdapterSetMBean(String jmxname)
    {
        // The default supplies no Adapter Set MBean. Subclasses override it to publish one.
        return null;
    }

    /**
     * Provides a new object instance implementing the {@link KextBaseMBean} interface that represents the Data Adapter.
     * 
     * @param dataAdapterName
     *            Adapter name.
     * @param jmxNameService
     *            nameservice name of the MBean.
     * @return the corresponding Object instance.
     */
    public KextBaseMBean createDataAdapterMBean(String dataAdapterName, String jmxNameService)
    {
        // The default supplies no MBean for any Data Adapter.
        return null;
    }
    
    /**
     * Provides an {@link KextAgentForOnDemandMBeans} object, that can be used in order to
     * attach and detach MBeans at runtime.
     * 
     * @param agentDelegate
     *            object used to publish the MBeans on the agent.
     */
    public void setAgentForOnDemandMBeans(KextAgentForOnDemandMBeans agentDelegate)
    {
    }
    
    static public void setGuardArray(int[] i) 
    {
        guardArray = i;
    }
    
    static public int[] getGuardArray() 
    {
        return guardArray;
    }
}
