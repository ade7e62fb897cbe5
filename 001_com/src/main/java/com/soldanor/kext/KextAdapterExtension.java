package com.soldanor.kext;

import com.soldanor.kext.jmx.KextMBeanFactory;

/**
 * Interface to be implemented for extending the Adapter functionalities through the Kext.
 */
public interface KextAdapterExtension
{

    /**
     * Provides an instance of {@link KextMBeanFactory}.
     * 
     * @return the corresponding object instance.
     */
    KextMBeanFactory getMBeanFactory();
}
