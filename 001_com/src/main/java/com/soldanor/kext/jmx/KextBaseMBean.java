package com.soldanor.kext.jmx;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

/**
 * This interface is to be implemented by any Kext MBean class, so that the framework can
 * publish the object to JMX.
 */
public interface KextBaseMBean
{
	/**
	 * Returns the domain of the key representing this MBean.
	 * Further properties are specified through addSearchProperties(...)
	 * 
	 * @return the corresponding string instance.
	 * @see #addSearchProperties(Hashtable, Set)
	 */
	public String getDomain();
	
	/**
	 * Returns the public name of this MBean.
	 * @return the corresponding string instance.
	 */
	public String getMBeanPublicName();
	
	/**
	 * Returns the public java interface that defines this MBean.
	 *
	 * @return the corresponding Class instance.
	 */
	public Class<?> getMBeanInterfaceName();
	
	/**
	 * Returns the initial mbean configuration.
	 * 
	 * @return the corresponding Object instance.
	 */
	public Properties getMBeanInfoProps();
	
	/**
	 * Fills in the provided hashtable with the properties that identify this MBean, and the provided
	 * set with the properties to be viewed.
	 * @param properties
	 *            table receiving the identifying properties.
	 * @param viewedProps
	 *            set receiving the names of the viewed properties.
	 */
	public void addSearchProperties(final Hashtable<String, String> properties, final Set<String> viewedProps);
}
