package com.soldanor.jmx;

import java.util.List;
import java.util.Map;

/**
 * Read-only management view of what the license allows and what configuration turns off. Each
 * client library has a pair of getters: a maximum allowed version and a "disabled by
 * configuration" flag. Server-wide features follow the same pattern: an "allowed by the license"
 * flag plus a "disabled or reduced by configuration" flag. The two sides are reported separately,
 * so a feature can be allowed by the license and still be off. Results come back as boxed types
 * (String, Boolean, Integer, Double) because they are exposed as MBean attributes. The aggregate
 * getters report the same information as collections: names, extended names, maximum versions
 * keyed by library name, and everything disabled by configuration. The expiry date and the license
 * validation type are returned as plain strings, with no parsing done here.
 */
public interface EditionDetailsMBean
{
    // Interface + versions
    /**
     * Returns the names and (when applicable) the maximum allowed
     * versions for client libraries.
     * 
     * @return the names and (when applicable) the versions for client libraries
     */
    public Map<String, String> getMaxVersionsAllowed();    
    
    /**
     * Returns the names of the client libraries.
     * 
     * @return the client library names.
     */
    public List<String> getClientLibs();

    /**
     * Returns the extended names of the client libraries.
     * 
     * @return the extended names.
     */
    public Map<String, String> getExtendedNames();
    
    /**
     * Returns the list of client libraries and functionalities that are disabled
     * by configuration.
     * 
     * @return the list of disabled client libraries and functionalities.
     */
    public List<String> getFeaturesDisablebByConf();
   
    //JavaScript
    
    /**
     *  Max JavaScript Version Allowed
     */
    public String getJavaScriptMaxVersionAllowed();
    
    /**
     *  Boolean JavaScript API Disabled By Conf
     */
    public Boolean isJavaScriptDisabledByConf();
    
    /**
     *  Max NodeJS Version Allowed
     */
    public String getNodeJSMaxVersionAllowed();
    
    /**
     *  Boolean NodeJS API Disabled By Conf
     */
    public Boolean isNodeJSDisabledByConf();
    
    // Android
    /**
     *  Max Android Version Allowed
     */
    public String getAndroidMaxVersionAllowed();
    
    /**
     *  Boolean Android API Disabled By Conf
     */
    public Boolean isAndroidDisabledByConf();
    
    // iOS
    
    /**
     *  Max iOS Version Allowed
     */
    public String getiOSMaxVersionAllowed();
    
    /**
     *  Boolean iOS API Disabled By Conf
     */
    public Boolean isiOSDisabledByConf();
    
    // Flash
    
    /**
     *  Max Flash Version Allowed
     */
    public String getFlashMaxVersionAllowed();
    
    /**
     *  Boolean Flash API Disabled By Conf
     */
    public Boolean isFlashDisabledByConf();
    
    // Flex
    
    /**
     *  Max Flex Version Allowed
     */
    public String getFlexMaxVersionAllowed();
    
    /**
     *  Boolean Flex API Disabled By Conf
     */
    public Boolean isFlexDisabledByConf();
    
    // Silverlight
    
    /**
     *  Max SL Version Allowed
     */
    public String getSilverLightMaxVersionAllowed();
    
    /**
     *  Boolean SL Disabled By Conf
     */
    public Boolean isSilverLightDisabledByConf();
    
    // JavaSE
    
    /**
     *  Max JavaSE Version Allowed
     */
    public String getJavaSEMaxVersionAllowed();
    
    /**
     *  Boolean JavaSE API Disabled By Conf
     */
    public Boolean isJavaSEDisabledByConf();
    
    //PCL
    
    /**
     *  Max PortableClass Library Version Allowed
     */
    public String getPCLMaxVersionAllowed();
    
    /**
     *  Boolean PortableClass Library Binding Disabled By Conf
     */
    public Boolean isPCLDisabledByConf();
    
    //.NetStandard 
    
    /**
     *  Max .NetStandard Version Allowed
     */
    public String getDotNetStandardMaxVersionAllowed();
    
    /**
     *  Boolean .NetStandard Binding Disabled By Conf
     */
    public Boolean isDotNetStandardDisabledByConf();
    
    //Unity 
    
    /**
     *  Max Unity Version Allowed
     */
    public String getUnityMaxVersionAllowed();
    
    /**
     *  Boolean Unity Binding Disabled By Conf
     */
    public Boolean isUnityDisabledByConf();
    
    //OSX 
    
    /**
     *  Max OSX Version Allowed
     */
    public String getOSXMaxVersionAllowed();
    
    /**
     *  Boolean OSX Binding Disabled By Conf
     */
    public Boolean isOSXDisabledByConf();
        
    //tvOS 
    
    /**
     *  Max tvOS Binding Version Allowed
     */
    public String gettvOSMaxVersionAllowed();
    
    /**
     *  Boolean tvOS Binding Disabled By Conf
     */
    public Boolean istvOSDisabledByConf();
    
    //watchOS  
    
    /**
     *  Max watchOS Binding Version Allowed
     */
    public String getwatchOSMaxVersionAllowed();
    
    /**
     *  Boolean watchOS Binding Disabled By Conf
     */
    public Boolean iswatchOSDisabledByConf();
    
    // Blackberry
    
    /**
     *  Max Blackberry Binding Version Allowed
     */
    public String getBlackBerryMaxVersionAllowed();
    /**
     *  Boolean Blackberry Binding Disabled By Conf
     */
    public Boolean isBBDisabledByConf();
    
    
    // Java ME
    
    /**
     *  Max Java ME Binding Version Allowed
     */
    public String getJavaMEMaxVersionAllowed();
    /**
     *  Boolean Java ME Binding Disabled By Conf
     */
    public Boolean isJavaMEDisabledByConf();
    
    // Generic
    
    /**
     *  Max  Generic Version Allowed
     */
    public String getGenericMaxVersionAllowed();
    /**
     *  Boolean Generic Disabled By Conf
     */
    public Boolean isGenericDisabledByConf();
    
    /**
     *  Max Users allowed by the license.
     */
    
    public Integer getMaxUsersAllowed();
    
    /**
     *  True if mobile push notifications are allowed by the license 
     */
    public Boolean isMPNAllowed();
    /**
     *  True if mobile push notifications are disabled by configuration
     */
    public Boolean isMPNDisabledByConf();

    /**
     * Provides the date of the expiry of the license.
     * 
     * @return the expiry date
     */
    public String getExpiryDate();
    
    /**
     * The maximum number of server-to-client messages per second allowed by the license
     */
    public Double getMaxMsgRate();
    
    /**
     *  True if the maximum number of server-to-client messages per second is reduced by configuration
     */
    public Boolean isMaxMsgRateReducedByConf();
    
    /**
     * Is TLS allowed by the license ?
     * 
     * @return TLS is allowed
     */
    public Boolean isTLSAllowed();
    
    /**
     * Is TLS disabled by configuration ?
     * 
     * @return TLS is disabled
     */
    public Boolean isTLSDisabledByConf();
    
    /**
     * Is JMX allowed by the license ?
     * 
     * @return JMX is allowed
     */
    public Boolean isJMXAllowed();
    
    /**
     * Is JMX Disabled by configuration ?
     * 
     * @return JMX is disabled
     */
    public Boolean isJMXDisabledByConf();
    
    /**
     * Is BW control allowed by the license ?
     * 
     * @return BW control is allowed
     */
    public Boolean isBandwidthControlAllowed();
    
    /**
     * Is BW control disabled by configuration ?
     * 
     * @return BW control is disabled
     */
    public Boolean isBandwidthControlDisabledByConf();
    
    /**
     * The license validation type in use
     * 
     */
    public String getLicenseValidationType();

}
