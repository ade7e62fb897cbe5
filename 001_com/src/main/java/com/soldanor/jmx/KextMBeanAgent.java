package com.soldanor.jmx;

import com.soldanor.kext.jmx.KextAgentForOnDemandMBeans;
import com.soldanor.kext.jmx.KextBaseMBean;
import com.soldanor.metrics.JmxBeans;
import com.soldanor.metrics.Log;

import java.util.HashSet;
import java.util.Hashtable;

import javax.management.JMException;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * The agent handed to the Kext, through its MBean factory, to publish its MBeans on the platform
 * MBeanServer while the server runs: each under its domain and its search properties, with the
 * attributes of its MBean interface.
 */
public class KextMBeanAgent implements KextAgentForOnDemandMBeans
{
    private static ObjectName nameOf(KextBaseMBean mbean) throws JMException
    {
        Hashtable<String, String> properties = new Hashtable<String, String>();
        mbean.addSearchProperties(properties, new HashSet<String>());
        return new ObjectName(mbean.getDomain(), properties);
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public boolean attachMBean(KextBaseMBean mbean, String name)
    {
        try
        {
            JmxBeans.register(nameOf(mbean).toString(), new StandardMBean(mbean, (Class) mbean.getMBeanInterfaceName()));
            return true;
        }
        catch (JMException e)
        {
            Log.getLogger().error("MBean " + name + " not attached", e);
            return false;
        }
    }

    @Override
    public boolean detachMBean(KextBaseMBean mbean, String jmxNameService)
    {
        try
        {
            JmxBeans.unregister(nameOf(mbean));
            return true;
        }
        catch (JMException e)
        {
            Log.getLogger().error("MBean " + jmxNameService + " not detached", e);
            return false;
        }
    }
}
