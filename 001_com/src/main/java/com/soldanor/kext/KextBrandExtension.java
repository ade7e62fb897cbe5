package com.soldanor.kext;

import com.soldanor.kext.jmx.KextMBeanFactory;
import com.soldanor.kext.monitor.KextMonitorFactory;
import com.soldanor.kext.providers.KextProviderConfHelper;

import java.io.File;
import java.util.Map;

/**
 * <p>Interface to be implemented for extending the Data Adapter Set functionalities through the Kext.</p>
 */
public interface KextBrandExtension
{

    /**
     * Initializes the extension.
     * 
     * @param props
     * 			Configuration properties of the extension.
     * @param logger
     *          Logger associated to the extension.
     * @throws KextInitException
     *          Must be raised if any error occurred during the execution of the method.
     */
    void init(Map<String,String> props, KextLogger logger) throws KextInitException;
    
    /**
     * Provides an instance of {@link KextMBeanFactory}.
     * 
     * @return the corresponding object instance.
     */
    KextMBeanFactory getMBeanFactory();

    /**
     * Provides an instance of {@link KextMonitorFactory}.
     * 
     * @return the corresponding object instance.
     */
    KextMonitorFactory getMonitorFactory();

    /**
     * Provides an instance of {@link KextProviderConfHelper} used in order to configure the Adapter with the
     * proper Metadata Provider and Data Provider.
     * 
     * @param confLocationFile
     *          Adapters configuration file.
     * @param logger
     *          Logger associated to the extension.
     * @return the corresponding object instance.
     */
    KextProviderConfHelper getProviderConfHelper(File confLocationFile, KextLogger logger);
}
